/*
 * Reads RTP packets that arrive interleaved in an RTSP byte stream, rebuilds H.264 frames as
 * start-code-prefixed NAL units and hands each completed frame to an RtpClientListener.
 * interleavedPacketReceived parses the 4-byte '$' header and builds an RtpPacket. It also tracks
 * sequence gaps before calling appendFrameData, which appends to payloadBufManager and reports
 * whether the frame is complete. A complete frame goes to notifyRTPListener, then resetFrameData
 * clears the buffer and starts a new packet list. payloadBufManager, rtpList, lastSequenceNumber,
 * skipThisPacket, isThisFirst, sps, pps and idrVal carry state from one packet to the next.
 * Subclasses override appendFrameData and notifyRTPListener to handle other payload formats.
 */
package com.melsalix.stream.rtsp.client;

import com.googlecode.mp4parser.h264.model.PictureParameterSet;
import com.googlecode.mp4parser.h264.model.SeqParameterSet;
import com.melsalix.stream.net.StreamBuffer;
import com.melsalix.stream.net.Transport;
import com.melsalix.stream.net.TransportListener;
import com.melsalix.stream.rtp.RtpClient;
import com.melsalix.stream.rtp.RtpClientListener;
import com.melsalix.stream.rtp.RtpPacket;
import com.melsalix.stream.rtsp.IncompleteMessageException;
import com.melsalix.stream.rtsp.Message;
import com.melsalix.util.ByteUtils;
import com.melsalix.util.ITX_SEED;

