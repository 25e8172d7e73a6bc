/*
 * Receives RTP packets whose payloads form frames that begin with a fixed 24-byte codec header,
 * instead of the H.264 NAL units handled by ItxRtpClient. The base interleavedPacketReceived calls
 * the ByteBuffer appendFrameData here for each packet. That method appends the raw payload to the
 * shared payloadBufManager until the RTP marker bit ends the frame. The base class then passes the
 * gathered bytes to notifyRTPListener. That method parses the header, maps its frame type,
 * decrypts the body under certain conditions and hands the body to the client listener, after
 * which the base class resets the frame buffer.
 */
package com.melsalix.stream.rtsp.client;

import com.melsalix.stream.rtp.RtpPacket;
import com.melsalix.stream.rtsp.IncompleteMessageException;
import com.melsalix.stream.rtsp.MessageBuffer;
import com.melsalix.util.ByteUtils;
import com.melsalix.util.ITX_SEED;
import com.melsalix.util.icodecHeader.ITXCodecHeader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

public class DvrRtpClient extends ItxRtpClient{
	// length of the ITX codec header in front of each frame
	private static final int ITX_HEADER_LEN = 24;

	/**
	 * Header of the most recently delivered frame; each call to notifyRTPListener replaces it.
	 */
	private ITXCodecHeader itxheader;
	/**
	 * Scratch array that receives the first 24 bytes of every completed frame; it is reused from
	 * frame to frame rather than allocated each time.
	 */
	final byte[] iHeader = new byte[ITX_HEADER_LEN];
	public boolean __NOT_USE_interleavedPacketReceived2(MessageBuffer buffer, int compId) throws IOException {
		ByteArrayInputStream is = new ByteArrayInputStream(buffer.getData(),buffer.getOffset(),buffer.getLength());
		int available = is.available();
		byte [] data = buffer.getData();
	
		int c = is.read();
		// '$' marks an interleaved frame
		if (c != 36) {
			return false;
		}
		byte[] tmp= new byte[4];
		is.reset();
		int nr1 = is.read(tmp);
		int length = ByteUtils.toShort(tmp,2);
		
		byte ch = tmp[1];
		if (length < 0) {
			return false;
		}

		byte []rtpBytes = new byte[length]; 
		int nr = is.read(rtpBytes);
		if (nr < length) {
			is.reset();
			throw new IncompleteMessageException();
		}
		

		if(ch == 0){
			
			RtpPacket rtp2 = makeRTPPacket(rtpBytes,0,length);
			
			if(rtp2.getRtpHeader().getM() == 1){
				if (rtp2.getPayload() == null || rtp2.getPayloadLength() < ITX_HEADER_LEN
						|| rtp2.getPayload().length < rtp2.getPayloadLength()) {
					buffer.setused(length + 4);
					buffer.discardData();
					return true;
				}
				itxheader = ITXCodecHeader.getITXHeader(ByteBuffer.wrap(rtp2.getPayload(),0,ITX_HEADER_LEN).array());
				
				int verLen = rtp2.getPayloadLength() - ITX_HEADER_LEN;
				byte [] header = new byte[verLen];
				System.arraycopy(rtp2.getPayload(), ITX_HEADER_LEN, header, 0, verLen);
			}else{
				ByteBuffer payloadBuf = ByteBuffer.wrap(rtp2.getPayload());
				byte [] payLoad = rtp2.getPayload();
				int payLoadLength = rtp2.getPayloadLength();
			}
		}
	
		buffer.setused(length + 4);
		buffer.discardData();
		return true;
	}


	protected void __NOT_USE_notifyRTPListener(RtpPacket rtp,int jsg, int compId) {
		
		byte [] frame = payloadBufManager.get();
		if (frame == null || jsg < ITX_HEADER_LEN || frame.length < jsg) {
			return;
		}
		int verLen = jsg - ITX_HEADER_LEN;
		byte [] header = new byte[verLen];
		System.arraycopy(frame, ITX_HEADER_LEN, header, 0, verLen);
		
		byte [] jump = new byte[ITX_HEADER_LEN];
		System.arraycopy(frame, 0, jump, 0, ITX_HEADER_LEN);
		
		itxheader = ITXCodecHeader.getITXHeader(jump);
	}
	
