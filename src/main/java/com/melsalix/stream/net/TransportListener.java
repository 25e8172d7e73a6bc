package com.melsalix.stream.net;

import com.melsalix.stream.rtsp.Message;

/**
 * Callbacks of a Transport, called on its reader thread.
 */
public interface TransportListener {

	void connected(Transport source) throws Throwable;

	void dataReceived(Transport source, byte[] data, int size) throws Throwable;

	void dataSent(Transport source) throws Throwable;

	void error(Transport source, Throwable failure);

	void error(Transport source, Message message, Throwable failure);

	void remoteDisconnection(Transport source) throws Throwable;

	/**
	 * The peer closed the stream; message tells where it ended.
	 */
	void EOFreceived(Transport source, String message);
}
