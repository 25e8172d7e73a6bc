/*
 * Declares the JNI entry points of the native decoding libraries and, in the static initializer,
 * loads those libraries once, when the class is first used. The set depends on the CPU: ARMv7 with
 * NEON gets the versioned FFmpeg libraries and itx, ARMv7 without NEON the tegra2 builds, and any
 * other CPU the unversioned FFmpeg libraries and itx. A library that cannot be found throws
 * UnsatisfiedLinkError and leaves the class unusable. ITXDecoder uses itxDecodeInit for a handle
 * per channel and itxDecode2 to decode a frame into a Bitmap.
 */
package com.melsalix.decoder;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class ITXNative {
    static {
        // These two load before the CPU checks below, so the native isARMv7 and isSupportNEON can
        // only be resolved from libraries loaded by this point.
        System.loadLibrary("itx-cpu");
        System.loadLibrary("IMV1");

        if (isARMv7()) {
            Log.d("MainActivity", "ARMv7");

            if (isSupportNEON()) {
                Log.d("MainActivity", "NEON Supported");


                // FFmpeg loads from avutil upward, and itx loads after all of them.
                System.loadLibrary("avutil-55");
                System.loadLibrary("swresample-2");
                System.loadLibrary("avcodec-57");
                System.loadLibrary("swscale-4");
                System.loadLibrary("avformat-57");
                System.loadLibrary("avfilter-6");
                System.loadLibrary("itx");
            } else {
                Log.d("MainActivity", "NEON not Supported, mayhbe TEGRA2");

                System.loadLibrary("ffmpeg-tegra2");
                System.loadLibrary("itx-tegra2");
            }
        } else {

            Log.d("MainActivity", "Not ARMv7");

            System.loadLibrary("avutil");
            System.loadLibrary("swresample");
            System.loadLibrary("avcodec");
            System.loadLibrary("swscale");
            System.loadLibrary("avformat");
            System.loadLibrary("avfilter");
            System.loadLibrary("itx");
        }
    }

    static public native boolean isARM64();

    static public native boolean isARMv7();

    static public native boolean isSupportNEON();

    static public native byte[] itxDecode(byte[] in, int width, int height, byte frmType, int itxDecodIndex,
                                          int first, int srcPixelFmt);

    /**
     * Returns an int handle for a new decoder; ITXDecoder keeps one per channel.
     */
    static public native int itxDecodeInit();

    static public native int itxDecodeInit2(byte frameType, int srcPixelFmt);

    static public native int itxDecodeDelete(int itxDecodeInit);

    static public native int itxDecodeDelete2(int itxDecodeInit);

    static public native int itxMuxer(String fromPath, String toPath, long offset);

    static public native int itxDecodeToFishEyeBitmap(Bitmap bmp, byte[] in, int width, int height, byte frmType, byte chId, int first,
                                                      boolean bImage);

    static public native int itxDecodeToBitmap(Bitmap bmp, byte[] in, int width, int height, byte frmType, byte chId, int first,
                                               boolean bImage);

    /**
     * As ITXDecoder calls it: decodes the payload into bmp at width by height, with first set to
     * 0x01 on the very first decode and 0x00 afterwards, and srcPixelFmt set to 0x03.
     */
    static public native int itxDecode2(Bitmap bmp, byte[] in, int width, int height, byte frmType, int chId,
                                        int first,int srcPixelFmt);

    static public native int itxDecodeToByteBuffer(ByteBuffer bb, byte[] in, int width, int height, byte frmType, byte chId,
                                                   int first);

    static public native int itxSpsPps(byte[] sps, byte[] pps);

    static public native void setFishEyeOutWidth(int width);

    static public native void setFishEyeOutHeight(int height);

    static public native int getFishEyeOutWidth();

    static public native int getFishEyeOutHeight();

    static public native void itxSetFishEyeSetPosition(float x, float y, float z);

    static public native void init(int wq, int h);

    static public native void step();

    /**
     * Writes the array to filePath, replacing an existing file; errors are printed and ignored.
     */
    private void saveBytesToPath(byte[] value, String filePath) {
        try {
            File framePicture = new File(filePath);
            framePicture.createNewFile();
            FileOutputStream pictureFileOutputStream = new FileOutputStream(framePicture);
            BufferedOutputStream pictureBufferedOutputStream = new BufferedOutputStream(pictureFileOutputStream, 8192);
            pictureBufferedOutputStream.write(value);
            pictureBufferedOutputStream.flush();
            pictureBufferedOutputStream.close();
            pictureFileOutputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
