package com.melsalix.stream.rtp;

import java.nio.ByteBuffer;

/**
 * One RTP packet. Header and payload are copied, so the source buffer may be reused.
 */
public class RtpPacket {

	private final RtpHeader rtpHeader;
	private final byte[] payload;

	public RtpPacket(byte[] data, int offset, int length) {
		this(ByteBuffer.wrap(data, offset, length).slice());
	}

	/**
	 * The packet runs from the buffer's position to its limit. The position is left unchanged.
	 */
	public RtpPacket(ByteBuffer packet) {
		ByteBuffer data = packet.duplicate();
		rtpHeader = new RtpHeader(data);
		int padding = (rtpHeader.getP() == 1) ? (data.get(data.limit() - 1) & 0xFF) : 0;
		payload = new byte[data.remaining() - rtpHeader.getLength() - padding];
		data.position(data.position() + rtpHeader.getLength());
		data.get(payload);
	}

	public RtpHeader getRtpHeader() {
		return rtpHeader;
	}

	public int getHeaderLength() {
		return rtpHeader.getLength();
	}

	public byte[] getPayload() {
		return payload;
	}

	public int getPayloadLength() {
		return payload.length;
	}
}
