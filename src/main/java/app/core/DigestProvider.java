/*
 * Wraps a hash engine chosen by algorithm name and runs a status check against the RSA cipher
 * provider before each operation. getInstance maps each accepted alias, compared
 * case-insensitively, to one canonical name and engine, then records whether the creating thread
 * held the self-test lock. checkAccess runs again before cloning, updating, finishing, measuring
 * and resetting, so a change in provider status can make an existing instance start throwing. The
 * state field goes to 1 after input and back to 0 after digest or reset.
 */
package app.core;

public class DigestProvider {
    /**
     * 0 when new or after digest or reset, 1 once bytes have been fed; copied by clone.
     */
    private int state = 0;
    private ByteStream engine = null;
    /**
     * Captured once at creation and copied by clone; it is never refreshed, so later lock
     * ownership has no effect.
     */
    private boolean lockHeld = false;
    private String algorithm;

    private DigestProvider(String name) {
        this.algorithm = name;
    }

    public static DigestProvider getInstance(String algorithm) {
        DigestProvider d;
        RsaCipherProvider.getInstance().initializeIfNeeded();
        if (algorithm == null) {
            throw new IllegalArgumentException("algorithm is null");
        }
        // Example: "sha-256" fails the SHA-1 aliases, makes the negated test false and lands in
        // the final else as "SHA-256"; an unknown name such as "SHA3" falls through every test to
        // the exception.
        if (algorithm.equalsIgnoreCase("SHA1") || algorithm.equalsIgnoreCase("SHA-1") || algorithm.equalsIgnoreCase("SHA")) {
            d = new DigestProvider("SHA-1");
            d.engine = new Sha1MessageDigest();
        } else if (!algorithm.equalsIgnoreCase("SHA256") && !algorithm.equalsIgnoreCase("SHA-256")) {
            if (!algorithm.equalsIgnoreCase("SHA384") && !algorithm.equalsIgnoreCase("SHA-384")) {
                if (!algorithm.equalsIgnoreCase("SHA512") && !algorithm.equalsIgnoreCase("SHA-512")) {
                    if (algorithm.equalsIgnoreCase("HAS") || algorithm.equalsIgnoreCase("HAS160") || algorithm.equalsIgnoreCase("HAS-160")) {
                        d = new DigestProvider("HAS-160");
                        d.engine = new Has160Digest();
                    } else if (algorithm.equalsIgnoreCase("MD2")) {
                        d = new DigestProvider("MD2");
                        d.engine = new BlockDigest();
                    } else if (algorithm.equalsIgnoreCase("MD4")) {
                        d = new DigestProvider("MD4");
                        d.engine = new Sha1Digest();
                    } else if (algorithm.equalsIgnoreCase("MD5")) {
                        d = new DigestProvider("MD5");
                        d.engine = new MD5Digest();
                    } else {
                        throw new IllegalArgumentException("algorithm is invalid: " + algorithm);
                    }
                } else {
                    d = new DigestProvider("SHA-512");
                    d.engine = new Digest512();
                }
            } else {
                d = new DigestProvider("SHA-384");
                d.engine = new Sha512Digest();
            }
        } else {
            d = new DigestProvider("SHA-256");
            d.engine = new Sha256Digest();
        }
        // Thread.holdsLock is true only when the calling thread is inside a synchronized block on
        // SELF_TEST_LOCK, which is the one case status 2 accepts below.
        d.lockHeld = Thread.holdsLock(RsaCipherProvider.SELF_TEST_LOCK);
        checkAccess(d);
        return d;
    }

    // Rejects use of the digest unless the provider's current status allows it.
    private static void checkAccess(DigestProvider digest) {
        RsaCipherProvider.getInstance().initializeIfNeeded();
        String algoName = digest.algorithm;
        boolean lockHeld = digest.lockHeld;
        int mode = RsaCipherProvider.getInstance().getStatus();
        // Status 2 admits only instances created under the self-test lock, 4 admits all, and 5
        // admits only the SHA names and HAS-160, so MD2, MD4 and MD5 throw there; 9 and every
        // other value throw.
        switch (mode) {
            case 2:
                if (lockHeld) {
                    return;
                }
                throw new UncheckedAppException("access denied on POWER_UP_TEST_PROCESSING");
            case 4:
                return;
            case 5:
                if (algoName.equals("SHA-1") || algoName.equals("SHA-256") || algoName.equals("SHA-384") || algoName.equals("SHA-512") || algoName.equals("HAS-160")) {
                    return;
                }
                throw new UncheckedAppException("APPROVED_MODE required");
            case 9:
                throw new UncheckedAppException("access denied on ON_ERROR, " + RsaCipherProvider.getInstance().getStatusMessage());
            default:
                throw new UncheckedAppException("GENERAL_MODE or APPROVED_MODE required");
        }
    }

    @Override // java.lang.Object
    public Object clone() throws CloneNotSupportedException {
        checkAccess(this);
        DigestProvider result = new DigestProvider(this.algorithm);
        result.state = this.state;
        // The engine is cloned, not shared, so the copy and the original can take further input
        // independently.
        result.engine = (ByteStream) this.engine.clone();
        result.algorithm = new StringBuilder(String.valueOf(this.algorithm)).toString();
        result.lockHeld = this.lockHeld;
        return result;
    }

    public void update(byte input) {
        checkAccess(this);
        this.engine.writeByte(input);
        this.state = 1;
    }

    public void update(byte[] input, int offset, int len) {
        checkAccess(this);
        if (input == null) {
            throw new IllegalArgumentException("No input buffer given");
        }
        // Example: a 10-byte array with offset 4 accepts len up to 6; len 7 throws.
        if (input.length - offset < len) {
            throw new IllegalArgumentException("Input buffer too short");
        }
        this.engine.writeBytes(input, offset, len);
        this.state = 1;
    }

    public byte[] digest() {
        checkAccess(this);
        byte[] result = this.engine.toByteArray();
        this.state = 0;
        return result;
    }

    public byte[] digest(byte[] input) {
        update(input);
        return digest();
    }

    public final int getDigestLength() {
        checkAccess(this);
        // A zero from the engine is treated as an unknown length, which is then measured by
        // finishing a clone so this instance's pending input is left untouched; if cloning fails,
        // 0 is returned.
        int l = this.engine.readByte();
        if (l == 0) {
            try {
                DigestProvider tmp = (DigestProvider) clone();
                l = tmp.digest().length;
            } catch (CloneNotSupportedException e) {
            }
        }
        return l;
    }

    public void update(byte[] input) {
        // A null array throws NullPointerException here, before the null check in the
        // three-argument overload is reached.
        update(input, 0, input.length);
    }

    public void reset() {
        checkAccess(this);
        this.engine.reset();
        this.state = 0;
    }
}
