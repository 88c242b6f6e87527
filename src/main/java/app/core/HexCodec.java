package app.core;

/**
 * Hexadecimal text for bytes: encode gives upper-case digits, decode takes either case.
 */
public final class HexCodec {
	private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

	private HexCodec() {
	}

	public static String encode(byte[] data) {
		char[] out = new char[data.length * 2];
		for (int i = 0; i < data.length; i++) {
			out[2 * i] = DIGITS[(data[i] >> 4) & 0x0f];
			out[2 * i + 1] = DIGITS[data[i] & 0x0f];
		}
		return new String(out);
	}

	public static String toHexString(byte[] data) {
		return encode(data);
	}

	/**
	 * @throws IllegalArgumentException on an odd length or a character that is not a hex digit
	 */
	public static byte[] decode(String hex) {
		if (hex.length() % 2 != 0)
			throw new IllegalArgumentException("odd hex length: " + hex.length());
		byte[] out = new byte[hex.length() / 2];
		for (int i = 0; i < out.length; i++) {
			int hi = Character.digit(hex.charAt(2 * i), 16);
			int lo = Character.digit(hex.charAt(2 * i + 1), 16);
			if (hi < 0 || lo < 0)
				throw new IllegalArgumentException("not a hex digit at " + (2 * i) + ": " + hex);
			out[i] = (byte) ((hi << 4) | lo);
		}
		return out;
	}

	public static byte[] hexToBytes(String hex) {
		return decode(hex);
	}

	/**
	 * Drops blanks and the separators ':' and '-', and puts a leading 0 before an odd count of
	 * digits, so "1:23" gives "0123".
	 */
	public static String normalize(String hex) {
		String digits = hex.replaceAll("[\\s:\\-]", "");
		return digits.length() % 2 == 0 ? digits : "0" + digits;
	}
}
