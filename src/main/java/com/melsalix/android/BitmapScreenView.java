/*
 * An ImageView that shows frames, given as Bitmaps or as raw RGB_565 bytes, stretched along one
 * axis according to the size passed to setSize. That size also fixes the measured dimensions in
 * onMeasure. While either side is zero, normal measuring applies and the stretch factors fall back
 * to one. testPixels is a standalone static check on a bitmap's sample pixels.
 */
package com.melsalix.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.nio.ByteBuffer;

public class BitmapScreenView extends ImageView {

	private static final String TAG = "BitmapScreenView";
	private static final boolean DEBUG_LOG = false;

	private int mScreenViewWidth = 0;
	private int mScreenViewHeight = 0;

	public BitmapScreenView(Context context) {
		super(context);
	}

	public BitmapScreenView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BitmapScreenView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void drawImage(Bitmap bm) {

		// Example: a 1000x500 view and a 500x500 bitmap give hRatio 2 and wRatio 1, so the height
		// is scaled by 2-1+1 = 2. With no size set, both ratios are 0 and the bitmap keeps its
		// size.
		float hRatio = (float) mScreenViewWidth / (float) bm.getWidth();
		float wRatio = (float) mScreenViewHeight / (float) bm.getHeight();

		Matrix matrix = new Matrix();
		if (hRatio > wRatio) {
			matrix.postScale(1f, hRatio - wRatio + 1f);
		} else {
			matrix.postScale(hRatio - wRatio + 1f, 1f);
		}
		
		Bitmap newBitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),bm.getHeight(), matrix, true);

		if (newBitmap != null) {
			this.setImageBitmap(newBitmap);
		}

	}

	public void reset() {
	}

	public void setSize(int w, int h) {
		mScreenViewWidth = w;
		mScreenViewHeight = h;

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		if ((mScreenViewWidth != 0) && (mScreenViewHeight != 0)) {
			setMeasuredDimension(mScreenViewWidth, mScreenViewHeight);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}

	}

	public void drawImage(byte[] data) {

		ByteBuffer bb = ByteBuffer.wrap(data);
		bb.position(0);

		// The frame size is fixed at 512x256 RGB_565, so data must hold at least 512*256*2 =
		// 262144 bytes for copyPixelsFromBuffer.
		Bitmap bm = Bitmap.createBitmap(512, 256, Bitmap.Config.RGB_565);

		if (bm != null) {
			bm.copyPixelsFromBuffer(bb);

			float heightRatio = (float) mScreenViewHeight / (float) mScreenViewWidth;

			float webcamRatio = (float) 1 / (float) 2;

			// Example: an 800x600 view gives 0.75 / 0.5 = 1.5, so the 256 rows are stretched to
			// 384.
			float ratio = (mScreenViewWidth != 0 && mScreenViewHeight != 0) ? heightRatio / webcamRatio : 1f;

			Matrix matrix = new Matrix();
			matrix.postScale(1f, ratio);
			Bitmap new_bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),bm.getHeight(), matrix, true);

			if (new_bm != null) {
				this.setImageBitmap(new_bm);
			}
		}
	}

	/**
	 * Returns false only when the first pixel lies in the range below and the four samples are not
	 * all different. The source needs more than 3000 pixels for the fixed sample indices.
	 */
	public static boolean testPixels(Bitmap src) {
		int w = src.getWidth();
		int h = src.getHeight();
		int[] pixels = new int[w * h];
		
		Log.i("BITMAP", "width = " + w + ", height = " + h);
		src.getPixels(pixels, 0, w, 0, 0, w, h);
		
		int test = pixels[0];
		
		// only a near-gray first pixel needs the sample pixels to differ
		if (!(test > 0xff808080 && test < 0xff909090)) {
			return true;
		} else if (test != pixels[1000] && test != pixels[2000] && test != pixels[3000] 
				&& pixels[1000] != pixels[2000] && pixels[1000] != pixels[3000] && pixels[2000] != pixels[3000] ) {
			Log.i("BITMAP", String.format("%x %x %x %x", pixels[0], pixels[1000], pixels[2000], pixels[3000]));
			return true;
		} else {
			Log.e("BITMAP", String.format("%x %x %x %x", pixels[0], pixels[1000], pixels[2000], pixels[3000]));
			return false;
		}
	}
}
