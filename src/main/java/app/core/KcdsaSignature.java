package app.core;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Hashtable;
import java.util.Random;

/**
 * This class implements KCDSA(Korean Certificate-based Digital Signature
 * Algorithm) sign algorithm.
 */
public class KcdsaSignature {
	private static final BigInteger zero = BigInteger.ZERO;
	private static Hashtable algorithmParams = null;
	static {
		algorithmParams = new Hashtable();
		algorithmParams.put("kcdsa1WithHAS160", new String[] { "HAS160", "64", "20", "KCDSA1" }); // HASH - blockSize - digestSize																					
		algorithmParams.put("kcdsa1WithSHA1", new String[] { "SHA-1", "64", "20", "KCDSA1" }); // HASH - blockSize - digestSize
	}

	private boolean debug = false;
	private BigInteger fixedK = null;
	private DigestProvider digest = null;
	private byte[] tbsData = null;
	private BigInteger p = null;
	private BigInteger q = null;
	private BigInteger g = null;
	private BigInteger privateKey = null;
	private BigInteger publicKey = null;
	public TaggedNode signatureEncoder = null;

	Object lock = new Object();

	private int blockSize;
	private int digestSize;

	/**
	 * constructor
	 * 
	 * @param digestAlgorithm
	 *            signature algorithm name (e.g. kcdsa1WithSHA1)
	 */
	public KcdsaSignature(String digestAlgorithm) {
		if (!isSupportedAlgorithm(digestAlgorithm)) {
			throw new IllegalArgumentException("Unsupported Alg. : " + digestAlgorithm);
		}

		try {
			digest = DigestProvider.getInstance(((String[]) algorithmParams.get(digestAlgorithm))[0]);
			blockSize = Integer.parseInt(((String[]) algorithmParams.get(digestAlgorithm))[1]);
			digestSize = Integer.parseInt(((String[]) algorithmParams.get(digestAlgorithm))[2]);
		} catch (Exception ex) {
			throw new IllegalArgumentException("unexpected exception : " + ex);
		}
	}

	/**
	 * if not support a given algorithm, return false
	 */
	public static boolean isSupportedAlgorithm(String digestAlgorithm) {
		return algorithmParams.containsKey(digestAlgorithm);
	}

	/**
	 * set the data for signing
	 * 
	 * @param tbsData
	 *            data to be signed
	 */
	public void setTbsData(byte[] tbsData) {
		this.tbsData = tbsData;
	}

	/**
	 * set key parameters and derive the public key
	 * 
	 * @param P
	 *            p(byte)
	 * @param Q
	 *            q(byte)
	 * @param g
	 *            g(byte)
	 * @param X
	 *            private key(byte)
	 */
	public void setKeyParams(byte[] P, byte[] Q, byte[] g, byte[] X) {
		this.p = new BigInteger(1, P);
		this.q = new BigInteger(1, Q);
		this.g = new BigInteger(1, g);
		this.privateKey = new BigInteger(1, X);
		this.publicKey = this.g.modPow(privateKey.modInverse(q), p);
	}

