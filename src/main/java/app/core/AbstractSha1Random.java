/*
 * Generates pseudo-random bytes from two big-integer seeds, using a compression step that
 * subclasses supply. The constructor fills seedB through generateSeed. generateSeed hashes a fixed
 * byte string together with gatherSeed's mix of time, system properties, host name, hash codes and
 * memory figures. nextBytes pulls 20-byte blocks from nextValue. Each block is a digest of seedA
 * plus seedB reduced by subgroupOrder, and seedB then advances by that value plus one. Unless
 * keepState is set, nextBytes stops with an exception when arraysDiffer reports a new block not
 * differing from the previous one, which is kept across calls.
 */
package app.core;

import java.math.BigInteger;
import java.net.InetAddress;
import java.security.InvalidKeyException;
import java.util.Enumeration;
import java.util.Properties;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

/**
 * Provides an additive random source of numbers based on the SHA-1 compression function.
 * v  = SHA-1(b + a) mod q
 * b  = b + v + 1 mod 2^160
 * 
 */
public abstract class AbstractSha1Random extends RandomEngine {
	/**
	 * Keeps seedB below 2^160 after every advance in nextValue.
	 */
	protected static final BigInteger MODULUS = (BigInteger.valueOf(2)).pow(160);
	/**
	 * Passed to compress as the starting chaining values for the single block that each nextValue
	 * call hashes.
	 */
	protected static final int[] initialState = { 1732584193, -271733879,
		-1732584194, 271733878, -1009589776 };
	/**
	 * Static, so every instance shares it; its post-incremented value goes into each gatherSeed
	 * call's hash input.
	 */
	private static long counter = 1;

	/* "0x9eedc3fde07ed95848e3e0f0c7e690ad1327e511" */
	public static BigInteger subgroupOrder = new BigInteger("9eedc3fde07ed95848e3e0f0c7e690ad1327e511", 16);

	/**
	 * Stays zero unless setSeed is called; nothing else assigns it.
	 */
	private BigInteger seedA = BigInteger.ZERO;
	/**
	 * Set by init in the constructor before any use; nextValue compares against it and adds it.
	 */
	private BigInteger seedB = null;

	/**
	 * Last 20-byte block drawn, kept across nextBytes calls for the arraysDiffer comparison.
	 */
	protected byte[] previousBytes = null;
	/**
	 * When true, nextBytes records each block without the comparison and without discarding the
	 * first block.
	 */
	protected boolean keepState = false;

	public AbstractSha1Random() {
		init();
	}

	/**
	 * Each snapshot digests a clone, so the running hash keeps accumulating across steps; a full
	 * run appends six snapshots, each covering everything mixed in so far.
	 */
	private byte[] gatherSeed() {
		byte[] result = new byte[0];
		DigestProvider messageDigester = null;
		try {
			messageDigester = DigestProvider.getInstance("SHA256");

			messageDigester.update(longToBytes(System.currentTimeMillis()));
			result = ByteArrays.concat(result,((DigestProvider)messageDigester.clone()).digest());

			Properties systemProperties = System.getProperties();
			Enumeration<?> propertyNames = systemProperties.propertyNames();
			while (propertyNames.hasMoreElements()) {
				final String propertyName = (String)propertyNames.nextElement();
				final String value = systemProperties.getProperty(propertyName);
				messageDigester.update(propertyName.getBytes());
				messageDigester.update(value.getBytes());
			}
			
			result = ByteArrays.concat(result,((DigestProvider)messageDigester.clone()).digest());

			// InetAddress.getLocalHost can throw UnknownHostException, which jumps to the catch
			// block with only the snapshots taken so far.
			messageDigester.update(InetAddress.getLocalHost().toString().getBytes());
			result = ByteArrays.concat(result,((DigestProvider)messageDigester.clone()).digest());
			StringBuilder sb = new StringBuilder(String.valueOf(this.hashCode()))
				.append("::").append(new Object().hashCode()).append("::")
				.append(AbstractSha1Random.counter++);
			messageDigester.update(sb.toString().getBytes());

			result = ByteArrays.concat(result,((DigestProvider)messageDigester.clone()).digest());
			final Runtime runtime = Runtime.getRuntime();
			messageDigester.update(longToBytes(runtime.totalMemory()));

			result = ByteArrays.concat(result,((DigestProvider)messageDigester.clone()).digest());
			messageDigester.update(longToBytes(runtime.freeMemory()));
			
			result = ByteArrays.concat(result,((DigestProvider)messageDigester.clone()).digest());
			return result;
		} catch (Exception ignore) {
			messageDigester.update(ignore.toString().getBytes());
			try { result = ByteArrays.concat(result,((DigestProvider)messageDigester.clone()).digest()); }catch(CloneNotSupportedException ce){}
			messageDigester.update((byte) ignore.hashCode());
			try { result = ByteArrays.concat(result,((DigestProvider)messageDigester.clone()).digest()); }catch(CloneNotSupportedException ce){}			
		}
		return result;
	}
	//byte 형 array로 변환
	private static byte[] longToBytes(final long in) {
		// Big-endian: for 0x0102030405060708 the array is 01 02 03 04 05 06 07 08.
		return new byte[] {
			(byte) (0xFF & (in >>> 56)), 
			(byte) (0xFF & (in >>> 48)), 
			(byte) (0xFF & (in >>> 40)), 
			(byte) (0xFF & (in >>> 32)), 
			(byte) (0xFF & (in >>> 24)), 
			(byte) (0xFF & (in >>> 16)), 
			(byte) (0xFF & (in >>> 8)), 
			(byte) (0xFF & in) 
		}; 
	}

