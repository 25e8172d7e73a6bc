/*
 * Converts primitives and byte ranges to fixed-width uppercase hex strings, and parses hex strings
 * back into primitives. Formatting takes each 4-bit nibble from most to least significant and
 * looks it up in hexchar. Parsing walks the string from its last character, maps each digit
 * through the private toByte(char), and ORs it in at 4 bits per position.
 */
package com.melsalix.util;

public class HexUtils {
	private static final char hexchar[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	public static String toHexString( byte b ) {
		StringBuffer sb = new StringBuffer();
		// The byte is sign-extended to int before the shift, so the 0x0f mask is what keeps only
		// the high nibble: (byte)0xA5 becomes 0xFFFFFFA5, >>> 4 gives 0x0FFFFFFA, and the mask
		// leaves 0xA, so the result is "A5".
		sb.append( hexchar[ ( b >>> 4 ) & 0x0f ] ).append( hexchar[ b & 0x0f ] );
		
		return sb.toString();
	}	
	
	public static String toHexString( byte[] buf, int offset, int len ) {
		StringBuffer sb = new StringBuffer();

		// Writes two digits per byte with no separator. A len of 0 gives an empty string, and
		// offset+len past the array end throws ArrayIndexOutOfBoundsException.
		for(int i=0; i<len; i++) {
			sb.append( toHexString( buf[offset+i] ) );
		}

		return sb.toString();
	}
	
	public static String toHexString( byte[] buf, int len ) {

		return toHexString(buf, 0, len);
	}

	public static String toHexString( char c ) {
		StringBuffer sb = new StringBuffer();
		sb.append( hexchar[ ( c >>> 12 ) & 0x0f ] ).append( hexchar[ ( c >>> 8 ) & 0x0f ] ).append( hexchar[ ( c >>> 4 ) & 0x0f ] ).append( hexchar[ c & 0x0f ] );
		
		return sb.toString();
	}	
	
	public static String toHexString( short s ) {
		StringBuffer sb = new StringBuffer();
		// The result always has four digits with leading zeros. A negative short is sign-extended,
		// but each nibble is masked, so (short)-1 gives "FFFF".
		sb.append( hexchar[ ( s >>> 12 ) & 0x0f ] ).append( hexchar[ ( s >>> 8 ) & 0x0f ] ).append( hexchar[ ( s >>> 4 ) & 0x0f ] ).append( hexchar[ s & 0x0f ] );

		return sb.toString();
	}

	public static String toHexString( int i ) {
		StringBuffer sb = new StringBuffer();
		sb.append( hexchar[ ( i >>> 28 ) & 0x0f ] ).append( hexchar[ ( i >>> 24 ) & 0x0f ] ).append( hexchar[ ( i >>> 20 ) & 0x0f ] ).append( hexchar[ ( i >>> 16 ) & 0x0f ] )
				.append( hexchar[ ( i >>> 12 ) & 0x0f ] ).append( hexchar[ ( i >>> 8 ) & 0x0f ] ).append( hexchar[ ( i >>> 4 ) & 0x0f ] ).append( hexchar[ i & 0x0f ] );

		return sb.toString();
	}

	public static String toHexString( long l ) {
		StringBuffer sb = new StringBuffer();
		sb.append( hexchar[ (int)( ( l >>> 60 ) & 0x0f ) ] ).append( hexchar[ (int)( ( l >>> 56 ) & 0x0f) ] ).append( hexchar[ (int)( ( l >>> 52 ) & 0x0f ) ] ).append( hexchar[ (int)( ( l >>> 48 ) & 0x0f ) ] )
				.append( hexchar[ (int)( ( l >>> 44 ) & 0x0f) ] ).append( hexchar[ (int)( ( l >>> 40 ) & 0x0f ) ] ).append( hexchar[ (int)( ( l >>> 36 ) & 0x0f ) ] ).append( hexchar[ (int)( ( l >>> 32 ) & 0x0f ) ] )
				.append( hexchar[ (int)( ( l >>> 28 ) & 0x0f) ] ).append( hexchar[ (int)( ( l >>> 24 ) & 0x0f ) ] ).append( hexchar[ (int)( ( l >>> 20 ) & 0x0f ) ] ).append( hexchar[ (int)( ( l >>> 16 ) & 0x0f ) ] )
				.append( hexchar[ (int)( ( l >>> 12 ) & 0x0f) ] ).append( hexchar[ (int)( ( l >>> 8 ) & 0x0f ) ] ).append( hexchar[ (int)( ( l >>> 4 ) & 0x0f ) ] ).append( hexchar[ (int)( l & 0x0f ) ] );

		return sb.toString();
	}
	
	public static byte toByte( String hex ) {
		// Upper-casing lets lowercase digits match the switch in toByte(char); a null string
		// throws NullPointerException here.
		hex = hex.toUpperCase();
		
		byte b = 0x00;
		for( int i=0; i< hex.length(); i++ ) {
			// Digit i from the right is shifted left by 4*i, and bits beyond the eighth are
			// dropped by the byte cast, so only the last two digits count. For "1F", F gives 15,
			// then 1<<4 gives 16, so the result is 31. An empty string returns 0.
			b = (byte) ( b | ( (byte) ( toByte( hex.charAt( hex.length() - i - 1 ) ) & 0x0f ) << ( 4 * i ) ) );
		}
		
		return b;
	}

	public static char toChar( String hex ) {
		hex = hex.toUpperCase();
		
		char c = 0x00;
		for( int i=0; i< hex.length(); i++ ) {
			c = (char) ( c | (char) ( (char) ( toByte( hex.charAt( hex.length() - i - 1 ) ) & 0x0f ) << ( 4 * i ) ) );
		}
		
		return c;
	}
	
	public static short toShort( String hex ) {
		hex = hex.toUpperCase();
		
		short s = 0x00;
		for( int i=0; i< hex.length(); i++ ) {
			s = (short) ( s | (short) ( (short) ( toByte( hex.charAt( hex.length() - i - 1 ) ) & 0x0f ) << ( 4 * i ) ) );
		}
		
		return s;
	}

	public static int toInt( String hex ) {
		hex = hex.toUpperCase();
		
		int i = 0x00;
		for( int j=0; j< hex.length(); j++ ) {
			i = i | ( (int) ( toByte( hex.charAt( hex.length() - j - 1 ) ) & 0x0f ) << ( 4 * j ) );
		}
		
		return i;
	}
	
	public static long toLong( String hex ) {
		hex = hex.toUpperCase();
		
		long l = 0x00;
		for( int i=0; i< hex.length(); i++ ) {
			l = l | ( ( (long) toByte( hex.charAt( hex.length() - i - 1 ) ) & 0x0f ) << ( 4 * i ) );
		}
		
		return l;
	}
	
	/**
	 * Maps one uppercase hex digit to its value. '0' and every non-hex character fall to the
	 * default and give 0, so bad input is read as zero instead of being rejected.
	 */
	private static byte toByte( char hex ) {
		byte b;
		
		switch( hex ) {
			case 'A' : b = 0x0a; break;
			case 'B' : b = 0x0b; break;
			case 'C' : b = 0x0c; break;
			case 'D' : b = 0x0d; break;
			case 'E' : b = 0x0e; break;
			case 'F' : b = 0x0f; break;
			case '1' : b = 0x01; break;
			case '2' : b = 0x02; break;
			case '3' : b = 0x03; break;
			case '4' : b = 0x04; break;
			case '5' : b = 0x05; break;
			case '6' : b = 0x06; break;
			case '7' : b = 0x07; break;
			case '8' : b = 0x08; break;
			case '9' : b = 0x09; break;
			default : b = 0x00; break;
		}
		
		return b;
	}
	
}