	/**
	 * frameData is the whole frame gathered by appendFrameData. Its first 24 bytes are the codec
	 * header and the rest is the body passed on. Frames shorter than the header are dropped
	 * without notifying the listener.
	 */
	@Override
	protected void notifyRTPListener(List<RtpPacket> rtpList,byte[] frameData, int idrVal, int compId, ITX_SEED seed) {
		
		if (frameData == null || frameData.length < ITX_HEADER_LEN) {
			return;
		}
		// For example, a 1024-byte frame yields a 1000-byte body copied from offset 24.
		int verLen = frameData.length - ITX_HEADER_LEN;
		byte [] header = new byte[verLen];
		
		System.arraycopy(frameData, ITX_HEADER_LEN, header, 0, verLen);
		int jumpHeaderLen = ITX_HEADER_LEN;
		
		System.arraycopy(frameData, 0, iHeader, 0, jumpHeaderLen);
		
		itxheader = ITXCodecHeader.getITXHeader(iHeader);
		byte h264FrameType = itxheader.getFrameType();
		
		// map the ITX frame type to the type reported to the listener
		if(itxheader.getFrameType() == 1 
				|| itxheader.getFrameType() == 5){
			h264FrameType = 5;
		}else if(itxheader.getFrameType() == 0){
			h264FrameType = 1;
			
		}else if(itxheader.getFrameType() == 10){
			h264FrameType = 10;
		} else if(itxheader.getFrameType() == 4
				|| itxheader.getFrameType() == 8 ){
			h264FrameType = itxheader.getFrameType();
		}else{
			// Any other frame type, for example 2 or 3, ends here and never reaches the listener.
			return;
		}

		
			// The body is decrypted only when compId is positive, a seed is given, the frame type
			// is not 10, the codec type is one of the five listed values, and bit 0x100 of compId
			// is set. DvrRtspClient.setEncryption sets that bit for a key containing "video1".
			if( compId >0 && seed != null 
					&& itxheader.getFrameType() != 10 ) {
				if( itxheader.getCodecType() == 1
						|| itxheader.getCodecType() == 2
						|| itxheader.getCodecType() == 6
						|| itxheader.getCodecType() == 7
						|| itxheader.getCodecType() == 10 ) {
					if((compId & 0x100)!= 0){
						try {
							
							// If decryption fails, the exception is printed and the body is still
							// delivered undecrypted.
							header = seed.decrypt(header, 128, 256);
						} catch (ITX_SEED.UnableDecryptSeedException e) {
							e.printStackTrace();
						}
					}
				}
			
			}
			
		// Catching here keeps a listener exception from leaving the base interleavedPacketReceived
		// before it resets the frame buffer and discards the packet.
		try{
			clientListener.RTPPacketReceived(this, rtpList, header, h264FrameType,itxheader,compId,seed);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Array form: it appends the whole payload without looking at any NAL byte, so no start codes,
	 * SPS or PPS are added. It returns 0 (complete) when the marker bit is set and 1 otherwise.
	 */
	@Override
	protected int appendFrameData(RtpPacket rtp, int compId, ITX_SEED seed) {
		int payLoadLength = rtp.getPayloadLength();
		byte [] payload = rtp.getPayload();
		 
		payloadBufManager.arraycopy(rtp.getPayload(), 0, rtp.getPayloadLength());
		
		if(rtp.getRtpHeader().getM() == 1){
			
			return 0;
		}else{
			return 1;
		}
	}
	
	/**
	 * The base class calls this form with a slice that starts after the RTP header, so only
	 * payload bytes are appended. It never returns PACKET_UNKNOWN and never throws, so every
	 * packet with an accepted payload type adds to the current frame.
	 */
	@Override
	protected int appendFrameData(RtpPacket rtp,ByteBuffer rtpPayloadBuf, int compId, ITX_SEED seed) {
		
		rtp.getPayloadLength();
		payloadBufManager.read(rtpPayloadBuf);
		if (rtp.getRtpHeader().getM() == 1) {// marker bit set: frame complete
			return 0;
		} else {
			return 1;
		}

	}
	

}
