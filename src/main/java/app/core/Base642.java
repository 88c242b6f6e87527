/*
 * Converts between bytes and standard Base64 text with '=' padding. encode maps each 3-byte group
 * to four 6-bit values through encodeSextet and the alphabet table, then pads a short tail. decode
 * gathers 6 bits per character into an int and emits three bytes per four characters. It handles
 * the last group alone, so its padding decides how many bytes that group yields.
 */
package app.core;

public class Base642 {

	private static byte[] alphabet = new byte[] {
		// A-Z
		(byte) 'A', (byte) 'B', (byte) 'C', (byte) 'D', (byte) 'E', (byte) 'F', (byte) 'G', (byte) 'H',
		(byte) 'I', (byte) 'J', (byte) 'K', (byte) 'L', (byte) 'M', (byte) 'N', (byte) 'O', (byte) 'P',
		(byte) 'Q', (byte) 'R', (byte) 'S', (byte) 'T', (byte) 'U', (byte) 'V', (byte) 'W', (byte) 'X',
		(byte) 'Y', (byte) 'Z',
		// a-z
		(byte) 'a', (byte) 'b', (byte) 'c', (byte) 'd', (byte) 'e', (byte) 'f', (byte) 'g', (byte) 'h',
		(byte) 'i', (byte) 'j', (byte) 'k', (byte) 'l', (byte) 'm', (byte) 'n', (byte) 'o', (byte) 'p',
		(byte) 'q', (byte) 'r', (byte) 's', (byte) 't', (byte) 'u', (byte) 'v', (byte) 'w', (byte) 'x',
		(byte) 'y', (byte) 'z',
		// 0-9
		(byte) '0', (byte) '1', (byte) '2', (byte) '3', (byte) '4', (byte) '5', (byte) '6', (byte) '7', (byte) '8',
		(byte) '9',
		// + /
		(byte) '+', (byte) '/' 
	};
	
	/** 
     * Translates the specified byte array into Base64 string. 
     * 
     * @param data the byte array; null yields null
     * @return the translated Base64 byte string 
     */  
    public static String encode(byte[] data) {    
    	
    	// Null gives null, and an empty array gives an empty string.
    	if (data == null) return null;
    	if (data.length == 0) return "";
    	
    	int len = data.length;
    	// A non-zero remainder costs one extra 4-character block, so 4 bytes give (1+1)*4 = 8
    	// characters.
    	int groupCount = len % 3;   
    	byte[] encoded = new byte[groupCount!=0?(len/3+1)*4:(len/3)*4];
    	
    	int inptr = 0;
    	int outptr = 0;
    	 
        // Bytes a, b and c become a>>2, (a&3)<<4|b>>4, (b&15)<<2|c>>6 and c&63; the masks drop the
        // sign bits that byte-to-int promotion brings in.
        for (inptr=0, outptr=0; inptr<=len-3; inptr+=3) {
        	encoded[outptr++] = encodeSextet((byte)((data[inptr] >>> 2) & 0x3f));
        	encoded[outptr++] = encodeSextet((byte)(((data[inptr] << 4) & 0x30)|((data[inptr+1] >>> 4)&0xf)));
        	encoded[outptr++] = encodeSextet((byte)(((data[inptr +1] << 2) & 0x3c)|((data[inptr+2] >>> 6)&0x3)));
        	encoded[outptr++] = encodeSextet((byte)(data[inptr+2]&0x3f));
        }
        
        // For a single leftover byte 0x4D, 0x4D>>>2 = 19 gives 'T' and (0x4D<<4)&0x30 = 16 gives
        // 'Q', so the output is "TQ==".
        switch (groupCount) {
        	case 0:break;
        	case 1:
        		encoded[outptr++] = encodeSextet((byte)((data[inptr] >>> 2) & 0x3f));
        		encoded[outptr++] = encodeSextet((byte)((data[inptr] << 4) & 0x30));
        		encoded[outptr++] =(byte)'=';
        		encoded[outptr++] =(byte)'=';
        		break;
        	case 2:
        		encoded[outptr++] = encodeSextet((byte)((data[inptr] >>> 2) & 0x3f));
            	encoded[outptr++] = encodeSextet((byte)(((data[inptr] << 4) & 0x30)|((data[inptr+1] >>> 4)&0xf)));
            	encoded[outptr++] = encodeSextet((byte)((data[inptr +1] << 2) & 0x3c));
            	encoded[outptr++] =(byte)'=';
            	break;
        }	
        return new String(encoded);
    }

