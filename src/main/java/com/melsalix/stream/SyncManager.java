/*
 * Paces playback of timestamped frames by working out how long to wait before the next one. Both
 * getSyncTime and getDelayTime compare each frame's stream time with the previous frame's, which
 * is kept in lastFrameTimeStamp, and with the wall clock. The optional SyncSource supplies
 * direction and speed on every call; without it, playback counts as forward at speed 1. One
 * instance carries this state across a stream, so frames must be fed in order, and
 * setIsFirstFrame(true) restarts the getDelayTime baseline.
 */
package com.melsalix.stream;

import com.melsalix.util.icodecHeader.ITXCodecHeader;

public class SyncManager {
    /**
     * Created on demand by getSyncManager with no sync source; the public constructors still allow
     * separate instances.
     */
    private static SyncManager syncM = null;
    private long sysLastTime = -1;
    private long lastFrameTimeStamp;
    private boolean ignoreFlag = false;
    private boolean outputQueueclearFlag = false;
    private boolean inputQueueclearFlag = false;
    /**
     * Stream time minus wall time in ms, captured on the first forward speed-1 frame; later frames
     * are measured against this offset.
     */
    private long standardTimegap = 0;
    private long systemtime = 0;
    private long lastSystemtime = 0;
    private boolean isFirstFrame = true;
    /**
     * Tolerance in ms around standardTimegap within which a frame counts as on schedule.
     */
    int margin = 15;
    /**
     * Multiplies the nominal 33 ms step in getDelayTime, so a value of 2 gives a 66 ms base delay.
     */
    public int skiprate = 1;

    private boolean isSyncFirst = true;
    private SyncSource mSyncSource;

    public SyncManager(SyncSource source) {
        mSyncSource = source;
    }

    public SyncManager() {
        this(null);
    }

    public static SyncManager getSyncManager() {
        if (syncM == null)
            syncM = new SyncManager();
        return syncM;
    }      
    
    public long getSyncTime(ITXCodecHeader header) {
        // Seconds become ms, and the low byte of the sub-second field adds 5 ms per unit;
        // timestamp 10 with sub-second 20 gives 10100.
        long lastTime = header.getTimeStamp() * 1000L + (header.getSubSec() & 0xffL) * 5L;
        return getSyncTime(lastTime);
    }

    /**
     *  Time : ms
     */
    public long getSyncTime(long lastTime) {
        long gap = 0;
        long returnTimeGap = 0;
        long currentTime = System.currentTimeMillis();
        // The first call has no previous frame, so it returns 0 and only anchors sysLastTime and
        // lastFrameTimeStamp.
        if (isSyncFirst) {
            isSyncFirst = false;
            gap = 0;
        } else {
            int speed = 1;
            boolean forward = true;
            if (mSyncSource != null) {
                forward = mSyncSource.isForward();
                speed = mSyncSource.getSpeed();
            }
            gap = currentTime - sysLastTime;
            long frameGap = lastTime - lastFrameTimeStamp;
            if (!forward) {
                frameGap *= -1;
            }

            // Jumps larger than 1.5 s in stream time are clamped to a 1 s wait.
            if (frameGap > 1500) {
                frameGap = 1000;
            }

            // Zero or negative speeds leave frameGap undivided; at speed 4 a 200 ms gap becomes 50
            // ms.
            if (speed > 0 && speed != 1) {
                frameGap = frameGap / (long) speed;
            }

            // Returns the part of the frame gap not yet used up by wall time: a frameGap of 100
            // with 40 ms elapsed gives 60. If wall time has already passed the gap, the result
            // stays 0.
            if (gap <= frameGap) {
                returnTimeGap = frameGap - gap;
            }
        }

        lastFrameTimeStamp = lastTime;

        // The wall-clock anchor moves only when no wait is returned, so after a positive wait the
        // next call still measures elapsed time from the older anchor.
        if (returnTimeGap <= 0) {
            sysLastTime = currentTime;
            returnTimeGap = 0;
        }

        return returnTimeGap;
    }

    public boolean getisFirstFrame() {
        return isFirstFrame;
    }

    public void setIsFirstFrame(boolean chk) {
        isFirstFrame = chk;
    }

