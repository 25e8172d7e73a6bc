/*
 * Carries RTSP over a blocking TCP socket. connect opens the socket, applies the stored read
 * timeout and starts a daemon TransportThread with the current listener. receive reads from the
 * buffered input stream, and sendMessage writes requests and notifies the thread's listener.
 * setTimeout and setTransportListener may be called before or after connect; stopTransport halts
 * the reader thread, and disconnect closes the socket.
 */
package com.melsalix.stream.net;

import android.util.Log;

import com.melsalix.stream.rtsp.Message;
import com.melsalix.stream.rtsp.MissingHeaderException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.URI;

/**
 * Implementation of PlainTCP Transport Protocol for RTSP.
 */
public class PlainTCP implements Transport {
	
	private Socket socket = null;
	private BufferedInputStream bis;
	private BufferedOutputStream bos;
	private TransportThread thread;
	private TransportListener transportListener;
	private int timeout = 0;

	public PlainTCP() {}

	@Override
	public void connect(URI uri) throws IOException {
		int port = uri.getPort();
		// A URI without an explicit port falls back to 5554.
		if (port == -1) {
			port = 5554;
		}

		socket = new Socket();
		socket.connect(new InetSocketAddress(uri.getHost(), port));
		// A timeout of 0 means reads block indefinitely.
		socket.setSoTimeout(timeout);
		bos = new BufferedOutputStream(socket.getOutputStream());
		bis = new BufferedInputStream(socket.getInputStream());
		    	
		thread = new TransportThread(this, transportListener);
		thread.setName("PlainTCPThread");
		thread.setDaemon(true);
		thread.start();
	
		// The connected socket is published through a static field of NetInformation.
		new NetInformation();
		NetInformation.socketInfo = socket;
	}

	@Override
	public void setUserData(Object object) {
		return;
	}

	@Override
	public void disconnect() {
		try {
			if (socket != null)
				socket.close();
		} catch (IOException e) {
		}
	}

	@Override
	public boolean isConnected() {
		return socket != null && !socket.isClosed();
	}

	@Override
	public void setTransportListener(TransportListener listener) {
		transportListener = listener;
		if (thread != null) {
			thread.setListener(transportListener);
		}
	}

	@Override
	public int receive(byte[] data) throws IOException {
		// Returns -1 at end of stream; with a nonzero timeout, a stalled read throws
		// SocketTimeoutException.
		return bis.read(data);
	}

	@Override
	public void sendMessage(Message msg) throws IOException,
			MissingHeaderException {
		// Writes straight to the socket stream rather than through bos. connect must have run
		// first, because the thread supplies the listener.
		socket.getOutputStream().write(msg.getBytes());
		Log.d("RTSPMessage", "Send : " + new String(msg.getBytes()));
		thread.getListener().dataSent(this);
	}

	@Override
	public void setTimeout(int ms) throws SocketException {
		timeout = ms;
		
		if ((socket != null) && (socket.isConnected())) {
			socket.setSoTimeout(ms);
		}
	}
	
	@Override
	public void stopTransport( boolean flag )
	{
		if( thread != null )
		{
			synchronized(thread)
			{
				// The flag is changed while holding the thread's monitor, then the thread is
				// interrupted so a blocked wait can see it.
				thread.setRunning(flag);
				thread.interrupt();
			}
		}
	}

}
