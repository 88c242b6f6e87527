package app.core;

/**
 * Holds a byte array, as given.
 */
public class ByteArrayBase {
	protected final byte[] bytes;

	protected ByteArrayBase(byte[] bytes) {
		this.bytes = bytes;
	}
}