import java.io.IOException;
import java.net.URI;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class ItxRtpClient implements RtpClient, RTSPInterleaveListener,
		TransportListener {
	
	/**
	 * Return codes of appendFrameData: complete makes the caller deliver and reset the frame,
	 * while incomplete or unknown keep it accumulating.
	 */
	protected static final int PACKET_COMPLETE = 0x00;
	protected static final int PACKET_INCOMPLETE = 0x01;
	protected static final int PACKET_UNKNOWN = -1;
	
	static final int H264_NAL_FU_A = 28;
	static final int H264_NAL_FU_B = 29;
	static final int H264_MASK_NAL_FU_A_HEADER_START_BIT = 0x80; // first bit
																	// of byte
	static final int H264_MASK_NAL_FU_A_HEADER_END_BIT = 0x40; // second bit of
																// byte
	static final int H264_MASK_NAL_FU_A_HEADER_NAL_U_TYPE = 0x1f; // lower 5
																	// bits of
																	// first
																	// byte
	
	static final int H264_NAL_MTAP16 = 26;
	static final int H264_NAL_MTAP24 = 27;
	
	static final int H264_NAL_STAP_A = 24;
	static final int H264_NAL_STAP_B = 25;
	static final int H264_NAL_SINGLE_MAX = 23;
	
	
	static final int H264_NAL_SEI = 6;
	static final int H264_NAL_SPS = 7;
	static final int H264_NAL_PPS = 8;
	
	static final int H264_NAL_I_FRAME = 5;
	static final int H264_NAL_P_FRAME = 1;
	
	private List<RtpPacket> outstanding = new ArrayList<RtpPacket>();
	/**
	 * Packets of the frame under assembly; resetFrameData replaces the list rather than clearing
	 * it, so a listener keeps the list it was given.
	 */
	protected List<RtpPacket> rtpList ;
	/**
	 * Zero means there is no reference number, so the gap check is skipped.
	 */
	protected int lastSequenceNumber = 0;
	/**
	 * Marks the frame under assembly as damaged; when it completes, it is discarded instead of
	 * delivered.
	 */
	protected boolean skipThisPacket = false;
	
	byte [] tmpJumpTest =new byte[8];
	
	
	
	int payload_index = 0;
	
	/**
	 * Until the first IDR start is appended (see appendStoredSpsPps), FU-A continuation fragments
	 * are ignored.
	 */
	protected boolean isThisFirst = true;	
	
	
	/**
	 * NAL type of the last slice or FU-A start fragment, passed to notifyRTPListener.
	 */
	private byte idrVal;
	
	private SeqParameterSet seqParameterSet;

	private PictureParameterSet pictureParameterSet;

	private Transport transport;

	/**
	 * SPS stored with its NAL header byte and written in front of each IDR frame.
	 */
	protected byte[] sps;
	protected byte[] pps;
	protected RTSPInterleaveListener interleavedListener;

	protected RtpClientListener clientListener;
	
	/**
	 * Growable byte buffer for one frame. offset and length always advance together and are reset
	 * together, so appends are strictly sequential. The array is kept across frames and only
	 * grows.
	 */
	protected static class PayloadBufManager {
		private int offset = 0;

		private int length = 0;
		
		private byte[] payloadFrameBuffer = null;

		/**
		 * Grows to exactly the needed size and copies the old contents; it never shrinks.
		 */
		private void allocate(int neededLength) {
			int currentLength = (payloadFrameBuffer == null) ? 0
					: payloadFrameBuffer.length;
			if (payloadFrameBuffer == null) {
				payloadFrameBuffer = new byte[neededLength];
			}
			else if (currentLength < neededLength  ) {
				
				byte[] newBuffer = new byte[neededLength];
	
				System.arraycopy(payloadFrameBuffer, 0, newBuffer, 0, payloadFrameBuffer.length);
				payloadFrameBuffer = newBuffer;
			}
		}

		/**
		 * Returns a copy of the bytes written so far, so the caller may keep it after reset.
		 * Returns null when nothing has been written.
		 */
		public byte [] get() {

			if(payloadFrameBuffer == null || length <= 0 ){
				return null;
			}
			
			byte[] destContents = new byte[length];
			System.arraycopy(payloadFrameBuffer, 0, destContents, 0, length);
			
			return destContents;
			
		}

		/**
		 * Returns the new end offset. For example, with offset 10 and srcLength 4 it returns 14
		 * and grows the array to at least 14 bytes.
		 */
		public int arraycopy(byte[] src, int srcPos, int srcLength) {
			int ret = offset + srcLength;
			if(payloadFrameBuffer == null || payloadFrameBuffer.length < ret){
				allocate(ret);
			}
			
			System.arraycopy(src, srcPos, payloadFrameBuffer, offset, srcLength);
			offset += srcLength;
			length += srcLength;
			
			return ret;
			
		}

		/**
		 * Drains src from its position to its limit, which also advances src's position.
		 */
		public int read(ByteBuffer src) {
			int ret = offset + src.remaining();
			int srcLength = src.remaining();
			if (payloadFrameBuffer == null
					|| payloadFrameBuffer.length < ret) {
				allocate(ret);
			}

			src.get(payloadFrameBuffer, offset, srcLength);
			offset += srcLength;
			length += srcLength;
			return ret;
		}

		/**
		 * The array is kept for reuse; only the write position is cleared.
		 */
		public void reset() {
			offset = 0;
			length = 0;

		}

		public int getLength() {
			return length;
		}

	}
	
	protected PayloadBufManager payloadBufManager = new PayloadBufManager();

	public ItxRtpClient() {
		rtpList = new ArrayList<RtpPacket>();
	}
	
	@Override
	public void remoteDisconnection(Transport transport) throws Throwable {
		synchronized (outstanding) {

		}
	}

	@Override
	public void setTransport(Transport transport) {
		this.transport = transport;
		this.transport.setTransportListener(this);
	}

	@Override
	public Transport getTransport() {
		return transport;
	}

	@Override
	public void setClientListener(RtpClientListener listener) {
		this.clientListener = listener;
	}

	@Override
	public boolean interleavedPacketReceived(StreamBuffer buffer)
			throws IOException {
		// compId 0 leaves every decryption bit clear, so the null seed is never used.
		return interleavedPacketReceived(buffer, 0,null, false);
	}

	@Override
	public boolean interleavedPacketReceived(StreamBuffer buffer, int compId, ITX_SEED seed, boolean ignore)
			throws IOException {

		// The buffer is expected in write mode, with position equal to the bytes received. The
		// read-only duplicate lets flip and limit below leave the shared buffer's own position and
		// limit untouched.
		ByteBuffer frameBuffer = buffer.getData().asReadOnlyBuffer();
		
		// Fewer than 4 bytes means the interleaved header itself is not complete yet.
		if(frameBuffer.position() < 4 ){
			return false;
		}
	
		frameBuffer.flip();
		
		// '$' marks an interleaved frame; the second byte is the channel
		if(frameBuffer.get(0) != 36 || frameBuffer.get(1) >= 0x0f){
			return false;
		}
		
		byte[] buff = new byte[4];
		byte marker = frameBuffer.get(1);
		frameBuffer.get(buff);
		
		// Payload length comes from bytes 2 and 3 of the header; a negative result is rejected.
		int length = ByteUtils.toShort(buff, 2);
		payload_index = length ;
		if (length < 0) {
			return false;
		}
		
		payload_index = length - frameBuffer.remaining();
		
		// For example, a declared length of 1400 with 1000 bytes buffered throws here. Nothing has
		// been discarded by then.
		if (frameBuffer.remaining() < length) {
			throw new IncompleteMessageException();
		}
		// Limiting to this packet keeps the following interleaved frames in the buffer out of the
		// slice.
		frameBuffer.limit(frameBuffer.position()+length);
		// Ignored packets are consumed whole, 4 header bytes plus payload, without being parsed.
		if(ignore){
			buffer.discardData(length + 4);
			return true;
		}

		ByteBuffer rtpPayloadBuf = frameBuffer.slice();
		RtpPacket rtp = makeRTPPacket(rtpPayloadBuf);
		
		// a gap in sequence numbers drops the frame being assembled
		if( (lastSequenceNumber != 0) && !skipThisPacket && ( (lastSequenceNumber+1) < rtp.getRtpHeader().getSN())){
			skipThisPacket = true;
		}
		
		this.lastSequenceNumber = rtp.getRtpHeader().getSN();
		
		// Moving past the RTP header makes the slice taken below start at the first payload byte.
		rtpPayloadBuf.position(rtp.getHeaderLength());
		
		if (rtp.getRtpHeader().getX() == 1) {
			clientListener.RTPExtensionReceived(this, rtp.getRtpHeader().getExtension());
		}
		

		
		// marker holds header byte 1, the interleaved channel, not the RTP marker bit. Only
		// channel 0 is assembled; packets on other channels are consumed and dropped.
		if(marker == 0)
		{
			int pt = rtp.getRtpHeader().getPT();
			// Only payload type 0 and the dynamic range 96–127 are assembled.
			if((pt >= 96 && pt <= 127) || pt == 0 ){
				
				
				rtpList.add(rtp);
				try {
					int rtnCode = appendFrameData(rtp, rtpPayloadBuf.slice(), compId, seed);
					if(rtnCode == 0){ // Complete Packet
						
						
						if(!skipThisPacket){
							byte [] frameData = payloadBufManager.get();
							// get returns null when nothing was appended, for example after a lone
							// PPS packet, so no empty frame is delivered.
							if(frameData != null)
								notifyRTPListener(rtpList, frameData, idrVal, compId, seed);
						}else{
							// After a damaged frame, sequence tracking starts over from the next
							// packet.
							lastSequenceNumber = 0;
						}
						skipThisPacket = false;
						resetFrameData();
					}
			
				} catch (ITX_SEED.UnableDecryptSeedException e) {
					// The frame built so far is dropped when it completes, and the packet is still consumed below.
					skipThisPacket = true;
					e.printStackTrace();
				}
			}else{
				rtp.getRtpHeader().getPT();
			}
			
		}
		
		
		// The packet is consumed whatever its channel, payload type or outcome.
		buffer.discardData(length + 4);
		payload_index = 0;
		return true;
	}


	/**
	 * idrVal is the NAL type of the last FU-A start fragment or single NAL unit slice.
	 */
	protected void notifyRTPListener(List<RtpPacket> rtpList, byte[] frameData, final int idrVal, int compId, ITX_SEED seed)  {
		// The listener receives seqParameterSet as set by setSpsPps, not the raw sps bytes.
		clientListener.RTPPacketReceived(this, rtpList, 
				frameData, 
				idrVal, 
				seqParameterSet,compId,seed);
	}

	@Override
	public RtpPacket makeRTPPacket(byte[] data, int offset, int length) {
		return new RtpPacket(data, offset, length);
	}
	
	@Override
	public RtpPacket makeRTPPacket(ByteBuffer rtpPayloadBuf) {
		return new RtpPacket(rtpPayloadBuf);
	}

	/**
	 * Array-based form of the ByteBuffer variant below, using the same NAL rules except that a
	 * single NAL unit slice is not appended.
	 */
	protected int appendFrameData(RtpPacket rtp, int compId, ITX_SEED seed) throws ITX_SEED.UnableDecryptSeedException {
		int payLoadLength = rtp.getPayloadLength();
		byte[] payload = rtp.getPayload();
		// A payload whose first byte has its top bit set counts as complete and adds nothing.
		int firstByte = (int) payload[0];
		if ((firstByte & 0x80) != 0) {
			return 0;
		}
		int type = firstByte & 0x1f;
		if (type == H264_NAL_SEI) {// SEI
			payloadBufManager.arraycopy(new byte[]{0,0,0,1}, 0, 4);
			payloadBufManager.arraycopy(payload, 0, rtp.getPayloadLength());
			return 0;
		} else if (type == H264_NAL_SPS) {// SPS
			// Decrypted only when bit 2 of compId is set; otherwise the payload array itself is
			// kept as the SPS.
			this.sps= (compId & 2)!= 0 ? 
					seed.decrypt(payload, 1, payload.length, 2)
					: payload;
			return 0;
		} else if (type == H264_NAL_PPS) {// PPS
			return 0;
		} else if (type == H264_NAL_STAP_A
				|| type == H264_NAL_STAP_B
				|| type == H264_NAL_SINGLE_MAX) {// STAP-A
				return 0;
		} else if (type == H264_NAL_FU_A) {// FU-A
			int secondByte = (int) payload[1];
			int nal_unit_type = secondByte & H264_MASK_NAL_FU_A_HEADER_NAL_U_TYPE;
			int nal_header_start_bit = secondByte & H264_MASK_NAL_FU_A_HEADER_START_BIT;
	
			if (nal_header_start_bit > 0) {
				
				byte newNalByte = (byte) (nal_unit_type | (firstByte & 0xe0));
				idrVal = (byte)nal_unit_type;
				
				byte[] startCode = { 0x00, 0x00, 0x00, 0x01 };
				
				if (nal_unit_type == H264_NAL_I_FRAME) {
					appendStoredSpsPps();
				}
				payloadBufManager.arraycopy(startCode, 0, 4);
				if((compId & 1)!= 0){
					
					payload = seed.decrypt(payload, 2, 16, 1);
				}
				payload[1] = newNalByte;
				
				payloadBufManager.arraycopy(payload, 1, payLoadLength-1);
			} else {
				
				if (isThisFirst) {
					return PACKET_INCOMPLETE;
				}
				
				payloadBufManager.arraycopy(payload, 2, payLoadLength-2);
			}
			if(rtp.getRtpHeader().getM() ==1)
				return 0;
			else
				return 1;
		}
	
		return PACKET_UNKNOWN;
	}
	
	/**
	 * rtpPayloadBuf starts at the NAL header byte. Absolute get(index) reads leave its position at
	 * 0 until a branch moves it.
	 */
	protected int appendFrameData(RtpPacket rtp,ByteBuffer rtpPayloadBuf, int compId, ITX_SEED seed) throws ITX_SEED.UnableDecryptSeedException {
		int payLoadLength = rtp.getPayloadLength();
		
			int firstByte = (int) rtpPayloadBuf.get(0);
			
			if ((firstByte & 0x80) != 0) {
				return PACKET_COMPLETE;
			}
			
			int type = firstByte & 0x1f;
			// An SEI NAL unit is written after a start code and ends the frame at once.
			if (type == H264_NAL_SEI) {// SEI
				payloadBufManager.arraycopy(new byte[]{0,0,0,1}, 0, 4);
				payloadBufManager.read(rtpPayloadBuf);
				return PACKET_COMPLETE;
			} else if (type == H264_NAL_SPS) {// SPS
				// Position 0 makes the copy include the NAL header byte.
				rtpPayloadBuf.position(0);
				// The array is reused when the length matches. Copying includes the NAL header
				// byte.
				if(this.sps == null || this.sps.length != rtpPayloadBuf.remaining() ){
					this.sps = new byte[rtpPayloadBuf.remaining()];
				}
				rtpPayloadBuf.get(this.sps);

				if( (compId & 2)!= 0) {
					try {
						this.sps = seed.decrypt(this.sps, 1, this.sps.length, 2);
					} catch (ITX_SEED.UnableDecryptSeedException e) {
						// The SPS is cleared and the exception rethrown, so the caller marks the
						// frame as skipped and later IDR frames get no SPS until a new one
						// arrives.
						this.sps = null;
						throw e;
					}
				}
				return PACKET_COMPLETE;
				
			} else if (type == H264_NAL_PPS) {// PPS
				return PACKET_COMPLETE;
				
			} else if (type >= H264_NAL_P_FRAME && type <= H264_NAL_I_FRAME) {// single NAL unit slice
				idrVal = (byte) type;
				// As at an FU-A IDR start, the stored SPS and PPS go first.
				if (type == H264_NAL_I_FRAME) {
					appendStoredSpsPps();
				}
				payloadBufManager.arraycopy(new byte[]{0,0,0,1}, 0, 4);
				// nalHeaderIndex is the index of the slice's NAL header byte, just after the start
				// code. Decryption begins one byte past it.
				int nalHeaderIndex = payloadBufManager.getLength();
				payloadBufManager.read(rtpPayloadBuf);
				if((compId & 1)!= 0){
					// The manager's array is replaced by whatever decrypt returns, while offset
					// and length stay as they were.
					payloadBufManager.payloadFrameBuffer = seed.decrypt(payloadBufManager.payloadFrameBuffer, nalHeaderIndex + 1, 16, 1);
				}
				// Without the marker bit the frame stays open, so several slices can be gathered
				// into one frame.
				return rtp.getRtpHeader().getM() == 1 ? PACKET_COMPLETE : PACKET_INCOMPLETE;

			} else if (type == H264_NAL_STAP_A
					|| type == H264_NAL_STAP_B
					|| type == H264_NAL_SINGLE_MAX) {// STAP-A
				return PACKET_COMPLETE;
				
			} else if (type == H264_NAL_FU_A) {// FU-A
				int fuIndicator = (int) rtpPayloadBuf.get(0);
				int secondByte = (int) rtpPayloadBuf.get(1);
				int nal_unit_type = secondByte & H264_MASK_NAL_FU_A_HEADER_NAL_U_TYPE;
				byte nal_header_start_bit = (byte) (secondByte & H264_MASK_NAL_FU_A_HEADER_START_BIT);
		
				if ((nal_header_start_bit & H264_MASK_NAL_FU_A_HEADER_START_BIT) > 0) {
					// The original NAL header is rebuilt from the top three bits of the FU
					// indicator and the type bits of the FU header. For example, indicator 0x7C
					// with FU header 0x85 gives type 5 and header 0x65.
					byte newNalByte = (byte) (nal_unit_type | (fuIndicator & 0xE0));
					
					//Nal Type 5: I Frame
					idrVal = (byte)nal_unit_type;
					
					byte[] startCode = { 0x00, 0x00, 0x00, 0x01 };
					if (nal_unit_type == H264_NAL_I_FRAME) {
						appendStoredSpsPps();
					}
					payloadBufManager.arraycopy(startCode, 0, 4);
					int nalHeaderIndex = payloadBufManager.getLength();
					// Position 1 also copies the FU header byte. That byte lands where the NAL
					// header belongs and is overwritten below.
					rtpPayloadBuf.position(1);
					payloadBufManager.read(rtpPayloadBuf);
					
					if((compId & 1)!= 0){
						payloadBufManager.payloadFrameBuffer = seed.decrypt(payloadBufManager.payloadFrameBuffer, nalHeaderIndex + 1, 16, 1);
					}
					
					// This is written after decryption, whose range starts one byte past this
					// index.
					payloadBufManager.payloadFrameBuffer[nalHeaderIndex] = newNalByte;
				} else {
					// A continuation fragment that arrives before any IDR start is dropped without
					// being appended.
					if (isThisFirst) {
						return PACKET_INCOMPLETE;
					}
					// Skips the FU indicator and FU header, keeping only fragment data.
					rtpPayloadBuf.position(2);
					payloadBufManager.read(rtpPayloadBuf);
				}
				if(rtp.getRtpHeader().getM() ==1)
					return PACKET_COMPLETE;
				else
					return PACKET_INCOMPLETE;
			}
		// Types 0, 9–22, 26, 27 and 29–31 end here with nothing appended, and the caller keeps the
		// frame open.
		return PACKET_UNKNOWN;
	}
	
	/**
	 * Writes the stored SPS and PPS, each after a start code, ahead of an IDR frame; from then on
	 * continuation fragments are accepted.
	 */
	private void appendStoredSpsPps() {
		byte[] startCode = { 0x00, 0x00, 0x00, 0x01 };
		if (sps != null){
			payloadBufManager.arraycopy(startCode, 0, 4);
			payloadBufManager.arraycopy(sps, 0, sps.length);
		}
		if (pps != null){
			payloadBufManager.arraycopy(startCode, 0, 4);
			payloadBufManager.arraycopy(pps, 0, pps.length);
		}
		isThisFirst = false;
	}

	protected void resetFrameData() {

		payloadBufManager.reset();
		// A new list rather than clear(), so the list already passed to the listener is left
		// intact.
		rtpList = new ArrayList<RtpPacket>();
	}
	
	public void setSpsPps_b(byte[] sps, byte[] pps) {
		
		// Stored as given and written verbatim after start codes, so they are expected in the same
		// form as the SPS captured above, header byte included. This is the only place pps is set.
		this.sps = sps;
		this.pps = pps;
		
	}
	public void setSpsPps(SeqParameterSet seqParSet, PictureParameterSet picParSet) {
		this.seqParameterSet = seqParSet;
		this.pictureParameterSet = picParSet;
		
	}

	
	/**
	 * Transport callbacks do nothing here; packets reach this client through
	 * interleavedPacketReceived instead.
	 */
	@Override
	public void connected(Transport transport) throws Throwable {
		
	}

	@Override
	public void EOFreceived(Transport transport, String message) {
		
	}

	@Override
	public void error(Transport source, Message msg, Throwable e) {
		
	}

	@Override
	public void error(Transport source, Throwable e) {
		
	}

	@Override
	public RTSPInterleaveListener getInterleaveListener() {
		
		return null;
	}

	@Override
	public URI getURI() {
		
		return null;
	}

	@Override
	public void dataReceived(Transport source, byte[] data, int bytesRead)
			throws Throwable {
		
	}

	@Override
	public void dataSent(Transport source) throws Throwable {
		
	}
	
}
