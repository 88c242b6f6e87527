package app.core;

/**
 * SHA-1 (FIPS 180-4) on Sha1Engine, which leaves only the message schedule.
 */
final class Sha1MessageDigest extends Sha1Engine {

    Sha1MessageDigest() {
        super();
    }

    private Sha1MessageDigest(Sha1MessageDigest other) {
        super(other);
    }

    @Override
    protected void transform(int[] w) {
        for (int t = 16; t < 80; t++) {
            int x = w[t - 3] ^ w[t - 8] ^ w[t - 14] ^ w[t - 16];
            w[t] = (x << 1) | (x >>> 31);
        }
    }

    @Override
    public Object clone() {
        return new Sha1MessageDigest(this);
    }
}
