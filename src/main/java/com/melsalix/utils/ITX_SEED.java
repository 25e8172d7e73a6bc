/*
 * Builds a 16-byte SEED user key from prefix plus suffix, padding it with address bytes. It
 * expands that key once into 32 round keys through SEED_KISA and decrypts the leading 16-byte
 * blocks of a packet in place. The constructor has to build the key before getRoundKey, because
 * the round keys are cached on the first call.
 */
package com.melsalix.utils;

import java.math.BigInteger;
import java.nio.ByteBuffer;

import com.melsalix.util.SEED_KISA;

public class ITX_SEED {

	private final static boolean DEBUG = false;
	private byte[] macaddr = new byte[]{0x00, 0x11, 0x60, 0x00, 0x73};
	
	private String keyStr;
	private byte[] pbUserKey = new byte[16];
	private int[] pdwRoundKey = null;
	private byte[] decryptData = new byte[16];

	public ITX_SEED(String keySuffix, String keyPrefix, String macaddrStr) {
		if (macaddrStr != null) macaddr = ByteUtils.toBytes(macaddrStr, 16);
		makePbKey(keySuffix, keyPrefix, macaddr);
		getRoundKey();
	}
	
	private void makePbKey(final String keySuffix, final String keyPrefix, final byte[] macaddr) {
		String key = keyPrefix + keySuffix;       
		int macaddrLength = macaddr.length;
		
		// A key of 16 or more characters uses its first 16 characters and ignores the address. A
		// shorter key has address bytes appended, capped at 16 bytes in total, and any bytes left
		// over stay zero. For example, 10 characters plus the 5-byte default address gives 15
		// bytes and one zero.
		if (key.length() >= 16) {
			this.keyStr = key;
			pbUserKey = key.substring(0, 16).getBytes(); 
			 
		} else {
			if (key.length() + macaddrLength > 16) {
				macaddrLength = 16 - key.length();
			}
			
			System.arraycopy(key.getBytes(), 0, pbUserKey, 0, key.length());
			System.arraycopy(macaddr, 0, pbUserKey, key.length(), macaddrLength);
		}
		
		debug(getClass().getSimpleName(), "USER KEY=" + new BigInteger(pbUserKey).toString(16));
	
	}
	
	public int[] getRoundKey() {
		if (pdwRoundKey == null) {
			pdwRoundKey = new int[32];
			SEED_KISA.SeedRoundKey(pdwRoundKey, pbUserKey);
		}
		return pdwRoundKey;
	}

	public byte[] decrypt(byte[] data, int packetSize) {
		int i;
		final int TEST = data.length;
		ByteBuffer wrapBuf = ByteBuffer.wrap(data);
		byte[] bufArray = new byte[16];
		int lastLoop = 8;
		
		// At most 8 blocks (128 bytes) are decrypted. A smaller packetSize gives packetSize / 16
		// blocks, so for 40 only 2 blocks are decrypted and bytes 32 to 39 stay as they were. data
		// must hold that many blocks, or get throws BufferUnderflowException.
		if (packetSize < 128) {
			lastLoop = packetSize / 16;
		}
		
		for (i = 0; i < lastLoop; i++) {
			wrapBuf.get(bufArray);
			
			debug("LiveReceiver", "orig: " + com.melsalix.util.HexUtils.toHexString(bufArray, 16));
			
			// decryptData is an instance field reused by every call, and each block is copied back
			// over its own ciphertext in data.
			SEED_KISA.SeedDecrypt(bufArray, pdwRoundKey, decryptData);
			
			for (int j = 0; j < 16; j++) {
				data[i * 16 + j] = decryptData[j];
			}
			
			debug("LiveReceiver", "128-bit 2: " + i + ":" + com.melsalix.util.HexUtils.toHexString(data, 16*i, 16) + "|" + com.melsalix.util.HexUtils.toHexString(bufArray, 16));
		}
		
		return data;
	}
	
	private void debug(String tag, String msg) {
		if(ITX_SEED.DEBUG) {
			System.out.println(tag + ": " + msg);
		}
	}

}
