package app.core;

/**
 * Variant bound to the SHA-1 algorithm.
 */
public class Sha1PssSigner extends RsaPssSigner {
    public Sha1PssSigner() {
        // Fixes the digest to SHA-1; all other behaviour comes from RsaPssSigner.
        super("SHA-1");
    }

}
