package app.core;

import java.security.SecureRandom;

/**
 * Key pair generator: initialize with a key size and random source, then generateKeyPair.
 */
public abstract class KeyPairGeneratorBase {

    protected abstract void initialize(int keySize, SecureRandom random);
}
