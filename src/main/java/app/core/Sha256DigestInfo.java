/*
 * Binds the digest name SHA-256 to a fixed byte prefix supplied to AlgorithmIdentifierBase.
 */
package app.core;

public class Sha256DigestInfo extends AlgorithmIdentifierBase {
	private static final byte sha256Prefix[] = { 0x30, 0x31, 0x30, 0x0d, 0x06, 0x09, 0x60, (byte) 0x86, 0x48, 0x01,
			0x65, 0x03, 0x04, 0x02, 0x01, 0x05, 0x00, 0x04, 0x20 };

	public Sha256DigestInfo() {
		super("SHA-256");
	}

	@Override
	protected byte[] getPrefix() {
		// Returns the shared static array itself, not a copy.
		return sha256Prefix;
	}

}
