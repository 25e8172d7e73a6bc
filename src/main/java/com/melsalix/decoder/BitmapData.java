package com.melsalix.decoder;

import android.graphics.Bitmap;

import com.melsalix.util.icodecHeader.ITXCodecHeader;

/**
 * One decoded picture: the bitmap the decoder writes into, and the headers of the frame it came
 * from. Used as the lock of the frame while it is drawn.
 */
public class BitmapData {
    private final Bitmap bitmap;
    private ITXCodecHeader itxHeader;
    private Object rtpHeader;
    private boolean toDraw = false;
    private boolean fishEye = false;

    /**
     * bpp 16 gives an RGB_565 bitmap, any other value ARGB_8888.
     */
    public BitmapData(int width, int height, int bpp) {
        bitmap = Bitmap.createBitmap(width, height, bpp == 16 ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }

    public ITXCodecHeader getItxHeader() {
        return itxHeader;
    }

    public void setItxHeader(ITXCodecHeader itxHeader) {
        this.itxHeader = itxHeader;
    }

    public void setRtpHeader(Object rtpHeader) {
        this.rtpHeader = rtpHeader;
    }

    public boolean isToDraw() {
        return toDraw;
    }

    public void setToDraw(boolean toDraw) {
        this.toDraw = toDraw;
    }

    public boolean isFishEye() {
        return fishEye;
    }
}
