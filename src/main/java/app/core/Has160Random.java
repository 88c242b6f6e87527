/*
 * Produces pseudo-random 20-byte blocks from two big-integer seeds using HAS-160 digests. The
 * constructor sets seedB from generateSeed, which rehashes a fixed string plus gatherSeed's mix of
 * time, properties, host, hash codes and memory. setSeed sets seedA to a HAS-160 expansion of the
 * caller's bytes. Each nextValue digests seedA plus seedB, reduces the result by defaultModulus to
 * make the output, then digests the output plus seedA to advance seedB. nextBytes joins the blocks
 * into the caller's array and, unless keepState is set, throws when arraysDiffer reports no
 * difference between consecutive blocks.
 */
package app.core;

import java.math.BigInteger;
import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Random;

/**
 * Has160Random implements RandomEngine.
 * 
 */
public class Has160Random extends RandomEngine {
	protected static final BigInteger BIG_MODULUS = (BigInteger.valueOf(2))
			.pow(160);

	protected static int hashBits = 160;
	/**
	 * 160 >> 3 = 20, the width of every block that is hashed or returned.
	 */
	protected static int hashBytes = hashBits >> 3;
	protected static Random random = new Random();
	/**
	 * Public and mutable; nextValue reduces each output by it, so changing it affects every
	 * instance.
	 */
	public static BigInteger defaultModulus = BIG_MODULUS;
	private static long counter = 1;

	protected boolean keepState = false;
	protected byte[] previousBytes = null;

	private BigInteger seedA = BigInteger.ZERO;
	private BigInteger seedB = null;

	public Has160Random() {
		init();
	}

	/**
	 * Appends six cumulative SHA-256 snapshots, each covering everything mixed in so far.
	 */
	private byte[] gatherSeed() {
		byte[] result = new byte[0];

		DigestProvider digest = null;
		try {
			digest = DigestProvider.getInstance("SHA256");

			digest.update(longToBytes(System.currentTimeMillis()));
			result = ByteArrays.concat(result,
					((DigestProvider) digest.clone()).digest());

			Properties properties = System.getProperties();
			Enumeration<?> propertyNames = properties.propertyNames();
			while (propertyNames.hasMoreElements()) {
				String propertyName = (String) propertyNames.nextElement();
				String string = properties.getProperty(propertyName);

				digest.update(propertyName.getBytes());
				digest.update(string.getBytes());
			}
			result = ByteArrays.concat(result,
					((DigestProvider) digest.clone()).digest());
			digest.update(InetAddress.getLocalHost().toString().getBytes());
			result = ByteArrays.concat(result,
					((DigestProvider) digest.clone()).digest());

			// The instance hash, a fresh object's hash and the shared counter vary from call to
			// call.
			digest.update((hashCode() + "::" + new Object().hashCode() + "::" + Has160Random.counter++)
							.getBytes());
			result = ByteArrays.concat(result,
					((DigestProvider) digest.clone()).digest());

			Runtime runtime = Runtime.getRuntime();

			digest.update(longToBytes(runtime.totalMemory()));
			result = ByteArrays.concat(result,
					((DigestProvider) digest.clone()).digest());

			digest.update(longToBytes(runtime.freeMemory()));
			return ByteArrays.concat(result,
					((DigestProvider) digest.clone()).digest());
		} catch (Exception ignore) {
			// On failure, the exception text and the low byte of its hash are mixed in; clone
			// failures are ignored.
			digest.update(ignore.toString().getBytes());
			try {
				result = ByteArrays.concat(result,
						((DigestProvider) digest.clone()).digest());
			} catch (CloneNotSupportedException ce) {}

			digest.update((byte) ignore.hashCode());
			try {
				result = ByteArrays.concat(result,
						((DigestProvider) digest.clone()).digest());
			} catch (CloneNotSupportedException ce) {}
		}
		return result;
	}
	//byte 형 array로 변환
	private static byte[] longToBytes(long in) {
		// Big-endian: for 0x0102030405060708 the array is 01 02 03 04 05 06 07 08.
		return new byte[] { (byte) (0xFF & (in >>> 56)), (byte) (0xFF & (in >>> 48)),
				(byte) (0xFF & (in >>> 40)), (byte) (0xFF & (in >>> 32)), (byte) (0xFF & (in >>> 24)),
				(byte) (0xFF & (in >>> 16)), (byte) (0xFF & (in >>> 8)), (byte) (0xFF & in) };
	}

	// Expands the input to the given number of bits with HAS-160 digests.
	private byte[] expandHash(byte[] bytes, int bits) {
		// u counts whole 160-bit digests, v the bytes of the partial one, and trim the unused high
		// bits of its first byte. bits = 170 gives u = 1, v = 2, trim = 6; bits = 160 gives u = 1,
		// v = 0, trim = 0.
		int u = bits / 160;
		int v = (bits % 160 + 8 - 1) / 8;
		int trim = (8 - bits % 8) % 8;

		byte[][] buffers = new byte[u + 1][];

		DigestProvider digest = DigestProvider.getInstance("HAS-160");
		//bits / 160
		for (int index = 0; index < u; ++index) {
			digest.update(bytes);
			// The index byte makes each full block's digest input different.
			digest.update((byte) index);
			buffers[index] = digest.digest();
		}
		//bits % 160;
		digest.update(bytes);
		digest.update((byte) u);
		// Keeps only the last v bytes of the final digest; when v = 0 this part is empty.
		buffers[u] = ByteArrays.copyFrom(digest.digest(), 20 - v);

		byte[] result = new byte[u * 20 + v];
		int total = 0;
		int k = u + 1;
		// Copies from the last buffer down to the first, so the partial block lands at the front,
		// where trim masks its top bits.
		while (--k >= 0) {
			System.arraycopy(buffers[k], 0, result, total, buffers[k].length);
			total += buffers[k].length;
		}

		if (trim > 0) {
			// For bits = 170, 255 >>> 6 = 3 keeps the two low bits of the first byte: 2 + 160 =
			// 162 bits, plus the eight bits of the second partial byte, gives 170.
			result[0] = (byte) (result[0] & (255 >>> trim));
		}
		return result;
	}

