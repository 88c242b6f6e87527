package app.core;

import org.bouncycastle.crypto.digests.SHA256Digest;

/**
 * SHA-256 (FIPS 180-4), handed on to Bouncy Castle's SHA256Digest.
 */
public final class Sha256Digest extends ByteStream implements Cloneable {

    private final SHA256Digest engine;

    public Sha256Digest() {
        this(new SHA256Digest());
    }

    private Sha256Digest(SHA256Digest engine) {
        this.engine = engine;
    }

    @Override
    public Object clone() {
        return new Sha256Digest(new SHA256Digest(engine));
    }

    @Override
    protected void reset() {
        engine.reset();
    }

    @Override
    protected int readByte() {
        return engine.getDigestSize();
    }

    @Override
    protected void writeByte(byte b) {
        engine.update(b);
    }

    @Override
    protected void writeBytes(byte[] data, int offset, int length) {
        engine.update(data, offset, length);
    }

    /** Finishes the hash, returns it and starts over. */
    @Override
    protected byte[] toByteArray() {
        byte[] out = new byte[engine.getDigestSize()];
        engine.doFinal(out, 0);
        return out;
    }
}
