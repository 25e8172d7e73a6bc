package com.melsalix.vca;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * A VA event carried in an RTP header extension element: 1 byte type (22), 1 byte channel,
 * 2 bytes length (big-endian, counted from the element start), then the event data.
 */
public class VAEvent {
	int type;
	int chid;
	int length;
	byte[] data;

	public VAEvent(byte[] buf) {
		ByteBuffer bb = ByteBuffer.wrap(buf);

		type = bb.get() & 0xFF;
		chid = bb.get() & 0xFF;
		length = bb.getShort() & 0xFFFF;

		data = new byte[bb.remaining()];
		bb.get(data);
	}

	@Override
	public String toString() {
		return "VAEvent [type=" + type + ", chid=" + chid + ", length=" + length
				+ ", data=" + Arrays.toString(data) + "]";
	}
}
