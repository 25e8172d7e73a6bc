/*
 * Accumulates received bytes in one direct ByteBuffer kept in write mode, so its position is the
 * number of bytes held. addData appends and grows the buffer when full, and discardData drops
 * consumed bytes from the front. getData exposes the live buffer, which is null before the first
 * addData.
 */
package com.melsalix.stream.net;

import com.melsalix.stream.rtsp.Message;

import java.nio.Buffer;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;

public class StreamBuffer {

	private Message message;
	int MINIMUM_BUFFER_SIZE = 80000;
	private ByteBuffer buffer = null; 

	public StreamBuffer() {
	}

	public synchronized void addData(byte[] data, int len) {
		if (buffer == null) {
			buffer = ByteBuffer
					.allocateDirect((len > MINIMUM_BUFFER_SIZE) ? len
							: MINIMUM_BUFFER_SIZE);
			buffer.put(data, 0, len);

		} else {
			int currentPos = buffer.position();
			try {
				buffer.put(data, 0, len);
			} catch (BufferOverflowException boe) {
				// Grow to fit the pending data, but never below MINIMUM_BUFFER_SIZE
				ByteBuffer newBuffer = ByteBuffer
						.allocateDirect((buffer.position() + len > MINIMUM_BUFFER_SIZE) ? buffer
								.position() + len
								: MINIMUM_BUFFER_SIZE);
				((Buffer) buffer).flip();
				// For example, a buffer with capacity 80000 holding 79000 bytes, plus 3000 new
				// ones, becomes an 82000-byte buffer with the old bytes first.
				newBuffer.put(buffer);
				newBuffer.put(data, 0, len);
				buffer = newBuffer;
			}
		}
	}

	public synchronized void discardData(int index) {
		((Buffer) buffer).limit(buffer.position());
		((Buffer) buffer).position(index);
		// Keeps the bytes from index up to the old position and moves them to the start: position
		// 500 with index 200 leaves 300 bytes and position 300.
		buffer.compact();
	}

	public synchronized ByteBuffer getData() {
		return buffer;
	}

	/**
	 * Affects only later allocations.
	 */
	public void setSDKVersion(int ver) {
		if (ver < 8) {
			MINIMUM_BUFFER_SIZE = 20000;
		} else if (ver < 13) {
			MINIMUM_BUFFER_SIZE = 30000;
		} else {
			MINIMUM_BUFFER_SIZE = 60000;
		}
	}

	public void setMessage(Message msg) {
		message = msg;
	}

	public Message getMessage() {
		return message;
	}
	
	/**
	 * Resets position and limit but leaves the old bytes in place.
	 */
	public synchronized void resetData() {
		((Buffer) buffer).clear();
	}

	public synchronized void clearBuffer() {
		resetData();
	}
}
