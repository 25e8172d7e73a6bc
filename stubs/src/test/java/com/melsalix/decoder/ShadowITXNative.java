package com.melsalix.decoder;

import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Stand-in for the native libraries behind ITXNative (the itx decoder, FFmpeg, the IMV1 dewarper),
 * which can't be had: a Robolectric shadow, listed in robolectric.properties. The static block's
 * loadLibrary calls are skipped; a decode fills the Bitmap or buffer with one solid colour and
 * reports success; the muxer writes the output file from its input.
 */
@Implements(ITXNative.class)
public class ShadowITXNative {
    /** The colour of every decoded picture. */
    public static final int DECODED_COLOR = 0xFF3070C0;

    private static int fishEyeOutWidth = 1280;
    private static int fishEyeOutHeight = 720;
    private static int decoders = 0;

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static int itxDecodeInit() {
        return ++decoders;
    }

    @Implementation
    protected static int itxDecodeInit2(byte frameType, int srcPixelFmt) {
        return ++decoders;
    }

    @Implementation
    protected static int itxDecodeDelete(int index) {
        return 0;
    }

    @Implementation
    protected static int itxDecodeDelete2(int index) {
        return 0;
    }

    @Implementation
    protected static byte[] itxDecode(byte[] in, int width, int height, byte frmType, int index, int first, int srcPixelFmt) {
        ByteBuffer argb = ByteBuffer.allocate(width * height * 4);
        while (argb.hasRemaining())
            argb.putInt(DECODED_COLOR);
        return argb.array();
    }

    @Implementation
    protected static int itxDecode2(Bitmap bmp, byte[] in, int width, int height, byte frmType, int chId, int first, int srcPixelFmt) {
        bmp.eraseColor(DECODED_COLOR);
        return 1;
    }

    @Implementation
    protected static int itxDecodeToBitmap(Bitmap bmp, byte[] in, int width, int height, byte frmType, byte chId, int first, boolean bImage) {
        bmp.eraseColor(DECODED_COLOR);
        return 1;
    }

    @Implementation
    protected static int itxDecodeToFishEyeBitmap(Bitmap bmp, byte[] in, int width, int height, byte frmType, byte chId, int first, boolean bImage) {
        bmp.eraseColor(DECODED_COLOR);
        return 1;
    }

    /** YUV 4:2:0: width * height luma bytes, then the chroma bytes, all of one colour. */
    @Implementation
    protected static int itxDecodeToByteBuffer(ByteBuffer bb, byte[] in, int width, int height, byte frmType, byte chId, int first) {
        for (int i = 0; i < bb.capacity(); i++)
            bb.put(i, (byte) (i < width * height ? 0x60 : 0x80));
        return 1;
    }

    /** Returns 1 when the output file is written. */
    @Implementation
    protected static int itxMuxer(String fromPath, String toPath, long offset) {
        try {
            Files.copy(new File(fromPath).toPath(), new File(toPath).toPath(), StandardCopyOption.REPLACE_EXISTING);
            return 1;
        } catch (IOException e) {
            return 0;
        }
    }

    @Implementation
    protected static void setFishEyeOutWidth(int width) {
        fishEyeOutWidth = width;
    }

    @Implementation
    protected static void setFishEyeOutHeight(int height) {
        fishEyeOutHeight = height;
    }

    @Implementation
    protected static int getFishEyeOutWidth() {
        return fishEyeOutWidth;
    }

    @Implementation
    protected static int getFishEyeOutHeight() {
        return fishEyeOutHeight;
    }
}
