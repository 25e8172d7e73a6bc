/*
 * Decodes the fixed twelve-byte start of an RTP packet into a value object, either from a byte
 * array starting at index 0 or from a ByteBuffer at its current position. Each factory fills the
 * private fields directly, and the getters and toString only read them back, so a header does not
 * change after parsing.
 */
package com.melsalix.stream;

import com.melsalix.utils.ByteUtils;

import java.nio.ByteBuffer;

public class RTPHeader {

	private int version;
	private boolean padding;
	private boolean extension;
	private int csi_count;
	private boolean marker;
	private int sequenceNum;
	private long timeStamp;
	private long syncSourceID;

	/**
	 * Reads bytes 0 to 11 of data, and a shorter array throws ArrayIndexOutOfBoundsException. The
	 * low seven bits of byte 1 are not kept.
	 */
	public static RTPHeader getRTPHeader(byte[] data){
		
		RTPHeader rtpHeader = new RTPHeader();
		
		// The array is eight bytes so that each 32-bit field lands in slots 4 to 7, with slots 0
		// to 3 left zero before ByteUtils.toLong reads it.
		byte[] timestamp = new byte[8];
		byte[] seq = new byte[2];

		// Example: a first byte of 0x80 gives version (0x80 >>> 6) = 2, padding and extension
		// false, and csi_count 0.
		rtpHeader.version = (data[0] & 0xc0) >>> 6;
		rtpHeader.padding = (data[0] & 0x20) == 0x20 ? true : false;
		rtpHeader.extension = (data[0] & 0x10) == 0x10 ? true : false;
		rtpHeader.csi_count = data[0] & 0xf;

		rtpHeader.marker = (data[1] & 0x80) == 0x80 ? true : false;

		System.arraycopy(data, 2, seq, 0, 2);
		rtpHeader.sequenceNum = ByteUtils.toInt(seq);

		System.arraycopy(data, 4, timestamp, 4, 4);
		rtpHeader.timeStamp = ByteUtils.toLong(timestamp);

		// The timestamp array is reused: only slots 4 to 7 are overwritten, and slots 0 to 3 are
		// still zero.
		System.arraycopy(data, 8, timestamp, 4, 4);
		rtpHeader.syncSourceID = ByteUtils.toLong(timestamp);

		return rtpHeader;
	}
	
	/**
	 * Consumes exactly twelve bytes with relative gets, so the buffer's position advances.
	 * Multi-byte fields are read in the buffer's byte order, and fewer than twelve remaining bytes
	 * throw BufferUnderflowException.
	 */
	public static RTPHeader getRTPHeader(ByteBuffer buff){
		
		RTPHeader rtpHeader = new RTPHeader();
		
		byte firstByte = buff.get();
		rtpHeader.version = (firstByte & 0xc0) >>> 6;
		rtpHeader.padding = (firstByte & 0x20) == 0x20 ? true : false;
		rtpHeader.extension = (firstByte & 0x10) == 0x10 ? true : false;
		rtpHeader.csi_count = firstByte & 0xf;

		byte secondByte = buff.get();
		rtpHeader.marker = (secondByte & 0x80) == 0x80 ? true : false;
		// The masks keep these fields unsigned, so a sequence of 0xFFFF gives 65535 instead of -1.
		rtpHeader.sequenceNum = buff.getShort() & 0xffff;
		rtpHeader.timeStamp = buff.getInt() & 0xffffffffL;
		rtpHeader.syncSourceID = buff.getInt() & 0xffffffffL;
		
		return rtpHeader;
	}
	

	public int getVersion() {
		return version;
	}

	public boolean isPadding() {
		return padding;
	}

	public boolean isExtension() {
		return extension;
	}

	public int getCsi_count() {
		return csi_count;
	}

	public boolean isMarker() {
		return marker;
	}

	public int getSequenceNum() {
		return sequenceNum;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public long getSyncSourceID() {
		return syncSourceID;
	}


	@Override
	public String toString() {
		String str = "================ RTP HEADER ============================\n";
		str += "VERSION : "+this.version + "\n" ;
		str += "PADDING : "+this.padding+ "\n";
		str += "EXTENSION : "+this.extension+ "\n";
		str += "CSI_COUNT : "+this.csi_count+ "\n";
		str += "MARKER : "+this.marker+ "\n";
		str += "SEQ : "+this.sequenceNum+ "\n";
		str += "TIME : "+this.timeStamp+ "\n";
		str += "SyncSourceId : "+this.syncSourceID+ "\n";

		return str;
	}

}
