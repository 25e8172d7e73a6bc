package com.melsalix.util;

/**
 * Base64 of SDP parameters, e.g. sprop-parameter-sets.
 */
public class Base64 {

	/**
	 * Padding may be left out; surrounding white space is ignored.
	 */
	public static byte[] decode(String text) {
		return java.util.Base64.getDecoder().decode(text.trim());
	}
}
