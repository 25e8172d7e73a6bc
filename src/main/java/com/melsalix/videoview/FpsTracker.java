package com.melsalix.videoview;

import java.util.concurrent.LinkedBlockingQueue;

public class FpsTracker {

    final static long window_size = 20; // each time, take the last MAX intervals to compute fps

    /**
     * Each call records the gap between the two previous timestamps, so a gap enters the window
     * one call late. The first recorded gap runs from construction to the first call.
     */
    long t2 = System.currentTimeMillis();          // time of last touchFps() call; in ms.
    long lastInterval = 0;  // the last time interval between touchFps() calls; in ms.
    long t1 = 0;          // time before last touchFps() call; in ms.
    LinkedBlockingQueue<Long> intervals = new LinkedBlockingQueue<Long>((int) window_size);    // queue to hold the latest time intervals between touchFps() calls

    /**
     * Updates fps.
     * Use this method before you display image or paint surface
     */
    public void touchFps(){

        if (t1 != 0) {
            lastInterval = t2 - t1;
            // Dropping the oldest before offering keeps a sliding window of at most 20 gaps.
            if (intervals.remainingCapacity() == 0) {
                intervals.poll();   // remove the earliest
            }
            intervals.offer(lastInterval);
        }

        t1 = t2;
        t2 = System.currentTimeMillis();
    }

    public double getFpsInstant() {
        return 1000d / lastInterval;
    }

    /**
     * This function computes fps based on information provided by
     * most recent touchFps() calls.
     *
     *
     * @see #touchFps()
     * @return double of fps measured in Hz
     */
    public double getFps(){
        // For example, 20 gaps summing 1000 ms give 20.0. An empty window gives 0/0, which is NaN.
        return 1000d * intervals.size() / getIntervalSum();
    }

    private double getIntervalSum() {
        long tsum = 0;
        for (Long t : intervals) {
            tsum += t;
        }
        return tsum;
    }

}
