package app.core;

/**
 * Provides %Base64 encoding and decoding in the style of MIME.
 *
 */
public class Base64Codec2 {

	/**
	 * The index is the 6-bit value. decode() reverses this order, so both must change together.
	 */
	private  static byte[] mapping = {
		65, 66, 67,	68, 69,	70,	71, 72, 73,	74,
		75, 76, 77 ,78 ,79 ,80, 81, 82, 83, 84,
		85, 86, 87, 88, 89, 90, 97, 98, 99, 100,
		101, 102, 103, 104, 105, 106, 107, 108, 109, 110,
		111, 112, 113, 114, 115, 116, 117, 118, 119, 120,
		121, 122, 48, 49, 50, 51, 52, 53, 54, 55,
		56, 57, 43, 47 };

	/**
	 * Converts the given byte to its %Base64 representation.
	 * @param b Integer representation of a %Base64 digit.
	 * @return  Byte representation of a %Base64 digit.
	 */
	public static byte toBase64Char(byte b) {		
		// b must be 0..63; callers mask with 0x3F, and any other value throws
		// ArrayIndexOutOfBoundsException.
		return mapping[b];
	}

	/**
	 * Converts the given data array into a Base64-encoded representation.
	 * @param stringData Data to encode as a Base64 string.
	 * @return Resulting Base64 string representation of given data.
	 */
	public static String encode(byte[] stringData) {

		// If there is no data to encode, return null.		
		if (stringData == null) {
			return null;
		}
		// Else if the data is empty, return an empty Base64 string.
		else if (stringData.length == 0) {
			return "";
		}
		// Otherwise, construct our resulting Base64 string.
		else {
			int dataLen = stringData.length;	

			// Prepare a byte array to hold the Base64 output.
			int remainder = dataLen % 3;
			byte[] out;
			// Allocates 4 chars for each started 3-byte group, so 4 bytes give 8 chars.
			if (remainder != 0) {
				out = new byte[((dataLen / 3) + 1) * 4];
			}
			else {
				out = new byte[(dataLen / 3) * 4];
			}

			// Encode each character and place in our translation array.
			int i = 0;									// Counter for leftover elements
			int j = 0;									// Counter for converted characters
			if (dataLen >= 3) {
				// Leaves i at the first leftover byte: 3 for 5 bytes, or 0 when there are fewer
				// than 3.
				for (i = 0; i <= dataLen - 3; i += 3) {
					// The masks drop the sign bits a negative byte gains when promoted to int.
					out[j++] = toBase64Char((byte) ((stringData[i] >>> 2) & 0x3F));
					out[j++] = toBase64Char((byte) ((stringData[i] << 4) & 0x30 | (stringData[i + 1] >>> 4) & 0x0F));
					out[j++] = toBase64Char((byte) ((stringData[i + 1] << 2) & 0x3C | (stringData[i + 2] >>> 6) & 0x03));
					out[j++] = toBase64Char((byte) (stringData[i + 2] & 0x3F));
				}
			}

			// Process the leftover elements.
			switch (remainder) {
			case 1:
				out[j++] = toBase64Char((byte) ((stringData[i] >>> 2) & 0x3F));
				out[j++] = toBase64Char((byte) ((stringData[i] << 4) & 0x30));
				// 61 is the '=' padding character, filling slots that have no input bits.
				out[j++] = 61;
				out[j++] = 61;
				break;
			case 2:
				out[j++] = toBase64Char((byte) ((stringData[i] >>> 2) & 0x3F));
				out[j++] = toBase64Char((byte) ((stringData[i] << 4) & 0x30 | (stringData[i + 1] >>> 4) & 0x0F));
				out[j++] = toBase64Char((byte) ((stringData[i + 1] << 2) & 0x3C));
				out[j++] = 61;
				break;
			default: // Case 0 === Do nothing
				break;
			}

			// Produce and return the Base64 string.
			return new String(out);
		}
	}

