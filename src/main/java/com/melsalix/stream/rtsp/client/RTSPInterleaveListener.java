package com.melsalix.stream.rtsp.client;

import com.melsalix.stream.net.StreamBuffer;
import com.melsalix.util.ITX_SEED;

import java.io.IOException;

/**
 * Takes the '$'-interleaved frame at the front of the buffer and removes it from the buffer.
 * Returns false, leaving the buffer alone, when the front is no such frame.
 */
public interface RTSPInterleaveListener {

	boolean interleavedPacketReceived(StreamBuffer buffer) throws IOException;

	/**
	 * compId holds the ITX_SEED.ENC_TYPE_* bits of the encrypted parts, seed their key. With
	 * ignore set the frame is dropped unparsed.
	 */
	boolean interleavedPacketReceived(StreamBuffer buffer, int compId, ITX_SEED seed, boolean ignore)
			throws IOException;
}