    /** 
     * Encodes a sextet into single character.
     * @param bval
     *  a number from 0 to 63 (inclusive).
     * @return
     *  the base64-value.
     */
    public static byte encodeSextet(byte bval) {
        // A value outside 0 to 63, including a negative byte, throws
        // ArrayIndexOutOfBoundsException.
        return alphabet[bval];
    }
    
	public static byte[] decode(String s) {
		
		// Uses the platform default charset; a null string throws NullPointerException here.
		byte[] data = s.getBytes();
		
		int len = data.length;
		
		// Empty input, or a length not divisible by 4, returns null.
		if (len == 0 || len %4 !=0) return null;
		
		int groupCount = len / 4;
		
		int padding = 0;
		
		int decodedLen = groupCount * 3;
		
		// Each trailing '=' removes one output byte, so "TQ==" gives 3-2 = 1 byte.
		if (data[len-1]=='=') {
			padding++;
			decodedLen--;
			if (data[len-2]=='=') {
				padding++;
				decodedLen--;
			}
		}
		
		byte[] decoded = new byte[decodedLen];
		
		int count = 0;
		int tmp= 0;
		int inptr = 0; 
		int outptr = 0;
		
		// Covers all but the final four characters, mapping 'A'-'Z' to 0-25, 'a'-'z' to 26-51,
		// '0'-'9' to 52-61, '+' to 62 and '/' to 63; any other character adds six zero bits.
		for (inptr =0, tmp =0; inptr<len-4;inptr ++) {
			if (data[inptr]=='+')
        		  tmp = (tmp << 6) | 62;

        	else if (data[inptr]=='/')
        		  tmp = (tmp << 6) | 63;
        	
        	
        	else if (isDigit(data[inptr]))
        		tmp = (tmp <<6) | ((((int)data[inptr] +52)-48)); 
            
        	
        	else if (isUpperCase(data[inptr]))
        		tmp = (tmp << 6) |(data[inptr] - 65);
            
        	
        	else if (isLowerCase(data[inptr]))
        		tmp = (tmp <<6)| ((((int) data[inptr] +26)-97));
        	
        	else
        		tmp <<= 6;
        	
        	 // Four characters fill 24 bits, which are split high to low into three bytes before
        	 // the accumulator restarts.
        	 if (++count>=4) {
         		 decoded[outptr++] = (byte) ((tmp&0xff0000) >>>16);
         		 decoded[outptr++] = (byte) ((tmp&0xff00) >>>8);
         		 decoded[outptr++] = (byte) (tmp&0xff);
         		 count=0;
         		 tmp=0;
         	 }
        	

		} 
		
		// In the final group '=' adds zero bits, so the data bits stay at the top of tmp.
		tmp = 0;
		for (;inptr<len;inptr ++) {
			if (data[inptr]=='+')
        		  tmp = (tmp << 6) | 62;

        	else if (data[inptr]=='/')
        		  tmp = (tmp << 6) | 63;
        	
        	else if (isDigit(data[inptr]))
        		tmp = (tmp <<6) | ((((int)data[inptr] +52)-48));
            
        	
        	else if (isUpperCase(data[inptr]))
        		tmp = (tmp << 6) |(data[inptr] - 65);
            
        	
        	else if (isLowerCase(data[inptr]))
        		tmp = (tmp <<6)| ((((int) data[inptr] +26)-97));
        	
        	else 
        		tmp <<=6;
		}


		// Padding decides how many top bytes are kept: for "TQ==" tmp is 19<<18 | 16<<12, whose
		// top byte 0x4D is the only one kept.
		switch (padding) {
			case 2:
				decoded[outptr++] =(byte)((tmp&0xff0000)>>>16);
				break;

			case 1:
				decoded[outptr++] =(byte)((tmp&0xff0000)>>>16);
				decoded[outptr++] =(byte)((tmp&0xff00)>>>8);
				break;
					
			case 0:
				decoded[outptr++] =(byte)((tmp&0xff0000)>>>16);
				decoded[outptr++] =(byte)((tmp&0xff00)>>>8);
				decoded[outptr++] =(byte) (tmp&0xff);
				break;
			}
		
		return decoded;
		
	}
	
	public static boolean isDigit(byte b) {
		return b >='0' && b <='9';
	}

	public static boolean isUpperCase(byte b) {
		return b >='A' && b <= 'Z';
	}
	
	public static boolean isLowerCase(byte b) {
		return b >='a' && b <='z';
	}
}
