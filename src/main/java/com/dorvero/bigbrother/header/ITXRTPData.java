package com.dorvero.bigbrother.header;

import com.melsalix.util.icodecHeader.ITXCodecHeader;
import com.melsalix.stream.RTPHeader;

/**
 * One frame read by the socket receiver (StreamReceiver): the frame data with its ITX codec and
 * RTP headers.
 */
public class ITXRTPData {

	private RTPHeader rtpHeader;
	private byte[] payload;
	private ITXCodecHeader header;

	public void setRtpHeader(RTPHeader rtpHeader) {
		this.rtpHeader = rtpHeader;
	}

	public void setPayload(byte[] payload) {
		this.payload = payload;
	}

	public void setHeader(ITXCodecHeader header) {
		this.header = header;
	}
}
