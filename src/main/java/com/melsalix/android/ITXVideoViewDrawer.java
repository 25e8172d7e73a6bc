/*
 * Draws decoded frames onto a SurfaceHolder using two threads that share the volatile bmdata. A
 * SyncTimer thread takes each BitmapData from the queue, returns the frame taken before it to its
 * channel's pool, and counts frames per channel. The draw thread started by startDraw repeatedly
 * locks the canvas and paints bmdata while its isToDraw flag holds. Both sides synchronize on the
 * holder, so setDisplay must be called before startDraw.
 */
package com.melsalix.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.util.Log;
import android.view.SurfaceHolder;

import com.melsalix.decoder.BitmapData;
import com.melsalix.decoder.BitmapDataPoolManager;
import com.melsalix.decoder.ITXDecoder2;
import com.melsalix.stream.SyncManager;

import java.text.SimpleDateFormat;
import java.util.concurrent.BlockingQueue;

public class ITXVideoViewDrawer implements Runnable {

    private BlockingQueue<BitmapData> bmQueue;

    private int curCh = 0;

    private int displayCnt = 1;
    private long sysBeforTime;
    private long queueBeforTimeStamp;
    private long queueCurrentTimeStamp;

    private int queueBeforSubsec;
    private int queueCurrentSubsec;
    private Context mContext;

    /**
     * The SyncTimer thread writes this field and the draw loop reads it, hence volatile. It is
     * null until the first frame is taken.
     */
    private volatile BitmapData bmdata = null;

    private SimpleDateFormat sf;
    private int syncTime;

    private ITXDecoder2 itxDecoder;

    private Thread thread = null;

    private SyncManager mSyncManager;
    private boolean isRunning = true;

    private int[] frameCntDrawed;
    private PlayerListener drawerListener = null;

    private String[] timeStamp;

    private Matrix matrix;
    private Bitmap noSignalBitmap;
    private SurfaceHolder mHolder;
    private Canvas screenCanvas;
    private Bitmap screenBitmap;

    static final boolean USE_DEBUG = false;
    static final String name = "LiveViewDrawer";

    /**
     * this(null) stores null, and a fresh SyncManager then replaces it.
     */
    public ITXVideoViewDrawer() {
        this(null);
        this.mSyncManager = new SyncManager();
    }

    public ITXVideoViewDrawer(SyncManager mSyncManager) {
        this.mSyncManager = mSyncManager;
        // There is one counter per channel id from 0 to 15. A larger id throws inside SyncTimer's
        // try, and that frame is not counted.
        this.frameCntDrawed = new int[16];

        for (int i = 0; i < 16; i++) {
            frameCntDrawed[i] = 0;
        }
    }

    @Override
    public void run() {

        // This run call starts and owns the timer thread, and stops it when the loop ends.
        SyncTimer timer = new SyncTimer();
        timer.start();
        Canvas canvas;

        while (isRunning) {
            // Polls every millisecond until SyncTimer delivers the first frame.
            if (bmdata == null) {
                SystemClock.sleep(1);
                continue;
            }
            // The flag is not cleared here, so the current frame is repainted on each pass until
            // SyncTimer swaps in another.
            if (bmdata.isToDraw()) {
                // lockCanvas returns null while the surface is unavailable, and the null checks
                // then skip both drawing and posting.
                canvas = mHolder.lockCanvas();
                // Painting under this lock is what the pool return in SyncTimer waits on.
                synchronized (mHolder) {
                    if (canvas != null) {
                        makeScreen(canvas, bmdata);
                    }
                }
                if (mHolder != null && canvas != null) {
                    mHolder.unlockCanvasAndPost(canvas);
                }
            }
        }
        // Interrupting the timer thread ends its current blocking take.
        timer.bRun = false;
        timer.interrupt();
    }

    public PlayerListener getDrawerListener() {
        return drawerListener;
    }

