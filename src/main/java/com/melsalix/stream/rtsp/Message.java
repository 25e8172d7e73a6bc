package com.melsalix.stream.rtsp;

import com.melsalix.stream.rtsp.header.BaseIntegerHeader;
import com.melsalix.stream.rtsp.header.Header;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * An RTSP message: the first line, the headers and an optional body.
 */
public abstract class Message {

	public static final String CSEQ = "CSeq";
	public static final String CONTENT_LENGTH = "Content-Length";

	private final List<Header> headers = new ArrayList<Header>();

	private byte[] content;

	/**
	 * The request or status line, without its line end.
	 */
	protected abstract String getLine();

	/**
	 * A header of the same name is replaced.
	 */
	public void addHeader(Header header) {
		for (int i = 0; i < headers.size(); i++) {
			if (headers.get(i).getName().equalsIgnoreCase(header.getName())) {
				headers.set(i, header);
				return;
			}
		}
		headers.add(header);
	}

	/**
	 * Returns null when the message has no such header.
	 */
	public Header findHeader(String name) {
		for (Header header : headers) {
			if (header.getName().equalsIgnoreCase(name)) {
				return header;
			}
		}
		return null;
	}

	public Header getHeader(String name) throws MissingHeaderException {
		Header header = findHeader(name);
		if (header == null) {
			throw new MissingHeaderException(name);
		}
		return header;
	}

	public List<Header> getHeaders() {
		return headers;
	}

	public int getCSeq() throws MissingHeaderException {
		return Integer.parseInt(getHeader(CSEQ).getRawValue());
	}

	public byte[] getContent() {
		return content;
	}

	public void setContent(byte[] content) {
		this.content = content;
		if (content != null) {
			addHeader(new BaseIntegerHeader(CONTENT_LENGTH, content.length));
		}
	}

	/**
	 * The wire form. Every RTSP message carries a CSeq.
	 */
	public byte[] getBytes() throws MissingHeaderException {
		getHeader(CSEQ);
		StringBuilder text = new StringBuilder(getLine()).append("\r\n");
		for (Header header : headers) {
			text.append(header).append("\r\n");
		}
		text.append("\r\n");
		byte[] head = text.toString().getBytes(StandardCharsets.UTF_8);
		if (content == null) {
			return head;
		}
		byte[] bytes = new byte[head.length + content.length];
		System.arraycopy(head, 0, bytes, 0, head.length);
		System.arraycopy(content, 0, bytes, head.length, content.length);
		return bytes;
	}

	@Override
	public String toString() {
		return getLine();
	}
}