    public int getDelayTime(ITXCodecHeader header, int mode, boolean fps) {
        int expectedTimeGap = 1000;

        // Frame-rate code 0 forces timestamp-difference pacing through fps; the mapped gap is
        // returned only for the first forward speed-1 frame.
        if (header.getFrameRate() == 0) {
            fps = true;
            expectedTimeGap = 33;
        } else if (header.getFrameRate() == 1)
            expectedTimeGap = 1000;
        else if (header.getFrameRate() == 2)
            expectedTimeGap = 500;
        else if (header.getFrameRate() == 4)
            expectedTimeGap = 333;
        else if (header.getFrameRate() == 8)
            expectedTimeGap = 142;
        else if (header.getFrameRate() == 16)
            expectedTimeGap = 66;
        else
            expectedTimeGap = 33;

        long lastTime = header.getTimeStamp() * 1000L + (header.getSubSec() & 0xffL) * 5L;

        int speed = 1;
        boolean forward = true;
        if (mSyncSource != null) {
            forward = mSyncSource.isForward();
            speed = mSyncSource.getSpeed();
        }

        long timeGap;
        if (forward && speed == 1) {
            // The first frame fixes the stream-to-wall offset and returns the nominal gap without
            // waiting on the clock.
            if (isFirstFrame) {
                systemtime = System.currentTimeMillis();
                standardTimegap = lastTime - systemtime;
                lastFrameTimeStamp = lastTime;
                isFirstFrame = false;
                return expectedTimeGap;
            }

            // This local shadows the field, so the sysLastTime that getSyncTime uses is not
            // changed here.
            long sysLastTime = System.currentTimeMillis();

            systemtime = sysLastTime;

            int delaytime = 0; //default setting
            // On schedule gives skiprate*33; otherwise the drift is added. For example, a
            // standardTimegap of 5000 and a current offset of 5040 give 40 + 33 = 73 ms, while a
            // frame 60 ms behind gives -27.
            if(standardTimegap - margin < lastTime - sysLastTime  && lastTime - sysLastTime < standardTimegap + margin){
                delaytime = skiprate * 33;
            } else {
                delaytime = (int)(lastTime - sysLastTime - standardTimegap + skiprate * 33);
            }

            // With fps set, the delay is just the stream-time distance to the previous frame.
            if(fps){
                delaytime = (int)(lastTime-lastFrameTimeStamp);
            }
            lastFrameTimeStamp = lastTime;

            // Mode 1 returns the raw value, which may be zero or negative; other modes floor it at
            // 1 ms.
            if (mode == 1) {
                return delaytime;
            }

            if (delaytime > 0) {
                return delaytime;
            } else {
                return 1;
            }
        } else {
            // For reverse play or a speed other than 1, the first frame waits a fixed 1000 ms.
            if (isFirstFrame) {
                lastFrameTimeStamp = lastTime;
                isFirstFrame = false;
                return 1000;
            }

            // Reverse play subtracts in the other order, so earlier timestamps still give a
            // positive gap.
            timeGap = forward ? lastTime - lastFrameTimeStamp : lastFrameTimeStamp - lastTime;

            int delaytime = 0;
            // Speed 0 yields a delay of 0, which becomes 1 unless mode is 1.
            if (speed != 0) {
                delaytime = (int) (timeGap / speed);
            }

            lastFrameTimeStamp = lastTime;

            if (mode == 1 || delaytime > 0) {
                // Delays over 2 s are replaced by 1 s; in mode 1 a negative delay passes through
                // unchanged.
                if (delaytime > 2000) {
                    return 1000; //Default Setting
                } else {
                    return delaytime;
                }
            } else {
                return 1;
            }
        }
    }

    public long getSysLastTime() {
        return sysLastTime;
    }

    public void setSysLastTime(long sysLastTime) {
        this.sysLastTime = sysLastTime;
    }

    public long getLastFrameTimeStamp() {
        return lastFrameTimeStamp;
    }

    public void setLastFrameTimeStamp(long lastFrameTimeStamp) {
        this.lastFrameTimeStamp = lastFrameTimeStamp;
    }

    public synchronized void setIgnoreFlag(boolean flag) {
        ignoreFlag = flag;
    }

    /**
     * Shifts the reference timestamp, so the next frame gap shrinks by gap ms in forward play and
     * grows by it in reverse.
     */
    public void compensateFrameTime(long gap) {
        lastFrameTimeStamp += gap;
    }

    public void setSyncSource(SyncSource source) {
        mSyncSource = source;
    }

    public boolean getOutputQueueclearFlag() {
        return outputQueueclearFlag;
    }

    public void setOutputQueueclearFlag(boolean clearFlag) {
        outputQueueclearFlag = clearFlag;
    }

    public boolean getInputQueueclearFlag() {
        return inputQueueclearFlag;
    }

    public void setInputQueueclearFlag(boolean clearFlag) {
        inputQueueclearFlag = clearFlag;
    }

    /**
     * Queried on every pacing call; getSpeed is used as an integer divisor of frame gaps.
     */
    public interface SyncSource {
        public boolean isForward();

        public int getSpeed();
    }
}
