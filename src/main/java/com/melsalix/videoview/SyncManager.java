/*
 * Computes how long to wait before showing the next frame so that playback follows frame
 * timestamps rather than arrival times. A frame time is seconds times 1000 plus an unsigned
 * sub-second byte times 5 ms, and the gap between frames is compared with wall-clock time. State
 * is shared with static ITX fields: direction and speed are read, and startTime is written. Both
 * overloads share every field, so calls to either continue the same sequence.
 */
package com.melsalix.videoview;

import com.dorvero.bigbrother.common.ITX;
import com.melsalix.decoder.BitmapData;
import com.melsalix.utils.ByteUtils;

public class SyncManager {
	
	/**
	 * The first call after construction returns 0 and only seeds the last-frame values.
	 */
	private boolean isSyncFirst = true;
	/**
	 * Moves to the current time only when a call returns 0; otherwise it keeps its value unless
	 * setSysLastTime changes it.
	 */
	private long sysLastTime;
	private long lastFrameTimeStamp;
	private int lastFrameSubsec;
	
	public long getSyncTime(BitmapData bd) {

		long sysCurTime = System.currentTimeMillis();
		long curTimeStamp = bd.getItxHeader().getTimeStamp() * 1000L;
		// Sub-second units are 5 ms, e.g. a byte of 100 adds 500 ms.
		int curSubsec = ByteUtils.unsignedByte(bd.getItxHeader().getSubSec()) * 5;
		long sleepTime = 0;

		if (isSyncFirst) {
			isSyncFirst = false;
			sleepTime = 0;
		} else {
			long elapseTime = sysCurTime - sysLastTime;
			// Example: previous frame at 10000 + 100 ms, this one at 10000 + 300 ms, gives an
			// interval of 200; with 50 ms elapsed, the result is a 150 ms sleep.
			long lastThisInterval = curTimeStamp + curSubsec - (lastFrameTimeStamp + lastFrameSubsec);
			// In reverse playback timestamps fall, so the gap is negated to keep it positive.
			if (!ITX.direction) {
				lastThisInterval = -lastThisInterval;
			}
			// Gaps over 1500 ms are replaced by 1000 ms.
			if (lastThisInterval > 1500) {
				lastThisInterval = 1000;
			}
			// A speed of 2 turns a 200 ms gap into 100; a negative gap falls below the elapsed
			// time and gives 0.
			if (ITX.speed > 0 && ITX.speed != 1) {
				lastThisInterval = lastThisInterval / ITX.speed;
			}
			if (elapseTime <= lastThisInterval) {
				sleepTime = lastThisInterval - elapseTime;
			} else {
				sleepTime = 0;
			}
		}
		
		// Each call publishes the current frame's seconds to ITX.startTime.
		ITX.startTime = curTimeStamp / 1000;
		lastFrameTimeStamp = curTimeStamp;
		lastFrameSubsec = curSubsec;
		if (sleepTime <= 0) {
			sleepTime = 0;
			sysLastTime = sysCurTime;
		}
		
		return sleepTime;
	}
	
	/**
	 * Same computation as the BitmapData overload, but takes the seconds and sub-second byte
	 * directly.
	 */
	public long getSyncTime(long timeStamp, byte sub) {

		long sysCurTime = System.currentTimeMillis();
		long curTimeStamp = timeStamp * 1000L;
		int curSubsec = ByteUtils.unsignedByte(sub) * 5;
		long sleepTime = 0;

		if (isSyncFirst) {
			isSyncFirst = false;
			sleepTime = 0;
		} else {
			long elapseTime = sysCurTime - sysLastTime;
			long lastThisInterval = curTimeStamp + curSubsec - (lastFrameTimeStamp + lastFrameSubsec);
			if (!ITX.direction) {
				lastThisInterval = -lastThisInterval;
			}
			if (lastThisInterval > 1500) {
				lastThisInterval = 1000;
			}
			if (ITX.speed > 0 && ITX.speed != 1) {
				lastThisInterval = lastThisInterval / ITX.speed;
			}
			if (elapseTime <= lastThisInterval) {
				sleepTime = lastThisInterval - elapseTime;
			} else {
				sleepTime = 0;
			}
		}
		
		ITX.startTime = curTimeStamp / 1000;
		lastFrameTimeStamp = curTimeStamp;
		lastFrameSubsec = curSubsec;
		if (sleepTime <= 0) {
			sleepTime = 0;
			sysLastTime = sysCurTime;
		}
		
		return sleepTime;
	}

	public long getSysLastTime() {
		return sysLastTime;
	}

	/**
	 * Lets a caller reset the wall-clock baseline that the next call's elapsed time is measured
	 * from.
	 */
	public void setSysLastTime(long sysLastTime) {
		this.sysLastTime = sysLastTime;
	}
	

}
