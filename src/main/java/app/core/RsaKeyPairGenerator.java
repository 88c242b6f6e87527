/*
 * Generates RSA key pairs whose private key carries the Chinese-remainder values. initialize sets
 * the key size and the random source; if it was never called, generateKeyPair falls back to a
 * 2048-bit default. Each attempt draws two probable primes and derives the private exponent and
 * the CRT values from them. The pair is then tested by round-tripping two random values through
 * the public and private operations, in both orders, before both keys are stored in fields that
 * the getters read.
 */
package app.core;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;

public final class RsaKeyPairGenerator extends KeyPairGeneratorBase
{
    private static final BigInteger ONE = BigInteger.valueOf(1L);
    /**
     * Read only inside initialize, so changing it affects only generators initialized afterwards.
     */
    public static BigInteger PUBLIC_EXPONENT = BigInteger.valueOf(65537L);
    private boolean initialized = false;
    private int keySize;
    private SecureRandom random;
    private BigInteger exponent;

    RsaPrivateCrtKey privateKey;
    RsaPublicKey publicKey;

    private void initDefaultKeySize()
    {
        initialize(2048, SecureRandomFactory.getInstance("DSA-RNG-SHA1"));
    }

    public KeyPair generateKeyPair()
    {
        if (!this.initialized) {
            initDefaultKeySize();
        }
        // Splits the modulus bits between the two primes: 2048 gives 1024 and 1024, while an odd
        // 385 gives 192 and 193.
        int lp = this.keySize / 2;
        int lq = this.keySize - lp;
        BigInteger e = this.exponent;

        while (true)
        {
            BigInteger p;
            BigInteger q;
            BigInteger r;
            BigInteger pm1;
            BigInteger qm1;
            BigInteger d;

            try
            {
                do
                {
                    // Certainty 80 makes each value prime with probability above 1 - 2^-80, with
                    // exactly lp or lq bits.
                    p = new BigInteger(lp, 80, this.random);
                    q = new BigInteger(lq, 80, this.random);
                    // Two 1024-bit primes can multiply to only 2047 bits, so the draw repeats
                    // until the primes differ and the modulus has exactly keySize bits.
                    r = p.multiply(q);
                }
                while ((p.compareTo(q) == 0) || (r.bitLength() != this.keySize));

                pm1 = p.subtract(ONE);
                qm1 = q.subtract(ONE);
                BigInteger phi = pm1.multiply(qm1);
                // modInverse throws ArithmeticException when e shares a factor with phi; the catch
                // then restarts the loop with fresh primes.
                d = e.modInverse(phi);
            }
            catch (ArithmeticException ex)
            {
                continue;
            }
            BigInteger dP = d.mod(pm1);
            BigInteger dQ = d.mod(qm1);
            BigInteger qInv = q.modInverse(p);

            // Test: public operation, then private CRT operation
            {
            // Using lp bits keeps the test value below the modulus, which has keySize bits.
            BigInteger inputOne = new BigInteger(lp, this.random);
				BigInteger encrypted = RsaCrtMath.modPow2(inputOne, r, e);
				BigInteger decrypted = RsaCrtMath.modPowCrtBlinded(encrypted, r, e, d, p, q, dP, dQ, qInv);
            // A failed round trip throws instead of retrying with new primes.
            if (!RsaCipherProvider.getInstance().isSameValue(inputOne, decrypted)) {
                throw new RuntimeException("RSA KeyPair doesn't work");
            }
            }

            // Test: private CRT operation, then public operation
            {
            	BigInteger inputTwo = new BigInteger(lp, this.random);
				BigInteger encrypted = RsaCrtMath.modPowCrtBlinded(inputTwo, r, e, d, p, q, dP, dQ, qInv);
				BigInteger decrypted = RsaCrtMath.modPow2(encrypted, r, e); 
            if (!RsaCipherProvider.getInstance().isSameValue(inputTwo, decrypted)) {
                throw new RuntimeException("RSA KeyPair doesn't work");
            }
            }
            this.privateKey = new RsaPrivateCrtKey(r, e, d, p, q, dP, dQ, qInv);

            this.publicKey = new RsaPublicKey(r, e);
            return new KeyPair(this.publicKey, this.privateKey);
        }
    }

    @Override
    protected void initialize(int keySize, SecureRandom random)
    {
        // The bounds are inclusive, so both 384 and 16384 are accepted.
        if ((keySize < 384) || (keySize > 16384)) {
            throw new IllegalArgumentException("keysize: invalid size (" + keySize + ")");
        }
        this.keySize = keySize;
        this.random = random;
        this.exponent = PUBLIC_EXPONENT;

        this.initialized = true;
    }

    /**
     * Returns null until generateKeyPair succeeds; each generation replaces both keys.
     */
    public PublicKey getPublicKey()
    {
        return this.publicKey;
    }
    public PrivateKey getPrivateKey() {
        return this.privateKey;
    }
}
