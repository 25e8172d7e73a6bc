package com.melsalix.stream.rtp;

import java.nio.ByteBuffer;

/**
 * The fixed RTP header (RFC 3550), its CSRC list and header extension.
 *
 * <pre>
 * byte 0: V(2) P(1) X(1) CC(4)   byte 1: M(1) PT(7)   2-3: sequence number
 * 4-7: timestamp   8-11: SSRC   then CC x 4 bytes CSRC
 * extension (X=1): 2 bytes profile, 2 bytes length in 32-bit words, then the data
 * </pre>
 */
public class RtpHeader {

	private final int p;
	private final int x;
	private final int m;
	private final int pt;
	private final int sn;
	private final long ts;
	private final byte[] extension;
	private final int length;

	/**
	 * Reads from the buffer's position; the position is left unchanged.
	 */
	public RtpHeader(ByteBuffer packet) {
		int start = packet.position();
		int b0 = packet.get(start) & 0xFF;
		int b1 = packet.get(start + 1) & 0xFF;
		p = (b0 >> 5) & 0x01;
		x = (b0 >> 4) & 0x01;
		int cc = b0 & 0x0F;
		m = b1 >> 7;
		pt = b1 & 0x7F;
		sn = packet.getShort(start + 2) & 0xFFFF;
		ts = packet.getInt(start + 4) & 0xFFFFFFFFL;

		int len = 12 + cc * 4;
		if (x == 1) {
			int words = packet.getShort(start + len + 2) & 0xFFFF;
			extension = new byte[words * 4];
			for (int i = 0; i < extension.length; i++) {
				extension[i] = packet.get(start + len + 4 + i);
			}
			len += 4 + extension.length;
		} else {
			extension = null;
		}
		length = len;
	}

	public int getP() {
		return p;
	}

	public int getX() {
		return x;
	}

	public int getM() {
		return m;
	}

	public int getPT() {
		return pt;
	}

	public int getSN() {
		return sn;
	}

	public long getTS() {
		return ts;
	}

	/**
	 * The extension data after its 4-byte header, or null without an extension.
	 */
	public byte[] getExtension() {
		return extension;
	}

	/**
	 * Bytes from the packet start to the payload.
	 */
	public int getLength() {
		return length;
	}
}
