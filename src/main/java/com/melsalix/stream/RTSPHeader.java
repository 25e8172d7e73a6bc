/*
 * Decodes the four-byte prefix of interleaved data on an RTSP connection: a delimiter byte, a
 * channel byte and a two-byte payload length. The array form reads indices 0 to 3. The ByteBuffer
 * form consumes four bytes from the current position and masks the length into the range 0 to
 * 65535, so 0xFFFF gives 65535.
 */
package com.melsalix.stream;

import com.melsalix.utils.ByteUtils;

import java.nio.ByteBuffer;

public class RTSPHeader {

	private byte delimiter;
	private byte channelId;
	private int payloadLen;

	public static RTSPHeader setRTSPHeader(byte[]  data) {
		RTSPHeader rtspHeader = new RTSPHeader();
		byte[] pyaloadLen = new byte[2]; 
	
		rtspHeader.delimiter = data[0];
		rtspHeader.channelId = data[1];
		System.arraycopy(data, 2, pyaloadLen,  0, 2);
		rtspHeader.payloadLen = ByteUtils.toInt(pyaloadLen);

		return rtspHeader;
	}
	
	public static RTSPHeader setRTSPHeader(ByteBuffer  buff){
		RTSPHeader rtspHeader = new RTSPHeader();

		rtspHeader.delimiter = buff.get();
		rtspHeader.channelId = buff.get();
		rtspHeader.payloadLen = buff.getShort() & 0xFFFF;

		return rtspHeader;
	}

	public byte getDelimiter() {
		return delimiter;
	}

	public byte getChannelId() {
		return channelId;
	}

	public int getPayloadLen() {
		return payloadLen;
	}

	@Override
	public String toString() {
		String str = "========= RTSP HEADER ==================================\n";
		str += "Magig : "+delimiter +"\n";
		str += "Channel : "+this.channelId + "\n";
		str += "Length : "+this.payloadLen + "\n";
		
		return str ;
	}

}
