package com.melsalix.stream;

import com.googlecode.mp4parser.h264.model.PictureParameterSet;
import com.googlecode.mp4parser.h264.model.SeqParameterSet;
import com.melsalix.stream.rtp.RtpHeader;
import com.melsalix.util.icodecHeader.ITXCodecHeader;

/**
 * One received frame on its way from the RTSP task to the decoder: the frame data, its ITX codec
 * header (null for a camera stream) and the RTP header of its last packet.
 */
public class ITXRTPData {

	private RtpHeader rtpHeader;
	private byte[] payload;
	private ITXCodecHeader header;
	private SeqParameterSet sps;
	private PictureParameterSet pps;

	public RtpHeader getRtpHeader() {
		return rtpHeader;
	}

	public void setRtpHeader(RtpHeader rtpHeader) {
		this.rtpHeader = rtpHeader;
	}

	public byte[] getPayload() {
		return payload;
	}

	public void setPayload(byte[] payload) {
		this.payload = payload;
	}

	public ITXCodecHeader getHeader() {
		return header;
	}

	public void setHeader(ITXCodecHeader header) {
		this.header = header;
	}

	public SeqParameterSet getSps() {
		return sps;
	}

	public void setSps(SeqParameterSet sps) {
		this.sps = sps;
	}

	public void setPps(PictureParameterSet pps) {
		this.pps = pps;
	}
}