	private void init() {
		// 192 gathered bytes make seedB up to 1536 bits wide until the first nextValue reduces it
		// mod 2^160.
		setState(generateSeed(192));
	}

	private synchronized byte[] nextValue() throws InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
		// Re-gathers seed material until seedB differs from seedA, so a setSeed value that equals
		// seedB never reaches the hash.
		while (this.seedA.compareTo(this.seedB) == 0) {
			init();
		}

		// toByteArray may lead with a zero sign byte, which is removed here.
		byte[] input = this.seedB.add(this.seedA).toByteArray();
		if (input[0] == 0) {
			input = ByteArrays.copyFrom(input, 1);
		}

		// Dropping leading bytes keeps the low 160 bits and zero-padding widens short sums, so
		// compress always gets exactly 20 bytes; a 21-byte sum loses its top byte.
		for (; input.length > 20; input = ByteArrays.copyFrom(input, 1)) {}
		for (; input.length < 20; input = ByteArrays.concat(new byte[1], input)) {}

		int h0  =  initialState[0];
		int h1  =  initialState[1];
		int h2  =  initialState[2];
		int h3  =  initialState[3];
		int h4  =  initialState[4];
		int[] dig = compress(h0, h1, h2, h3, h4, input, 0);

		// Serializes the five 32-bit words big-endian into 20 bytes.
		byte[] dig2 = new byte[20];
		int pos = 0;
		for (int kk  =  0; kk < 5; ++kk) {
			dig2[pos++] = (byte)(dig[kk]  >>> 24);
			dig2[pos++] = (byte)(dig[kk]  >>> 16);
			dig2[pos++] = (byte)(dig[kk]  >>> 8);
			dig2[pos++] = (byte)(dig[kk]);
		}

		// The digest is read as unsigned, then reduced below subgroupOrder, a 160-bit value.
		BigInteger support = new BigInteger(1, dig2).mod(subgroupOrder);

		byte[] dig3 = support.toByteArray();
		// The reduced value can come out as 21 bytes with a sign byte, or shorter than 20;
		// trimming and zero-padding fix the block at 20 bytes.
		while (dig3.length > 20) {
			dig3 = ByteArrays.copyFrom(dig3, 1);
		}
		while (dig3.length < 20) {
			dig3 = ByteArrays.concat(new byte[1], dig3);
		}
		// Only seedB moves; seedA stays as setSeed left it.
		this.seedB = this.seedB.add(support).add(BigInteger.ONE).mod(MODULUS);
		return dig3;
	}

	@Override
	protected synchronized void nextBytes(byte[] key) {
		// m is the number of 20-byte blocks, rounded up. For n = 45, m = 3 and the last block
		// supplies 45 - 40 = 5 bytes. For n = 0, m = 0 and the first kept block is copied with
		// length zero.
		int n = key.length;
		int p = 20;
		int m = (n + p - 1) / p;
		int u = 0;
		try {
			for (;; ++u) {
				byte[] dig = nextValue();
				if (!this.keepState) {
					if (this.previousBytes == null) {
						this.previousBytes = new byte[dig.length];
						System.arraycopy(dig, 0, this.previousBytes, 0, dig.length);
						// The first block drawn while previousBytes is null is only recorded;
						// decrementing u makes the next block fill the same position.
						--u;
						continue;
					}
					// A false result from arraysDiffer throws, and the catch below rewraps it.
					if (RsaCipherProvider.getInstance().arraysDiffer(this.previousBytes, dig)) {
						System.arraycopy(dig, 0, this.previousBytes, 0, dig.length);
					} else {
						throw new Exception("should not beforeBytes is same with nextBytes");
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
			// Every failure, including the arraysDiffer check, leaves as an
			// IllegalArgumentException carrying the stack trace text.
			throw new IllegalArgumentException("random generation failure.\n<caused> " + ThrowableFormatter.getStackTrace(e));
		}
	}

	@Override
	protected byte[] generateSeed(final int keySize) {
		final byte[] key = new byte[keySize];
		final byte[] b = "wntlrghltkqlxldnjrtm".getBytes();
		try {
			final DigestProvider digests = DigestProvider.getInstance("SHA256");
			//hash(a+b)
			byte[] h = ByteArrays.concat(b, gatherSeed());
			// Rehashes the fixed string plus gathered bytes 1024 times before any output.
			for (int kk = 0; kk < 1024; ++kk) {
				h = digests.digest(h);
			}

			int pos = 0;
			// Each chunk is the current digest, cut short for the last piece; h is rehashed after
			// every chunk so the chunks differ.
			while (pos < keySize) {
				final int delta = Math.min(keySize - pos, h.length);
				System.arraycopy(h, 0, key, pos, delta);
				pos += delta;
				h = digests.digest(h);
			}
			return key;
		} catch (Exception e) {
			throw new IllegalArgumentException("seed-generator is unavailable : \n" + ThrowableFormatter.getStackTrace(e));
		}
	}

	/**
	 * hash compress
	 */
	protected abstract int[] compress(int e0, int e1, int e2, int e3, int e4, byte[] in, int offset)
			throws InvalidKeyException, BadPaddingException, IllegalBlockSizeException;

	@Override
	protected synchronized void setSeed(byte[] in) {
		// Read as unsigned; seedB is untouched, so output continues from the current state.
		this.seedA = new BigInteger(1, in);
	}

	@Override
	protected void setState(byte[] out) {
		// init passes 192 gathered bytes here, read as unsigned.
		this.seedB = new BigInteger(1, out);
	}
}