	/**
	 * Convert the given string, which is Base64-encoded data in string form,
	 * into the decoded bytes.
	 * @param stringData Base64-encoded data string to decode.
	 * @return Decoded bytes, or null if the input is empty or not a multiple of four characters.
	 */
	public static byte[] decode(String stringData) {
		// Copy string content to a byte array that we can work on.
		byte[] b = stringData.getBytes();
		// A null input throws NullPointerException; getBytes uses the default charset.
		int dataLen = b.length;

		// Attempt to caluclate the number of bytes required by
		// the result once decoded.
		int outputLength;
		int paddingNum = 0;
		// Empty input, or input whose length is not a multiple of 4, yields null instead of an
		// exception.
		if ((dataLen == 0) || (dataLen % 4 != 0)) {
			return null;
		}
		else {			
			outputLength = (dataLen / 4) * 3;

			// One '=' removes one output byte and two remove two, so 8 chars ending in "==" give 4
			// bytes.
			if (b[dataLen - 1] == 61) {
				outputLength--;
				paddingNum++;
				if (b[dataLen - 2] == 61) {
					outputLength--;
					paddingNum++;
				}
			}
		}

		// Process main character block of string data.
		byte[] out = new byte[outputLength];

		int value = 0;
		int k = 0;
		int j = 0;
		// Skips the last 4 chars, which may hold padding and are handled below.
		for (int i = 0; i < (dataLen - 4); i++) {
			// Append the necessary characters to the 24-bit flag
			// value that we are tracking.
			if (b[i] == 43) {
				value = (value << 6) | 62;
			}
			else if (b[i] == 47) {
				value = (value << 6) | 63;
			}
			else if (isDigit(b[i])) {
				// Digits map to 52..61, so '0' becomes 52.
				value = (value << 6) | (b[i] + 52 - '0');
			}
			else if (isUpperCase(b[i])) {
				value = (value << 6) | (b[i] - 'A');
			}
			else if (isLowerCase(b[i])) {
				value = (value << 6) | (b[i] + 26 - 'a');
			}
			else {
				// Characters outside the alphabet, including a '=' in mid-stream, add six zero
				// bits instead of failing.
				value = value << 6;
			}

			// If a 4-character set has been processed, reset our
			// flag value and append the given characters to the
			// character array to return.
			k++;
			if (k >= 4) {
				out[j++] = (byte) ((value & 16711680) >>> 16);
				out[j++] = (byte) ((value & 65280) >>> 8);
				out[j++] = (byte) (value & 255);
				value = 0;
				k = 0;
			}
		}

		// Process the last block of the string, which we need to treat
		// differently in case padding was used.
		value = 0;
		// value holds 24 bits here. Padding adds zero bits, so only the leading bytes are written.
		for (int i = (dataLen - 4); i < dataLen; i++) {           
			if (b[i] == 43) {
				value = (value << 6) | 62;
			}
			else if (b[i] == 47) {
				value = (value << 6) | 63;
			}
			else if (isDigit(b[i])) {
				value = (value << 6) | (b[i] + 52 - '0');
			}
			else if (isUpperCase(b[i])) {
				value = (value << 6) | (b[i] - 'A');
			}
			else if (isLowerCase(b[i])) {
				value = (value << 6) | (b[i] + 26 - 'a');
			}
			else {
				value = value << 6;
			}
		}

		// Append the remaining characters that can be extracted given
		// the inputted padding, if any was found.
		switch (paddingNum) {
		// paddingNum is only 0, 1 or 2, so default never runs.
		case 2:
			out[j++] = (byte) ((value & 16711680) >>> 16);
			break;
		case 1:
			out[j++] = (byte) ((value & 16711680) >>> 16);
			out[j++] = (byte) ((value & 65280) >>> 8);
			break;
		case 0:
			out[j++] = (byte) ((value & 16711680) >>> 16);
			out[j++] = (byte) ((value & 65280) >>> 8);
			out[j++] = (byte) (value & 255);
			break;
		default:
			break;
		}

		// Return the decoded bytes.
		return out;
	}

	/**
	 * Evaluates whether or not the given character is a digit ('0'-'9').
	 * @param c Character to evaluate
	 * @return Result of evaluation (true/false)
	 */
	public static boolean isDigit(byte c) {
		if (c >= 48 && (c <= 57)) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Evaluates whether or not the given character is an uppercase letter ('A'-'Z').
	 * @param c Character to evaluate
	 * @return Result of evaluation (true/false)
	 */
	public static boolean isUpperCase(byte c) {
		if (c >= 65 && (c <= 90)) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Evaluates whether or not the given character is a lowercase letter ('a'-'z').
	 * @param c Character to evaluate
	 * @return Result of evaluation (true/false)
	 */
	public static boolean isLowerCase(byte c) {
		if (c >= 97 && (c <= 122)) {
			return true;
		}
		else {
			return false;
		}
	}
}