	private void init() {
		setState(generateSeed(192));
	}

	private synchronized byte[] nextValue() {
		while (this.seedA.compareTo(this.seedB) == 0) {
			init();
		}
		byte[] dig;
		byte[] plainByte;
		// The sum is reduced mod 2^160, then trimmed from the front and zero-padded to exactly 20
		// bytes.
		for (plainByte = this.seedB.add(this.seedA).mod(BIG_MODULUS)
				.toByteArray(); plainByte.length > hashBytes; plainByte = ByteArrays
				.copyFrom(plainByte, 1)) {}
		for (; plainByte.length < hashBytes; plainByte = ByteArrays.concat(
				new byte[1], plainByte)) {}
		// With 160 bits, this is one HAS-160 digest of the block followed by index byte 0.
		byte[] array = expandHash(plainByte, hashBits);
		// array is below 2^160, so with the default modulus the reduction leaves it unchanged.
		BigInteger support = new BigInteger(1, array).mod(defaultModulus);

		// seedB advances by a second digest, taken of the output plus seedA, not by the output
		// itself.
		byte[] dig8   = support.add(this.seedA).mod(BIG_MODULUS).toByteArray();
		for (; dig8.length > hashBytes; dig8 = ByteArrays.copyFrom(dig8, 1)) {}
		for (; dig8.length < hashBytes; dig8 = ByteArrays.concat(new byte[1],    dig8)) {}
		byte[] dig9   = expandHash(dig8, hashBits);
		BigInteger value = new BigInteger(1, dig9);

		this.seedB = this.seedB.add(value).mod(BIG_MODULUS);
		// The returned block is support in 20 bytes, with any sign byte trimmed and short values
		// left-padded with zeros.
		dig = support.toByteArray();
		while (dig.length > 20) {
			dig = ByteArrays.copyFrom(dig, 1);
		}
		while (dig.length < 20) {
			dig = ByteArrays.concat(new byte[1], dig);
		}
		return dig;
	}

	@Override
	protected void nextBytes(byte[] key) {
		// For n = 50, m = 3 and the final block supplies 10 bytes.
		int n = key.length; int p = 20;
		int m = (n + p - 1) / p;

		int u = 0;
		try {
			for (;; ++u) {
				byte[] dig = nextValue();
				if (!this.keepState) {
					if (this.previousBytes == null) {
						this.previousBytes = new byte[dig.length];
						System.arraycopy(dig, 0, this.previousBytes, 0,
								dig.length);
						// The first block drawn while previousBytes is null is recorded but not
						// written; u is rewound so the next block fills that slot.
						--u;
						continue;
					}
					// A false result throws, and the catch below turns it into an
					// IllegalArgumentException.
					if (RsaCipherProvider.getInstance().arraysDiffer(this.previousBytes, dig)) {
						System.arraycopy(dig, 0, this.previousBytes, 0,
								dig.length);
					} else {
						throw new Exception(
								"should not beforeBytes is same with nextBytes");
					}
				} else {
					this.previousBytes = new byte[dig.length];
					System.arraycopy(dig, 0, this.previousBytes, 0, dig.length);
				}

				if (u >= m - 1) {
					System.arraycopy(dig, 0, key, u * p, n - u * p);
					break;
				}

				System.arraycopy(dig, 0, key, u * p, dig.length);
			}
		} catch (Exception e) {
			throw new IllegalArgumentException(
					"random generation failure.\n<caused> "
							+ ThrowableFormatter.getStackTrace(e));
		}
	}

	@Override
	protected byte[] generateSeed(int keySize) {
		byte[] key = new byte[keySize];
		byte[] symbolBytes = "wntlrghltkqlxldnjrtm".getBytes();

		try {
			DigestProvider d = DigestProvider.getInstance("SHA256");
			byte[] h = ByteArrays.concat(symbolBytes, gatherSeed());
			// Rehashes the fixed prefix plus gathered bytes 1024 times before output.
			for (int kk = 0; kk < 1024; ++kk) {
				h = d.digest(h);
			}

			int pos = 0;
			// Chunks are successive digests, with the last one cut to fit keySize.
			while (pos < keySize) {
				int delta = Math.min(keySize - pos, h.length);
				System.arraycopy(h, 0, key, pos, delta);
				pos += delta;
				h = d.digest(h);
			}
			return key;
		} catch (Exception e) {
			throw new IllegalArgumentException(
					"seed-generator is unavailable : \n"
							+ ThrowableFormatter.getStackTrace(e));
		}
	}

	@Override
	protected void setSeed(byte[] in) {
		// Caller bytes of any length become a 160-bit seedA; seedB is left as it is.
		this.seedA = new BigInteger(1, expandHash(in, 160));
	}

	@Override
	protected void setState(byte[] out) {
		// init passes 192 bytes here; the first nextValue brings seedB under 2^160.
		this.seedB = new BigInteger(1, out);
	}
}
