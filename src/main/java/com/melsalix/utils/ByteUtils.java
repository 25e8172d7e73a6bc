package com.melsalix.utils;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Byte helpers for the stream headers: "L" methods read little-endian (the ITX codec header),
 * the others big-endian (network order). toHexString comes from HexUtils.
 */
public class ByteUtils extends com.melsalix.util.HexUtils {

	public static int toLInt(byte[] b, int offset) {
		return (b[offset] & 0xFF) | ((b[offset + 1] & 0xFF) << 8) | ((b[offset + 2] & 0xFF) << 16) | ((b[offset + 3] & 0xFF) << 24);
	}

	/* the four bytes at offset, little-endian, unsigned */
	public static long toLLong(byte[] b, int offset) {
		return toLInt(b, offset) & 0xFFFFFFFFL;
	}

	/* two bytes at offset, big-endian */
	public static short toShort(byte[] b, int offset) {
		return (short) (((b[offset] & 0xFF) << 8) | (b[offset + 1] & 0xFF));
	}

	/* the whole array, big-endian, unsigned */
	public static int toInt(byte[] b) {
		return (int) toLong(b);
	}

	public static long toLong(byte[] b) {
		long value = 0;
		for (byte v : b) {
			value = (value << 8) | (v & 0xFF);
		}
		return value;
	}

	public static int unsignedByte(byte b) {
		return b & 0xFF;
	}

	public static int unsignedByte(int b) {
		return b & 0xFF;
	}

	public static int unsignedByte(long b) {
		return (int) (b & 0xFF);
	}

	/* digits in the given radix, two a byte; separators such as ':' or '-' are skipped ("00:11:60" -> 00 11 60) */
	public static byte[] toBytes(String digits, int radix) {
		String s = digits.replaceAll("[^0-9A-Za-z]", "");
		byte[] bytes = new byte[s.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(s.substring(i * 2, i * 2 + 2), radix);
		}
		return bytes;
	}

	public static JSONObject convertBase64ToJSONObject(String base64) throws JSONException {
		return new JSONObject(new String(Base64.decode(base64, Base64.DEFAULT)));
	}
}
