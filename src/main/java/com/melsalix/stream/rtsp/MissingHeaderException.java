package com.melsalix.stream.rtsp;

/**
 * A message lacks a header it must carry.
 */
public class MissingHeaderException extends Exception {
	private static final long serialVersionUID = 4431357162917286212L;

	public MissingHeaderException(String header) {
		super("Missing header: " + header);
	}
}
