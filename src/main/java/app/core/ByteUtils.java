/*
 * Static helpers for viewing bytes as unsigned values and as hex text.
 */
package app.core;

public class ByteUtils extends ByteArrayUtils {
	public static Byte zeroByte = new Byte((byte)0);

	@SuppressWarnings("static-access")
	public static int toUnsigned(byte b) {
		// Masks away sign extension, so -1 becomes 255.
		return 0xff & ((int)b);
	}

	public static String toHexByte(byte b) {
		return String.format("%02X", Byte.valueOf(b));
	}

	/*
	 * Byte Array To String
	 */

	public static String toHexList(byte[] buf) {
		// Each byte gives two lowercase hex digits and a comma: {0x0A, -1} becomes "0a,ff,".
		if(buf == null) return null;

		StringBuffer r = new StringBuffer();
		for(byte b : buf) {
			int high = b & 0xf0;
			int low = b & 0x0f;

			high >>= 4;
			r.append(Integer.toString(high, 16));
			r.append(Integer.toString(low, 16) + ",");
		}

		return r.toString();
	}
}
