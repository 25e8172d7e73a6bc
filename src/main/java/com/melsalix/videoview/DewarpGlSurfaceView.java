/*
 * A GLSurfaceView that draws through GLRenderer on OpenGL ES 2 and feeds decoded bitmaps into
 * native code from a daemon thread started in the constructor. That thread waits until setQueue
 * supplies a queue; then, while SetDraw(true) is in effect, it takes one frame at a time and hands
 * its bitmap to nativeLoadPicture. Touch events go first to the hosting activity's scale detector
 * and, outside zoom, to native drag handlers. Close ends the thread.
 */
package com.melsalix.videoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.melsalix.decoder.BitmapData;
import com.melsalix.nviewer.activities.VideoPlayBaseActivity;

import java.util.concurrent.BlockingQueue;

public class DewarpGlSurfaceView extends GLSurfaceView {
	/**
	 * Written by SetDraw and read by the draw thread; while false, the thread polls every 100 ms
	 * and takes no frames.
	 */
	boolean mbDraw = false;
	DrawThread threadDraw;
	/**
	 * The draw loop's run condition, cleared only by Close.
	 */
	boolean bTheadRun;
	GLRenderer mRenderer;
	private BlockingQueue<BitmapData> queue;
	VideoPlayBaseActivity act;

	public DewarpGlSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The client version must be set before setRenderer for an ES 2 context.
		setEGLContextClientVersion(2);
		mRenderer = new GLRenderer(context);
		setRenderer(mRenderer);
		// The context must be a VideoPlayBaseActivity or this cast throws; onTouchEvent reads its
		// scale detector and zoom flag.
		act = (VideoPlayBaseActivity) context;
		bTheadRun = true;
		threadDraw = new DrawThread();
		// As a daemon, the thread does not keep the process alive on exit.
		threadDraw.setDaemon(true);
		threadDraw.start();
	}

	/**
	 * join returns only after the loop sees the cleared flag. The thread is interrupted so that a
	 * blocking take() or sleep returns at once.
	 */
	public void Close() throws InterruptedException {
		// The flag is cleared before the interrupt, so a loop woken by the interrupt's continue
		// exits at its next check.
		bTheadRun = false;
		threadDraw.interrupt();
		threadDraw.join();
	}

	public void SetCameraOrientation(int nOrientation) {
		nativeSetCameraOrientation(nOrientation);
	}

	public int GetCameraOrientation() {
		return nativeGetCameraOrientation();
	}

	@Override
	public void onPause() {
		super.onPause();
		// The native side is paused after the GL thread has paused.
		nativePause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void setQueue(BlockingQueue<BitmapData> queue) {
		this.queue = queue;
	}

	class DrawThread extends Thread {
		@Override
		public void run() {
			// wait until a queue is set; an interrupt stops the waiting
			try {
				// Polls every 200 ms for setQueue; an interrupt leaves the wait, and the main
				// loop's flag check decides what follows.
				while (queue == null) {
					Thread.sleep(200);
					if(!bTheadRun)
						return;
				}
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			BitmapData data = null;

			while (bTheadRun) {
				if (!mbDraw) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					continue;
				}
				try {
					// The 33 ms sleep before each take limits drawing to about 30 frames per
					// second (1000 / 33), plus any time take blocks on an empty queue.
					Thread.sleep(33);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
					continue;
				}

				try {
					data = queue.take();
				} catch (InterruptedException e1) {
					e1.printStackTrace();
					continue;
				}
				// Frames flagged not to draw are still taken from the queue and dropped.
				if (!data.isToDraw()) {
					continue;
				}
				nativeLoadPicture(data.getBitmap(), data.getWidth(),
						data.getHeight());
			}
		}
	}

	public void SetDraw(boolean b) {
		mbDraw = b;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The scale detector sees every event, but drag calls reach native code only when the
		// activity is not zooming; returning true consumes every event.
		act.mScaleDetector.onTouchEvent(event);
		if (!act.inZoom) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				nativeActionUp();
				break;
			case MotionEvent.ACTION_MOVE:
				if (event.getPointerCount() > 0)
					nativeActionMove(event.getX(), event.getY());
				break;
			case MotionEvent.ACTION_DOWN:
				nativeActionDown(event.getX(), event.getY());
				break;
			}
		}
		return true;
	}

	private static native void nativeLoadPicture(Bitmap b, int width, int height);

	private static native void nativeActionDown(float x, float y);

	private static native void nativeActionMove(float x, float y);

	private static native void nativeActionUp();

	private static native void nativePause();

	private static native void nativeDone();

	private static native void nativeSetCameraOrientation(int nOrientation);

	private static native int nativeGetCameraOrientation();
}
