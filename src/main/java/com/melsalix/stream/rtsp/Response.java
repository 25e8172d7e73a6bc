/*
 * Builds a Response from the text before the blank line and renders its status line back;
 * RtspClient attaches the body separately.
 */
package com.melsalix.stream.rtsp;

import com.melsalix.stream.rtsp.header.Header;

import java.io.IOException;

/**
 * An RTSP response: "RTSP/1.0 200 OK", headers, and the body that Content-Length announces.
 */
public class Response extends Message {

	private final int statusCode;
	private final String reasonPhrase;

	public Response(int statusCode, String reasonPhrase) {
		this.statusCode = statusCode;
		this.reasonPhrase = reasonPhrase;
	}

	/**
	 * Parses the status line and headers, the text before the blank line.
	 */
	public static Response parse(String head) throws IOException {
		String[] lines = head.split("\r\n");
		// A limit of 3 keeps a reason phrase with spaces whole: RTSP/1.0 401 Unauthorized Access
		// gives 401 and Unauthorized Access.
		String[] status = lines[0].split(" ", 3);
		if (status.length < 2 || !status[0].startsWith("RTSP/")) {
			throw new IOException("Not an RTSP response: " + lines[0]);
		}
		Response response;
		try {
			// A status line without a phrase gets an empty one.
			response = new Response(Integer.parseInt(status[1]), status.length > 2 ? status[2] : "");
		} catch (NumberFormatException e) {
			throw new IOException("Bad status line: " + lines[0]);
		}
		for (int i = 1; i < lines.length; i++) {
			if (lines[i].length() > 0) {
				// Added straight to the list rather than through addHeader, so repeated names such
				// as two WWW-Authenticate headers are all kept.
				response.getHeaders().add(new Header(lines[i]));
			}
		}
		return response;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getReasonPhrase() {
		return reasonPhrase;
	}

	@Override
	protected String getLine() {
		return "RTSP/1.0 " + statusCode + " " + reasonPhrase;
	}
}
