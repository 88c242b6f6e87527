/*
 * RSA modular exponentiation helpers: a plain public-key power, a private power with optional
 * blinding, and a CRT private power. modPowPrivate picks CRT when the JDK key exposes its primes
 * and falls back to the plain private path otherwise. Blinding is applied only when the public
 * exponent is known, since it needs e to mask the input.
 */
package app.core;

import java.math.BigInteger;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPrivateKey;

public final class RsaCrtMath {

	private static final BigInteger one = BigInteger.valueOf(1L);

	// flag whether to do blinding
	private static boolean blinding = true;

	private static SecureRandomFactory random = null;

	/**
	 * Draws a random length k from two random bytes reduced mod len+1, retrying until k is at
	 * least half of n's byte length. For a 2048-bit n, len=256 and limit=128, so k ranges from 128
	 * to 256, and k random bytes form a positive integer.
	 */
	private static final BigInteger randomBytes(BigInteger n) {
		int len = (n.bitLength() + 7) / 8;
		int limit = len / 2;
		byte[] b = new byte[2];
		if (random == null) {
			random = SecureRandomFactory.getInstance("DSA-RNG-SHA1");
		}
		while (true) {
			random.nextBytes(b);
			int k = (((b[0] & 0xff) << 8) | (b[1] & 0xff)) % (len + 1);
			if ((k >= limit) && (k <= len)) {
				b = new byte[k];
				random.nextBytes(b);
				return new BigInteger(1, b);
			}
		}
	}

	/**
	 * RSA public key ops (c = m^e mod n).
	 */
	public static BigInteger modPow2(BigInteger c, BigInteger n, BigInteger e) {
		return c.modPow(e, n);
	}

	/**
	 * Blinding multiplies c by r^e, so the power yields m·r, and multiplying by r's inverse
	 * recovers m. This needs r to be invertible mod n. A null e disables blinding.
	 */
	public static BigInteger modPowBlinded(BigInteger c, BigInteger n, BigInteger e, BigInteger d) {
		BigInteger r = null;
		boolean doBlinding = (e == null) ? false : blinding;
		if (doBlinding) {
			r = randomBytes(n);
			c = c.multiply(r.modPow(e, n)).mod(n);
		}
		BigInteger m = c.modPow(d, n);
		if (doBlinding) {
			m = m.multiply(r.modInverse(n)).mod(n);
		}
		return m;
	}
	
	/**
	 * Without p this falls back to the non-CRT path; otherwise it derives the CRT exponents dP = d
	 * mod (p−1) and dQ = d mod (q−1).
	 */
	public static BigInteger modPowCrt(BigInteger c, BigInteger n, BigInteger e, BigInteger d, BigInteger p, BigInteger q,
			BigInteger qInv) {
		if (p == null) {
			return modPowBlinded(c, n, e, d);
		}

		BigInteger pe = d.mod(p.subtract(one));
		BigInteger qe = d.mod(q.subtract(one));
		return modPowCrtBlinded(c, n, e, d, p, q, pe, qe, qInv);
	}

	/**
	 * RSA private key op with a JDK key: by CRT when the key holds its factors.
	 */
	public static BigInteger modPowPrivate(BigInteger c, RSAPrivateKey key) {
		if (key instanceof RSAPrivateCrtKey) {
			RSAPrivateCrtKey k = (RSAPrivateCrtKey) key;
			return modPowCrt(c, k.getModulus(), k.getPublicExponent(), k.getPrivateExponent(), k.getPrimeP(), k.getPrimeQ(),
					k.getCrtCoefficient());
		}
		return modPowCrt(c, key.getModulus(), null, key.getPrivateExponent(), null, null, null);
	}

	public static BigInteger modPowCrtBlinded(BigInteger c, BigInteger n, BigInteger e, BigInteger d, BigInteger p,
			BigInteger q, BigInteger dP, BigInteger dQ, BigInteger qInv) {
		// The recombination below requires qInv = q⁻¹ mod p. If the given coefficient does not
		// match, p and q and their exponents are swapped so that it does.
		if (qInv.equals(q.modInverse(p)) == false) {
			// swap p and q
			BigInteger t = q;
			q = p;
			p = t;
			// swap dP and dQ
			t = dQ;
			dQ = dP;
			dP = t;
		}
		BigInteger r = null;
		boolean doBlinding = (e == null) ? false : blinding;
		if (doBlinding) {
			r = randomBytes(n);
			c = c.multiply(r.modPow(e, n)).mod(n);
		}
		BigInteger mP = c.mod(p).modPow(dP, p);
		BigInteger mQ = c.mod(q).modPow(dQ, q);
		// Garner recombination: m = mQ + q·((mP−mQ)·qInv mod p). Example with p=5, q=3, qInv=2 and
		// m=7: mP=2, mQ=1, (1·2) mod 5=2, 3·2+1=7.
		BigInteger m = q.multiply(mP.subtract(mQ).mod(p).multiply(qInv).mod(p)).add(mQ);
		if (doBlinding) {
			m = m.multiply(r.modInverse(n)).mod(n);
		}
		return m;
	}
}
