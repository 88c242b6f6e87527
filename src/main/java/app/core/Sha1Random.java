/*
 * Supplies compress as one SHA-1 compression over the input copied into a zeroed 64-byte block. It
 * expands 16 big-endian words into an 80-word schedule, runs four 20-step rounds, and adds the
 * starting values back.
 */
package app.core;

public class Sha1Random extends AbstractSha1Random {
	/**
	 * Reused on every call, so one instance must not run compress concurrently; AbstractSha1Random
	 * calls it inside its synchronized nextValue.
	 */
	private int[] schedule = new int[80];

	// SHA-1 compression of one zero-padded 64-byte block.
	@Override
	protected int[] compress(int ridx0, int ridx1, int ridx2, int ridx3, int ridx4, byte[] s, int offset) {
		byte[] in = new byte[64];
		// s may be at most 64 bytes; nextValue passes 20. offset must be 0, since 64 bytes are
		// read from it.
		System.arraycopy(s, 0, in, 0, s.length);
		
		for (int n = 0; n < 16; ) {
			// The first byte is not masked because shifting it by 24 discards its sign extension.
			this.schedule[n] = (in[(offset++)] << 24 | (in[(offset++)] & 0xFF )<<16 | (in[(offset++)] & 0xFF) << 8 | in[(offset++)] & 0xFF);
			++n;
		}

		for (int n = 16; n < 80; ) {
			int v = this.schedule[(n - 3)] ^ this.schedule[(n - 8)] ^ this.schedule[(n - 14)] ^ this.schedule[(n - 16)];

			// Rotates the XOR left by one bit.
			this.schedule[n] = (v << 1 | v >>> 31);
			++n;
		}

		int a = ridx0;
		int b = ridx1;
		int c = ridx2;
		int d = ridx3;
		int e = ridx4;

		for (int kk = 0; kk < 20; ++kk) {
			// b ^ 0xFFFFFFFF equals ~b, so this picks bits of c where b is set and bits of d
			// elsewhere.
			int D = (a << 5 | a >>> 27) + ((b & c | (b ^ 0xFFFFFFFF) & d) + e + this.schedule[kk] + 1518500249);
			e = d;
			d = c;
			c = (b << 30 | b >>> 2);
			b = a;
			a = D;
		}

		for (int kk = 20; kk < 40; ++kk) {
			int E = (a << 5 | a >>> 27) + (b ^ c ^ d) + e + this.schedule[kk] + 1859775393;
			e = d;
			d = c;
			c = (b << 30 | b >>> 2);
			b = a;
			a = E;
		}

		for (int kk = 40; kk < 60; ++kk) {
			int F = (a << 5 | a >>> 27) + ((b & c | b & d | c & d) + e + this.schedule[kk] + -1894007588);
			e = d;
			d = c;
			c = (b << 30 | b >>> 2);
			b = a;
			a = F;
		}

		for (int row = 60; row < 80; ++row) {
			int col = (a << 5 | a >>> 27) + (b ^ c ^ d) + e + this.schedule[row] + -899497514;
			e = d;
			d = c;
			c = (b << 30 | b >>> 2);
			b = a;
			a = col;
		}

		int[] result = new int[5];
		// Int addition wraps mod 2^32, as the compression requires.
		result[0] = (ridx0 + a);
		result[1] = (ridx1 + b);
		result[2] = (ridx2 + c);
		result[3] = (ridx3 + d);
		result[4] = (ridx4 + e);
		return result;
	}
}
