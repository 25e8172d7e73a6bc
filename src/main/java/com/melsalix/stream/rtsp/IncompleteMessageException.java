package com.melsalix.stream.rtsp;

import java.io.IOException;

/**
 * The buffer holds only part of a message; the caller retries once more bytes arrive.
 */
public class IncompleteMessageException extends IOException {
	private static final long serialVersionUID = -3398218339624446870L;

	public IncompleteMessageException() {
		super("Incomplete message");
	}
}
