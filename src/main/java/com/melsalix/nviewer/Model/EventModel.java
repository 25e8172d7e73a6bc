/*
 * Holds one event search row in final fields set once by the constructor. type is the only field
 * that changes afterwards, through setType, and it stays 0 until that call. The getters return the
 * label, channel, logId, logIdOverflow and the whole-second timestamp.
 */
package com.melsalix.nviewer.Model;

/**
 * One row of the AI/VA event search result: label, zero-based channel, log id, detection box and
 * time (seconds + milliseconds). type is 1 generic, 2 face, 3 license plate.
 */
public class EventModel {
	private final String dataLabel;
	private final int channel;
	private final long logId;
	private final long logIdOverflow;
	private final int width;
	private final int height;
	private final double confidence;
	private final double x1;
	private final double y1;
	private final double x2;
	private final double y2;
	private final long timestampSec;
	private final long msec;
	private int type;

	/**
	 * Each argument is stored as given, with no range or null checks.
	 */
	public EventModel(String dataLabel, int channel, long logId, long logIdOverflow, int width, int height,
			double confidence, double x1, double y1, double x2, double y2, long timestampSec, long msec) {
		this.dataLabel = dataLabel;
		this.channel = channel;
		this.logId = logId;
		this.logIdOverflow = logIdOverflow;
		this.width = width;
		this.height = height;
		this.confidence = confidence;
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
		this.timestampSec = timestampSec;
		this.msec = msec;
	}

	public String getDataLabel() {
		return dataLabel;
	}

	public int getChannel() {
		return channel;
	}

	public long getLogId() {
		return logId;
	}

	public long getLogIdOverflow() {
		return logIdOverflow;
	}

	/**
	 * Whole seconds only; the milliseconds of the same time are kept apart in msec.
	 */
	public long getTimestampSec() {
		return timestampSec;
	}

	public void setType(int type) {
		this.type = type;
	}
}
