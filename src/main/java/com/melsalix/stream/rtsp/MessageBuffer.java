package com.melsalix.stream.rtsp;

/**
 * Collects received bytes. The reader marks how many it used with setused(); discardData() then
 * drops them.
 */
public class MessageBuffer {

	private byte[] data = new byte[0];
	private int offset = 0;
	private int length = 0;
	private int used = 0;

	public void addData(byte[] newData, int newLength) {
		byte[] joined = new byte[length + newLength];
		System.arraycopy(data, offset, joined, 0, length);
		System.arraycopy(newData, 0, joined, length, newLength);
		data = joined;
		offset = 0;
		length = joined.length;
	}

	public byte[] getData() {
		return data;
	}

	public int getOffset() {
		return offset;
	}

	public int getLength() {
		return length;
	}

	public void setused(int used) {
		this.used = (used > length) ? length : used;
	}

	public void discardData() {
		offset += used;
		length -= used;
		used = 0;
	}
}
