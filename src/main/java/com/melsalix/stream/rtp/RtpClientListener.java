package com.melsalix.stream.rtp;

import com.melsalix.util.ITX_SEED;

import java.util.List;

/**
 * Frames rebuilt by an RtpClient.
 */
public interface RtpClientListener {

	/**
	 * @param packets the RTP packets of the frame
	 * @param frame the frame data
	 * @param frameType the H.264 NAL type of the frame, or the ITX frame type it maps to
	 * @param header the frame's ITXCodecHeader, or the stream's SeqParameterSet
	 * @param compId the ITX_SEED.ENC_TYPE_* bits of the encrypted parts
	 * @param seed their key
	 */
	void RTPPacketReceived(RtpClient client, List<RtpPacket> packets, byte[] frame, int frameType,
			Object header, int compId, ITX_SEED seed);

	void RTPExtensionReceived(RtpClient client, byte[] extension);

	void generalError(RtpClient client, Throwable cause);
}
