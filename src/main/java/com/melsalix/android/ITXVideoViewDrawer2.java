/*
 * Sends decoded frames to per-channel BitmapScreenViews from one background thread started by
 * startDraw. The loop takes each BitmapData from bmQueue, clears its draw flag, posts its bitmap
 * to the view registered for its channel id, and counts it for the listener. setBmQueue and
 * setDisplay must be called before startDraw. stopDraw ends the loop by clearing the flag and
 * interrupting the blocking take.
 */
package com.melsalix.android;

import android.graphics.Bitmap;
import android.util.Log;

import com.melsalix.decoder.BitmapData;
import com.melsalix.decoder.ITXDecoder2;
import com.melsalix.stream.SyncManager;

import java.text.SimpleDateFormat;
import java.util.concurrent.BlockingQueue;

public class ITXVideoViewDrawer2 implements Runnable {

    private BlockingQueue<BitmapData> bmQueue;

    private ITXDecoder2 itxDecoder;

    private Thread thread = null;

    private SyncManager mSyncManager;
    private boolean isRunning = true;

    private BitmapData bmdata = null;

    private PlayerListener drawerListener = null;

    private SimpleDateFormat sf;

    BitmapScreenView[] view;

    private int[] frameCntDrawed;

    static final boolean USE_DEBUG = false;
    static final String name = "LiveViewDrawer";

    public ITXVideoViewDrawer2() {
        this(null);
        this.mSyncManager = new SyncManager();
    }

    /**
     * Views and counters are both indexed by channel id, so only ids 0 to 15 can be shown.
     */
    public ITXVideoViewDrawer2(SyncManager mSyncManager) {
        this.mSyncManager = mSyncManager;
        this.view = new BitmapScreenView[16];
        this.frameCntDrawed = new int[16];

        for (int i = 0; i < 16; i++) {
            frameCntDrawed[i] = 0;
        }
    }

    @Override
    public void run() {
        BitmapData prevBM = null;
        byte channel;
        while (isRunning) {

            try {

                // An interrupt from stopDraw throws here and is logged by the catch below. The
                // loop then exits because isRunning is false.
                bmdata = bmQueue.take();
                if(prevBM != null){
                    channel = prevBM.getItxHeader().getChannelId();
                }
                prevBM = bmdata;
                mSyncManager.getDelayTime(bmdata.getItxHeader(), 1, false);
                if (bmdata.isToDraw()) {
                    // Clearing the flag marks the frame as handled, so the same BitmapData is not
                    // posted twice.
                    bmdata.setToDraw(false);
                    channel = bmdata.getItxHeader().getChannelId();
                    // A channel with no registered view makes v null, so post throws and the catch
                    // below skips the frame.
                    final BitmapScreenView v = view[channel];
                    // The bitmap is captured by reference and drawn later on the UI thread, so
                    // whatever it holds when the runnable runs is what gets shown.
                    final Bitmap mutableBitmap = bmdata.getBitmap();
                    // drawing has to happen on the view's UI thread
                    v.post(new Runnable() {
                        @Override
                        public void run() {
                            v.drawImage(mutableBitmap);
                        }
                    });
                    // The frame is counted when posted, not when the view actually draws it.
                    frameCntDrawed[channel]++;

                    if (drawerListener != null) {
                        drawerListener.playerCallback(0, 0, 0, frameCntDrawed);
                    }
                }

            } catch (Exception e) {
                // A failure on one frame is logged, and the loop moves on to the next frame.
                Log.e(getClass().getSimpleName(), "Drawing Thread Fatal Error");
                e.printStackTrace();
            }
        }
    }

    /**
     * Counts frames per channel from the decoder's queue without drawing them. It reads itxDecoder
     * first, so that field must be set before this thread runs.
     */
    class SyncTimer extends Thread {
        boolean bRun = true;

        BitmapData prevBmdata = null;

        @Override
        public void run() {
            bmQueue = itxDecoder.getOutputQueueBitmapData();

            try {
                while (bmQueue == null) {
                    sleep(200);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            while (bRun) {
                try {
                    bmdata = bmQueue.take();

                    if (prevBmdata != null) {
                        byte ch = prevBmdata.getItxHeader().getChannelId();
                    }
                    prevBmdata = bmdata;

                    mSyncManager.getDelayTime(bmdata.getItxHeader(), 1, false);

                    byte ch = bmdata.getItxHeader().getChannelId();

                    frameCntDrawed[ch]++;

                    if (drawerListener != null) {
                        drawerListener.playerCallback(0, 0, 0, frameCntDrawed);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    public PlayerListener getDrawerListener() {
        return drawerListener;
    }

    public void setDrawerListener(PlayerListener drawerListener) {
        this.drawerListener = drawerListener;
    }

    /**
     * Registers the view for channel 0.
     */
    public void setDisplay(BitmapScreenView v) {
        view[0] = v;
    }

    /**
     * Channels outside 0 to 15 throw ArrayIndexOutOfBoundsException, a subclass of the declared
     * IndexOutOfBoundsException.
     */
    public void setDisplay(BitmapScreenView v, int ch)	throws IndexOutOfBoundsException {
        view[ch] = v;
    }

    /**
     * A new thread is started only when none is alive. Otherwise, setting the flag lets the
     * running loop continue.
     */
    public void startDraw() {
        setRunning(true);
        if (thread == null || !thread.isAlive()) {
            thread = new Thread(this, name);
            thread.start();
        }
    }

    public void stopDraw() {
        // Interrupting the thread ends its current blocking take.
        setRunning(false);
        if (thread != null) {
            thread.interrupt();
        }
    }

    private void setRunning(boolean running) {
        isRunning = running;
    }

    /* Set, Get method scope ------------------------------ */

    public BlockingQueue<BitmapData> getBmQueue() {
        return bmQueue;
    }

    public void setBmQueue(BlockingQueue<BitmapData> bmQueue) {
        this.bmQueue = bmQueue;
    }

    public void setSyncManager(SyncManager syncManager) {
        this.mSyncManager = syncManager;
    }

}
