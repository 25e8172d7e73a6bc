/*
 * Binds to one Transport and URI, builds RtpPackets from a byte range or a buffer, and exposes the
 * RTSPInterleaveListener that takes the interleaved frames.
 */
package com.melsalix.stream.rtp;

import com.melsalix.stream.net.Transport;
import com.melsalix.stream.rtsp.client.RTSPInterleaveListener;

import java.net.URI;
import java.nio.ByteBuffer;

/**
 * Turns received RTP packets into frames for its RtpClientListener.
 */
public interface RtpClient {

	void setTransport(Transport transport);

	Transport getTransport();

	void setClientListener(RtpClientListener listener);

	RtpPacket makeRTPPacket(byte[] data, int offset, int length);

	RtpPacket makeRTPPacket(ByteBuffer packet);

	RTSPInterleaveListener getInterleaveListener();

	URI getURI();
}
