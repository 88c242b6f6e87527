package app.core;

/**
 * Pbkdf2Generator's parameters: the salt (getData), the iteration count (getMaxLength) and the
 * name of the HMAC that serves as the pseudorandom function (getCharset).
 */
public class EncodedText {
	private final byte[] data;
	private final int maxLength;
	private final String charset;

	public EncodedText(byte[] salt, int iterations, String hmacName) {
		this.data = salt;
		this.maxLength = iterations;
		this.charset = hmacName;
	}

	public byte[] getData() {
		return data;
	}

	public int getMaxLength() {
		return maxLength;
	}

	public String getCharset() {
		return charset;
	}
}
