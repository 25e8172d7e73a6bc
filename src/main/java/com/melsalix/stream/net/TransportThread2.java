/*
 * Polls a non-blocking TransportNIO and forwards data, the end of the stream and read errors to a
 * SafeTransportListener, passing null as the source in every call. It stops when interrupted, on
 * an I/O error or at the end of the stream.
 */
package com.melsalix.stream.net;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Reader thread of a TransportNIO. A TransportNIO is not a Transport, so the listener gets null as
 * the source.
 */
public class TransportThread2 extends Thread {

	private static final int BUFFER_SIZE = 65536;

	private final TransportNIO transport;
	private volatile TransportThread.SafeTransportListener listener;

	public TransportThread2(TransportNIO transport, TransportListener listener) {
		this.transport = transport;
		setListener(listener);
	}

	public TransportThread.SafeTransportListener getListener() {
		return listener;
	}

	public void setListener(TransportListener listener) {
		this.listener = new TransportThread.SafeTransportListener(listener);
	}

	@Override
	public void run() {
		listener.connected(null);
		ByteBuffer buffer = ByteBuffer.allocate(BUFFER_SIZE);
		byte[] data = new byte[BUFFER_SIZE];
		// Stopping relies on interruption; Thread.sleep clears the flag when it throws, so its
		// catch must break out itself.
		while (!isInterrupted()) {
			int read;
			try {
				buffer.clear();
				read = transport.receive(buffer);
			} catch (IOException e) {
				if (transport.isConnected()) {
					listener.error(null, e);
				}
				break;
			}
			if (read == -1) {
				listener.EOFreceived(null, "EOF");
				listener.remoteDisconnection(null);
				break;
			}
			if (read == 0) {
				// The channel is non-blocking: nothing is ready yet.
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					break;
				}
				continue;
			}
			// flip sets the limit to the bytes just written, so get copies exactly read bytes into
			// data.
			buffer.flip();
			buffer.get(data, 0, read);
			listener.dataReceived(null, data, read);
		}
	}
}
