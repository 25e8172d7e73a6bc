package com.melsalix.videoview;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLRenderer implements GLSurfaceView.Renderer {
	public static String info = "";
	long fps = 0, t1 = System.currentTimeMillis();

	public GLRenderer(Context context) {
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		nativeResize(width, height);
	}

	Handler hRefresh = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onDrawFrame(GL10 gl) {
		// The first report comes after 60 frames, since the count starts at 0. Resetting to -1
		// and then incrementing restarts it at 0. For example, 60 frames over 2000 ms give "fps:
		// 30.0".
		if (fps == 60) {
			info = "fps: " + (double) (1000 * fps) / (System.currentTimeMillis() - t1);
			fps = -1;
			t1 = System.currentTimeMillis();
			hRefresh.sendEmptyMessage(1);
		}
		nativeRender();
		fps++;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {

	}

	private static native void nativeRender();

	private static native void nativeResize(int w, int h);

}
