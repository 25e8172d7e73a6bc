/*
 * Request line and method of an outgoing RTSP message; the headers and body come from Message.
 */
package com.melsalix.stream.rtsp;

/**
 * An RTSP request sent by the client.
 */
public class Request extends Message {

	public enum Method {
		OPTIONS, DESCRIBE, SETUP, PLAY, PAUSE, TEARDOWN
	}

	private final Method method;
	private final String uri;

	public Request(Method method, String uri) {
		this.method = method;
		this.uri = uri;
	}

	public Method getMethod() {
		return method;
	}

	public String getURI() {
		return uri;
	}

	@Override
	protected String getLine() {
		// For example DESCRIBE <uri> RTSP/1.0; Message.getBytes adds the CRLF after it.
		return method.name() + " " + uri + " RTSP/1.0";
	}
}
