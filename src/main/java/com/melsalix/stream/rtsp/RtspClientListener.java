package com.melsalix.stream.rtsp;

/**
 * Callbacks of an RtspClient, called on its transport's reader thread.
 */
public interface RtspClientListener {

	void response(RtspClient client, Request request, Response response);

	void requestFailed(RtspClient client, Request request, Throwable cause);

	/**
	 * The SDP body of a DESCRIBE response, before response() is called for it.
	 */
	void mediaDescriptor(RtspClient client, String mediaDescriptor);

	void generalError(RtspClient client, Throwable cause);

	void EOFreceived(RtspClient client, String info);
}
