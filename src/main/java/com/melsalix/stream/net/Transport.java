package com.melsalix.stream.net;

import com.melsalix.stream.rtsp.Message;
import com.melsalix.stream.rtsp.MissingHeaderException;

import java.io.IOException;
import java.net.SocketException;
import java.net.URI;

/**
 * A connection that carries RTSP messages out and hands every received byte to its
 * TransportListener.
 */
public interface Transport {

	void connect(URI to) throws IOException;

	void disconnect();

	boolean isConnected();

	void sendMessage(Message message) throws IOException, MissingHeaderException;

	/**
	 * Reads what is available into data. Returns the count read, or -1 at end of stream.
	 */
	int receive(byte[] data) throws IOException;

	void setTransportListener(TransportListener listener);

	void setUserData(Object data);

	void setTimeout(int ms) throws SocketException;

	/**
	 * Sets the reader thread's running flag and wakes it.
	 */
	void stopTransport(boolean flag);
}
