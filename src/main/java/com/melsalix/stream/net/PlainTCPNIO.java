/*
 * Opens a non-blocking TCP channel for RTSP data and hands reading to a TransportThread2, which
 * pulls bytes through the two receive methods. connect waits on a selector until the connection
 * completes. It then leaves the channel registered for reads on that selector. Unlike the blocking
 * variant, its thread is not marked daemon.
 */
package com.melsalix.stream.net;

import com.melsalix.stream.rtsp.Message;
import com.melsalix.stream.rtsp.MissingHeaderException;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

/**
 * Implementation of PlainTCP Transport Protocol for RTSP.
 */
public class PlainTCPNIO implements TransportNIO {

	private SocketChannel socketChannel = null;
	private Selector selector = null;
	private TransportThread2 thread;
	private TransportListener transportListener;
	private int timeout = 0;

	public PlainTCPNIO() {
	}

	@Override
	public void connect(URI uri) throws IOException {
		int port = uri.getPort();
		if (port == -1) {
			// A URI without an explicit port falls back to 5554.
			port = 5554;
		}

		socketChannel = SocketChannel.open();
		socketChannel.configureBlocking(false);
		selector = Selector.open();
		if (!socketChannel.connect(new InetSocketAddress(uri.getHost(), port))) {
			socketChannel.register(selector, SelectionKey.OP_CONNECT);
			// finishConnect returns false until the handshake ends, so the loop blocks in select
			// between checks. The selected keys are then cleared so the connect event is not left
			// pending.
			while (!socketChannel.finishConnect()) {
				selector.select();
			}
			selector.selectedKeys().clear();
		}
		
		// Once connected, only read readiness is registered with the selector.
		socketChannel.register(selector, SelectionKey.OP_READ);

		thread = new TransportThread2(this, transportListener);
		thread.setName("PlainTCPThread");
		thread.start();
	}

	@Override
	public void setUserData(Object object) {
		return;
	}

	@Override
	public void disconnect() {
		try {
			socketChannel.close();
			selector.close();
		} catch (IOException e) {
		}
	}

	@Override
	public boolean isConnected() {
		return socketChannel != null && socketChannel.isConnected();
	}

	@Override
	public void setTransportListener(TransportListener listener) {
		transportListener = listener;
		if (thread != null) {
			thread.setListener(transportListener);
		}
	}

	@Override
	public synchronized int receive(ByteBuffer data) throws IOException {
		// Non-blocking: returns 0 when no bytes are waiting and -1 at end of stream.
		return socketChannel.read(data);
	}

	@Override
	public synchronized int receive(ByteBuffer[] data,int offset, int length) throws IOException {
		// Scatters into data[offset] through data[offset+length-1]; the long byte count is
		// narrowed to int.
		return (int) socketChannel.read(data, offset, length);
	}

	@Override
	public void sendMessage(Message msg) throws IOException, MissingHeaderException {
	}

	@Override
	public void setTimeout(int ms) {
	}

}
