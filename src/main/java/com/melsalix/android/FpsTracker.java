/*
 * Each touchFps call records the gap between the two preceding call times, and the first call only
 * seeds them. It keeps the latest 20 gaps. getFps averages them and getFpsInstant uses the newest.
 */
package com.melsalix.android;

import java.util.concurrent.LinkedBlockingQueue;

public class FpsTracker {
	
	long t1=0, t2, lastInterval=0;
	
	LinkedBlockingQueue<Long> intervals = new LinkedBlockingQueue<Long>(20);
	
	public FpsTracker() {
		t1 = 0;
		t2 = System.currentTimeMillis();		
	}
	
	public void touchFps() {
		if(t1 != 0) {
			lastInterval = t2 - t1;
			
			if(intervals.remainingCapacity() == 0) {
				intervals.poll();
			}
			intervals.offer(lastInterval);
		}
		t1 = t2;
		t2 = System.currentTimeMillis();
	}
	
	public double getFpsInstant() {
		return 1000.0 / lastInterval;
	}
	
	public double getFps() {
		return 1000.0 * intervals.size() / getIntervalSum();
	}
	
	private double getIntervalSum() {
		long sum = 0;
		for (long t : intervals) {
			sum += t;
		}
		return sum;
	}

}
