/*
 * Derives a 16-byte SEED user key from a phone number, a user key and MAC-address bytes, then
 * decrypts byte buffers in place in 16-byte blocks. The constructor builds the user key and
 * expands it once into the 32-word round key. decrypt reads that round key directly from the
 * field.
 */
package com.melsalix.util;

import java.nio.ByteBuffer;

public class ITX_SEED {
	final public static int ENC_TYPE_CAM_H264 		= 0x00000001;
	final public static int ENC_TYPE_CAM_H264_SPS	= 0x00000002;
	final public static int ENC_TYPE_CAM_H264_PPS	= 0x00000004;
	final public static int ENC_TYPE_CAM_JPEG		= 0x00000008;
	final public static int ENC_TYPE_CAM_AUDIO		= 0x00000010;

	final public static int ENC_TYPE_DVR_H264		= 0x00000100;
	final public static int ENC_TYPE_DVR_JPEG		= 0x00000200;
	final public static int ENC_TYPE_DVR_AUDIO		= 0x00000400;

	private String keyStr;
	private byte[] macaddr = { 0x00, 0x11, 0x60, 0x00, 0x73 };
	private byte[] pbUserKey = new byte[16];
	private int[] pdwRoundKey = null;
	private byte[] decryptData = new byte[16];

	public class UnableDecryptSeedException extends Exception {
		private static final long serialVersionUID = 1350446364719164087L;
	}
	
	
	
	public ITX_SEED( String userKey, String phoneNumber, String macaddr ) throws IllegalArgumentException {
		if( macaddr != null ) {
			this.macaddr = ByteUtils.toBytes( macaddr.trim(), 16 );
		}

		makePbKey( userKey, phoneNumber, this.macaddr );

		getRoundKey();
	}

	private void makePbKey( String userKey, String phoneNumber, byte[] macaddr ) {
		phoneNumber = phoneNumber + userKey;

		// With 16 or more characters, only the first 16 form the key. Shorter strings are padded
		// with MAC bytes, and any bytes still unfilled keep the array's initial zeros; for
		// example, 10 characters plus the 5 default MAC bytes leave byte 15 zero.
		if( phoneNumber.length() >= 16 ) {
			this.keyStr = phoneNumber;
			this.pbUserKey = phoneNumber.substring( 0, 16 ).getBytes();
		} else {

			// pad the short key with the MAC address bytes up to 16 bytes
			int macLength = macaddr.length;

			if((phoneNumber.length() + macaddr.length) > 16) {
				macLength = 16 - phoneNumber.length();
			}
			
			System.arraycopy( phoneNumber.getBytes(), 0, this.pbUserKey, 0, phoneNumber.length() );
			System.arraycopy( macaddr, 0, this.pbUserKey, phoneNumber.length(), macLength );
		}
	}
	
	public int[] getRoundKey() {
		if( this.pdwRoundKey == null ) {
			this.pdwRoundKey = new int[ 32 ];
			SEED_KISA.SeedRoundKey( this.pdwRoundKey, this.pbUserKey );
		}
		
		return this.pdwRoundKey;
	}
	
	public byte[] decrypt( byte[] source, int offset, int length, int encType ) throws UnableDecryptSeedException {

		if( length < 16 ) {
			return source;
		}

		// When the buffer ends before offset+length, length shrinks to the whole blocks that fit,
		// so 30 bytes at offset 0 with length 40 gives 16. A trailing partial block is never
		// decrypted.
		if( source.length < ( offset + length ) ) {
			length = ( ( ( source.length - offset ) / 16 ) * 16 );
		}
		
		ByteBuffer data = ByteBuffer.wrap( source, offset, length );
		byte[] block = new byte[ 16 ];
		int blockCount = ( length / 16 );

		for(int i = 0; i < blockCount; i++) {
			data.get( block );
			// decryptData is one scratch block reused for every block. Each result is copied back
			// over the same 16 bytes of source, so the array returned is the input array.
			SEED_KISA.SeedDecrypt( block, this.pdwRoundKey, this.decryptData );
			
			for(int j = 0; j < 16; j++) {
				source[ ( i * 16 ) + j + offset ] = this.decryptData[ j ];
			}
		}
		
		return source;
	}

	public byte[] decrypt( byte[] source, int length, int encType ) throws UnableDecryptSeedException {
		return decrypt( source, 0, length, encType );
	}
}
