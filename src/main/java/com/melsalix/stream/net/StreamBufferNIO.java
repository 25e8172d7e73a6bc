package com.melsalix.stream.net;

import com.melsalix.stream.rtsp.Message;

import java.lang.ref.SoftReference;
import java.nio.Buffer;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;

public class StreamBufferNIO {

	private Message message;
	int MINIMUM_BUFFER_SIZE = 30000;
	/**
	 * The buffer is also held by the instance field below, so the collector does not reclaim it
	 * while this instance is in use.
	 */
	private SoftReference<ByteBuffer> bufferRef = null;
	/**
	 * Per instance, and keeps this instance's buffer strongly reachable. Each method reloads it
	 * from this instance's bufferRef before use.
	 */
	private ByteBuffer buffer;

	public StreamBufferNIO() {
	}

	public synchronized void addData(byte[] data, int len) {
		if (bufferRef == null || bufferRef.get() == null) {
			buffer = ByteBuffer
					.allocateDirect((len > MINIMUM_BUFFER_SIZE) ? len : MINIMUM_BUFFER_SIZE);
			
			bufferRef = new SoftReference<ByteBuffer>(buffer);
			buffer.put(data, 0, len);

		} else {
			buffer = bufferRef.get();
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
				newBuffer.put(buffer);
				newBuffer.put(data, 0, len);
				bufferRef = new SoftReference<ByteBuffer>(newBuffer);
				buffer = newBuffer;
				// Asks for a collection so the replaced direct buffer, which is no longer
				// referenced, can be released.
				System.gc();
			}
		}
	}

	public synchronized void discardData(int index) {	
		buffer = bufferRef.get();

		((Buffer) buffer).limit(buffer.position());
		((Buffer) buffer).position(index);
		buffer.compact();
	}

	public synchronized ByteBuffer getData() {
		// Null before the first addData.
		return (bufferRef == null) ? null : bufferRef.get();
	}

	/**
	 * Only buffers allocated after this call are affected.
	 */
	public void setSDKVersion(int ver) {
		if (ver < 8) {
			MINIMUM_BUFFER_SIZE = 20000;
		}

		else if (ver < 13) {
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
	
	public synchronized void resetData() {
		
		// Position goes back to 0. The bytes are not erased.
		buffer = bufferRef.get();
		((Buffer) buffer).clear();
	}

	public synchronized void clearBuffer() {
		resetData();
	}
}