    public void setDrawerListener(PlayerListener drawerListener) {
        this.drawerListener = drawerListener;
    }

    /**
     * Feeds the draw loop: it takes frames, recycles the one taken before, and counts each new
     * frame for its channel.
     */
    class SyncTimer extends Thread {
        boolean bRun = true;

        BitmapData prevBmdata = null;

        @Override
        public void run() {
            // The decoder's output queue is used when a decoder is set. Otherwise the loop below
            // waits in 200 ms steps for setBmQueue to supply a queue.
            if (itxDecoder != null) {
                bmQueue = itxDecoder.getOutputQueueBitmapData();
            }

            try {
                while (bmQueue == null) {
                    sleep(200);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            while (bRun) {
                try {
                    Log.e("drawer","Waiting Queue");
                    // Blocks until a frame arrives. The interrupt from the outer run ends this
                    // wait with an exception that is caught, and by then bRun is false.
                    bmdata = bmQueue.take();
                    // hand the previously drawn frame back to its channel's pool
                    if (prevBmdata != null) {
                        byte ch = prevBmdata.getItxHeader().getChannelId();
                        // wait until the draw thread has finished drawing the previous frame
                        synchronized (mHolder) {
                            BitmapDataPoolManager.getInstance().getBitmapDataPool(ch)
                                    .pool().returnObj(prevBmdata);
                        }
                        Log.e("drawer",BitmapDataPoolManager.getInstance().getBitmapDataPool(ch).toString());
                    }
                    Log.e("drawer","Freed Bitmap");
                    // Kept so it can be recycled once the next frame replaces it in bmdata.
                    prevBmdata = bmdata;

                    mSyncManager.getDelayTime(bmdata.getItxHeader(), 1, false);

                    byte ch = bmdata.getItxHeader().getChannelId();

                    frameCntDrawed[ch]++;

                    if (drawerListener != null) {
                        // The listener receives the counters array itself, so later increments
                        // show through the same reference.
                        drawerListener.playerCallback(0, 0, 0, frameCntDrawed);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    private void makeScreen(BitmapData bmd) {
        int matW = bmd.getWidth();
        int matH = bmd.getHeight();

        return;
    }

    private void doDraw(Canvas c, byte[] data) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

        c.drawBitmap(bitmap, 0, 0, null);
    }

    /**
     * Paints the frame unscaled at the top-left corner, and a frame larger than the canvas is
     * clipped.
     */
    private void makeScreen(Canvas screen, BitmapData testBmd) {
        int scW = screen.getWidth();
        int scH = screen.getHeight();

        int matW = testBmd.getWidth();
        int matH = testBmd.getHeight();

        if (matW > scW || matH > scH) {
        }

        screen.drawBitmap(testBmd.getBitmap(), 0, 0, null);
    }

    private void doDraw(Canvas c, Bitmap bm) {
        c.drawBitmap(bm, 0, 0, null);
    }

    public void setDisplay(SurfaceHolder holder) {
        mHolder = holder;
    }

    public void setContext(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * A new thread is created when none is running; otherwise the call just sets the running flag.
     */
    public void startDraw() {
        setRunning(true);
        if (thread == null || !thread.isAlive()) {
            thread = new Thread(this, name);
            thread.start();
            Log.d("Drawer", "Drawer Start");
        }
    }

    /**
     * Only clears the flag: run exits after its current pass and then stops the timer. The thread
     * is not joined, so a quick startDraw may find it still alive and just let it continue.
     */
    public void stopDraw() {
        setRunning(false);
        Log.d("Drawer", "Drawer Stopped");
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

    public int[] getFrameCntDrawed() {
        return frameCntDrawed;
    }

    public void setSyncManager(SyncManager syncManager) {
        this.mSyncManager = syncManager;
    }

    private void DEBUG(String tag, String msg) {
        if (USE_DEBUG) {
            Log.d(tag, ">>> " + msg);
        }
    }


}
