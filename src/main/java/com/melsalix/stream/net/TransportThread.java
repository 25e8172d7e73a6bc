/*
 * Runs a blocking read loop on a Transport and forwards each chunk, the end of the stream and read
 * errors to a listener wrapped in SafeTransportListener. It reports connected first, then reads
 * into one reused 64 KiB buffer until setRunning(false), an I/O error or the end of the stream.
 * The wrapper turns each callback failure into an error() call; if error() itself throws, the
 * trace is only printed.
 */
package com.melsalix.stream.net;

import com.melsalix.stream.rtsp.Message;

import java.io.IOException;
import java.net.SocketTimeoutException;

/**
 * Reads the transport until it ends and hands every chunk to the listener.
 */
public class TransportThread extends Thread {

	/**
	 * 64 KiB, the most handed to the listener in one call.
	 */
	private static final int BUFFER_SIZE = 65536;

	private final Transport transport;
	/**
	 * Volatile, so a setListener call from another thread is seen by the loop at its next
	 * callback.
	 */
	private volatile SafeTransportListener listener;
	/**
	 * Written by setRunning from other threads and read at each turn of the loop; a stop takes
	 * effect only after the current receive returns or times out.
	 */
	private volatile boolean running = true;

	public TransportThread(Transport transport, TransportListener listener) {
		this.transport = transport;
		setListener(listener);
	}

	public SafeTransportListener getListener() {
		return listener;
	}

	public void setListener(TransportListener listener) {
		this.listener = new SafeTransportListener(listener);
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	@Override
	public void run() {
		listener.connected(transport);
		byte[] buffer = new byte[BUFFER_SIZE];
		while (running) {
			int read;
			try {
				read = transport.receive(buffer);
			} catch (SocketTimeoutException e) {
				// Nothing arrived within the timeout, e.g. while paused. Keep waiting.
				continue;
			} catch (IOException e) {
				// A socket closed by disconnect() ends the thread quietly.
				if (running && transport.isConnected()) {
					listener.error(transport, e);
				}
				break;
			}
			if (read == -1) {
				listener.EOFreceived(transport, "EOF");
				listener.remoteDisconnection(transport);
				break;
			}
			if (read > 0) {
				// The buffer is reused on the next read, so the listener must copy what it keeps;
				// only the first read bytes are valid.
				listener.dataReceived(transport, buffer, read);
			}
		}
		running = false;
	}

	/**
	 * Passes each call on and turns what it throws into error(), so its callers need no handler.
	 */
	public static class SafeTransportListener implements TransportListener {

		private final TransportListener behaviour;

		public SafeTransportListener(TransportListener behaviour) {
			this.behaviour = behaviour;
		}

		@Override
		public void connected(Transport source) {
			// A null behaviour makes every callback do nothing.
			if (behaviour == null)
				return;
			try {
				behaviour.connected(source);
			} catch (Throwable t) {
				error(source, t);
			}
		}

		@Override
		public void dataReceived(Transport source, byte[] data, int size) {
			if (behaviour == null)
				return;
			try {
				behaviour.dataReceived(source, data, size);
			} catch (Throwable t) {
				error(source, t);
			}
		}

		@Override
		public void dataSent(Transport source) {
			if (behaviour == null)
				return;
			try {
				behaviour.dataSent(source);
			} catch (Throwable t) {
				error(source, t);
			}
		}

		@Override
		public void error(Transport source, Throwable failure) {
			if (behaviour == null)
				return;
			try {
				behaviour.error(source, failure);
			} catch (Throwable t) {
				// error() has nowhere left to report its own failure, so it is only printed.
				t.printStackTrace();
			}
		}

		@Override
		public void error(Transport source, Message message, Throwable failure) {
			if (behaviour == null)
				return;
			try {
				behaviour.error(source, message, failure);
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}

		@Override
		public void remoteDisconnection(Transport source) {
			if (behaviour == null)
				return;
			try {
				behaviour.remoteDisconnection(source);
			} catch (Throwable t) {
				error(source, t);
			}
		}

		@Override
		public void EOFreceived(Transport source, String message) {
			if (behaviour == null)
				return;
			try {
				behaviour.EOFreceived(source, message);
			} catch (Throwable t) {
				error(source, t);
			}
		}
	}
}
