/*
 * Configures the base identifier with the name MD5 and a fixed byte prefix.
 */
package app.core;

public class Md5AlgorithmIdentifier extends AlgorithmIdentifierBase {
    // DER-encoded DigestInfo header for MD5
    private static final byte[] md5Prefix = {48, 32, 48, 12, 6, 8, 42, -122, 72, -122, -9, 13, 2, 5, 5, 0, 4, 16};

    public Md5AlgorithmIdentifier() {
        super("MD5");
    }

    @Override
    protected byte[] getPrefix() {
        // The shared static array itself is returned, without a copy.
        return md5Prefix;
    }
}
