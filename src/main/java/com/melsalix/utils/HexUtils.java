package com.melsalix.utils;

public class HexUtils {

	
	/**
	 * 4bit 숫자를 HEX 캐릭터로 변경
	 */
	private static final char[] hexchar = {
		'0', '1', '2', '3', '4', '5', '6', '7',
		'8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
	};
	
	// ==================================================================================
	// 출력용 프린트 함수들
	// ==================================================================================
	/**
	 * 1 byte 값을 Hex String으로 출력. (2자리로 고정하여 출력)
	 */
	public static String toHexString(byte b) {
		StringBuffer buffer = new StringBuffer();
		return buffer.append(hexchar[b >>> 4 & 0xF])
						  .append(hexchar[b & 0x0F])
						  .toString();
	}
	
	/**
	 * byte 배열 값을 Hex String으로 출력.
	 */
	public static String toHexString(byte[] bytes, int start, int length) {
		StringBuffer buffer = new StringBuffer();
		
		for (int j = 0; j < length; j++) {
			buffer.append(toHexString(bytes[start + j]));
		}
		return buffer.toString();
	}
	
	/**
	 * byte 배열 값을 Hex String으로 출력.
	 */
	public static String toHexString(byte[] bytes, int length) {
		return toHexString(bytes, 0, length);
	}
	
	/**
	 * char 값을 Hex String으로 출력. (4자리로 고정하여 출력)
	 */
	public static String toHexString(char c) {
		StringBuffer buffer = new StringBuffer();
		return buffer.append(hexchar[c >>> 12 & 0x0F])
					      .append(hexchar[c >>> 8 & 0x0F])
						  .append(hexchar[c >>> 4 & 0x0F])
						  .append(hexchar[c & 0x0F])
						  .toString();
	}
	
	/**
	 * short 값을 Hex String으로 출력. (4자리로 고정하여 출력)
	 */
	public static String toHexString(short s) {
		StringBuffer buffer = new StringBuffer();
		return buffer.append(hexchar[s >>> 12 & 0x0F])
					      .append(hexchar[s >>> 8 & 0x0F])
						  .append(hexchar[s >>> 4 & 0x0F])
						  .append(hexchar[s & 0x0F])
						  .toString();
	}
	
	/**
	 * int 값을 Hex String으로 출력. (8자리로 고정하여 출력)
	 */
	public static String toHexString(int i) {
		StringBuffer buffer = new StringBuffer();
		return buffer.append(hexchar[i >>> 28 & 0x0F])
					      .append(hexchar[i >>> 24 & 0x0F])
					      .append(hexchar[i >>> 20 & 0x0F])
					      .append(hexchar[i >>> 16 & 0x0F])
					      .append(hexchar[i >>> 12 & 0x0F])
					      .append(hexchar[i >>> 8 & 0x0F])
						  .append(hexchar[i >>> 4 & 0x0F])
						  .append(hexchar[i & 0x0F])
						  .toString();
	}
	
	/**
	 * long 값을 Hex String으로 출력. (16자리로 고정하여 출력)
	 */
	public static String toHexString(long l) {
		StringBuffer buffer = new StringBuffer();
		return buffer.append(hexchar[(int)(l >>> 60 & 0x0F)])
					      .append(hexchar[(int)(l >>> 56 & 0x0F)])
					      .append(hexchar[(int)(l >>> 52 & 0x0F)])
					      .append(hexchar[(int)(l >>> 48 & 0x0F)])
					      .append(hexchar[(int)(l >>> 44 & 0x0F)])
					      .append(hexchar[(int)(l >>> 40 & 0x0F)])
					      .append(hexchar[(int)(l >>> 36 & 0x0F)])
					      .append(hexchar[(int)(l >>> 32 & 0x0F)])
					      
					      .append(hexchar[(int)(l >>> 28 & 0x0F)])
					      .append(hexchar[(int)(l >>> 24 & 0x0F)])
					      .append(hexchar[(int)(l >>> 20 & 0x0F)])
					      .append(hexchar[(int)(l >>> 16 & 0x0F)])
					      .append(hexchar[(int)(l >>> 12 & 0x0F)])
					      .append(hexchar[(int)(l >>> 8 & 0x0F)])
						  .append(hexchar[(int)(l >>> 4 & 0x0F)])
						  .append(hexchar[(int)(l & 0x0F)])
						  .toString();
	}
	
	// ==================================================================================
	// 변환용 함수들. 2자리 또는 4자리 또는 8자리 만을 사용할 수 있다.
	//  - 만약 이를 지키지 않으면 자리수가 맞게 자동 Adjust 되어 변환할 수 있음
	// ==================================================================================
	/**
	 * 2자리 문자열을 byte 값으로 변환
	 * @param tmp  2자리 문자열
	 */
	public static byte toByte(String tmp) {
		tmp = tmp.toUpperCase();
		byte b = 0;
		for (int j = 0; j < tmp.length(); j++) {
			b = (byte)(b | ((toByte(tmp.charAt(tmp.length()-j-1)) & 0x0F) << (j*4)));
		}
		return b;
	}
	
	/**
	 * 4자리 문자열을 char  값으로 변환
	 * @param tmp 4자리 문자열
	 */
	public static char toChar(String tmp) {
		tmp = tmp.toUpperCase();
		char c = 0;
		for (int j = 0; j < tmp.length(); j++) {
			c = (char)(c | ((toByte(tmp.charAt(tmp.length()-j-1)) & 0x0F) << (j*4)));
		}
		return c;
	}
	
	/**
	 * 4자리 문자열을 short 값으로 변환
	 * @param tmp 4자리 문자열
	 */
	public static short toShort(String tmp) {
		tmp = tmp.toUpperCase();
		short s = 0;
		for (int j = 0; j < tmp.length(); j++) {
			s = (short)(s | ((toByte(tmp.charAt(tmp.length()-j-1)) & 0x0F) << (j*4)));
		}
		return s;
	}
	
	/**
	 * 8자리 문자열을 int 값으로 변환
	 * @param tmp 8자리 문자열
	 */
	public static int toInt(String tmp) {
		tmp = tmp.toUpperCase();
		int i = 0;
		for (int j = 0; j < tmp.length(); j++) {
			i = i | ((toByte(tmp.charAt(tmp.length()-j-1)) & 0x0F) << (j*4));
		}
		return i;
	}
	
	/**
	 * 16자리 문자열을 long 값으로 변환
	 * @param tmp 16자리 문자열
	 */
	public static long toLong(String tmp) {
		tmp = tmp.toUpperCase();
		long l = 0;
		for (int j = 0; j < tmp.length(); j++) {
			l = l | ((long)(toByte(tmp.charAt(tmp.length()-j-1)) & 0x0F) << (j*4));
		}
		return l;
	}
	
	/** 1자리 문자를 byte로 변환 */
	private static byte toByte(char c) {
		byte b = 0;
		switch (c) {
		case '0': b = 0x00; break;
		case '1': b = 0x01; break;
		case '2': b = 0x02; break;
		case '3': b = 0x03; break;
		case '4': b = 0x04; break;
		case '5': b = 0x05; break;
		case '6': b = 0x06; break;
		case '7': b = 0x07; break;
		case '8': b = 0x08; break;
		case '9': b = 0x09; break;
		case 'A': b = 0x0A; break;
		case 'B': b = 0x0B; break;
		case 'C': b = 0x0C; break;
		case 'D': b = 0x0D; break;
		case 'E': b = 0x0E; break;
		case 'F': b = 0x0F; break;
		}
		return b;
	}
}