	/**
	 * generate the KCDSA signature
	 * 
	 * @return KCDSASignatureValue in DER-encoded data
	 */
	public byte[] sign() {

		if (digest == null) {
			throw new IllegalArgumentException("Sign Alg. is not assigned.");
		}
		if (tbsData == null) {
			throw new IllegalArgumentException("TBSData is null.");
		}
		if (privateKey == null) {
			throw new IllegalArgumentException("Private key is null.");
		}
		if (p == null || q == null || g == null) {
			throw new IllegalArgumentException("KCDSA-params is null.");
		}

		BigInteger k;
		byte[] _w;
		byte[] _r;
		byte[] _z;
		byte[] _h;
		byte[] _xor;
		BigInteger e;
		BigInteger s;
		Random rand;
		while (true) {
			// [STEP 1] generate integer k
			rand = new SecureRandom();
			while (true) {
				k = new BigInteger(8 * blockSize, rand).mod(q);// random 8*blockSize-bit integer, reduced mod q
				if (k.compareTo(zero) != 0) {
					break;
				}
			}
			if (debug) {
				if (fixedK != null) {
					k = fixedK;
				}
				System.out.println("<!> sign [1] k : " + k.toByteArray().length);
				System.out.println(HexCodec.toHexString(k.toByteArray()));
				System.out.println();
			}

			// [STEP 2] compute _w
			_w = toFixedLength(g.modPow(k, p), p.bitLength() / 8);
			if (debug) {
				System.out.println("<!> sign [2] _w : " + _w.length);
				System.out.println(HexCodec.toHexString(_w));
				System.out.println();
			}

			// [STEP 3] compute _r
			_r = digest(_w);
			if (debug) {
				System.out.println("<!> sign [3] _r : " + _r.length);
				System.out.println(HexCodec.toHexString(_r));
				System.out.println();
			}

			// [STEP 4] compute _h as following;
			// [STEP 4- 1] compute _z, publicKey as blockSize bytes;
			_z = toFixedLength(publicKey, blockSize);
			if (debug) {
				System.out.println("<!> sign [4-1] _z : " + _z.length);
				System.out.println(HexCodec.toHexString(_z));
				System.out.println();
			}

			// [STEP 4- 2] compute _h
			_h = digest(concat(_z, tbsData));
			if (debug) {
				System.out.println("<!> sign [4-2] _h : " + _h.length);
				System.out.println(HexCodec.toHexString(_h));
				System.out.println();
			}

			// [STEP 5] compute e as following
			// [STEP 5- 1] compute _xor;
			_xor = new byte[digestSize];
			for (int i = 0; i < digestSize; i++) {
				_xor[i] = (byte) (_r[i] ^ _h[i]);
			}
			if (debug) {
				System.out.println("<!> sign [5-1] _xor : " + _xor.length);
				System.out.println(HexCodec.toHexString(_xor));
				System.out.println();
			}

			// [STEP 5- 2] convert _xor to big integer _e, then _e = _e mod q
			e = new BigInteger(1, _xor);
			e = e.mod(q);
			if (debug) {
				System.out.println("<!> sign [5-2] e : " + e.toByteArray().length);
				System.out.println(HexCodec.toHexString(e.toByteArray()));
				System.out.println();
			}

			// [STEP 6] compute s
			s = privateKey.multiply(k.subtract(e)).mod(q);
			if (debug) {
				System.out.println("<!> sign [6] s : " + s.toByteArray().length);
				System.out.println(HexCodec.toHexString(s.toByteArray()));
				System.out.println();
			}

			if (s.compareTo(zero) != 0) {
				break;
			}
		}
		DsaSignature sign = new DsaSignature("kcdsaSigVal");
		sign.setR(new BitStringValue2("r", _r));
		sign.setS(new AsnInteger("s", s));
		return sign.encode();
	}

	/**
	 * zero padding for block size (big integer to fixed size byte data)
	 */
	byte[] toFixedLength(BigInteger big, int len) {
		if (big.compareTo(zero) < 0) {
			throw new IllegalArgumentException("Negative Integer rejected");
		}

		byte[] filler = new byte[len];
		for (int i = 0; i < len; i++)
			filler[i] = 0;

		byte[] buff = big.toByteArray();
		int gap = Math.abs(buff.length - len);

		if (buff.length > len) {
			System.arraycopy(buff, gap, filler, 0, len);
		} else {
			System.arraycopy(buff, 0, filler, gap, buff.length);
		}

		return filler;
	}

	/**
	 * concatenates two byte arrays
	 */
	byte[] concat(byte[] b1, byte[] b2) {
		byte[] output = new byte[b1.length + b2.length];
		System.arraycopy(b1, 0, output, 0, b1.length);
		System.arraycopy(b2, 0, output, b1.length, b2.length);
		return output;
	}

	/**
	 * calculates the hash value of given byte array
	 */
	byte[] digest(byte[] bin) {
		synchronized (lock) {
			digest.reset();
			digest.update(bin);
			return digest.digest();
		}
	}

}
