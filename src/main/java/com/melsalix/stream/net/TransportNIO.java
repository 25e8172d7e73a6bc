package com.melsalix.stream.net;

import com.melsalix.stream.rtsp.Message;
import com.melsalix.stream.rtsp.MissingHeaderException;

import java.io.IOException;
import java.net.URI;
import java.nio.ByteBuffer;

/**
 * Channel form of Transport: receives into ByteBuffers instead of a byte array.
 */
public interface TransportNIO {

	void connect(URI to) throws IOException;

	void disconnect();

	boolean isConnected();

	void sendMessage(Message message) throws IOException, MissingHeaderException;

	/**
	 * Returns the count read, 0 when nothing is ready, or -1 at end of stream.
	 */
	int receive(ByteBuffer data) throws IOException;

	int receive(ByteBuffer[] data, int offset, int length) throws IOException;

	void setTransportListener(TransportListener listener);

	void setUserData(Object data);

	void setTimeout(int ms);
}
