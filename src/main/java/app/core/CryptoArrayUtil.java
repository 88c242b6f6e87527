/*
 * Static byte and int helpers: rotation, zero fill, copying, and big-endian packing between int
 * arrays and byte arrays.
 */
package app.core;

public final class CryptoArrayUtil
{
	public static final int rotateLeft(int x, int n) 
	{
		// Masking to 0..31 keeps the shift in range, so n 33 rotates by 1. With n 0 the right
		// shift is 32, which Java reduces to 0, so the result is x.
		n &= 0x1f;
		return((x << n) | (x >>> (32 - n)));
	}

	public static final void wipe(byte[] content)
	{
		for (int i = 0; i < content.length; i++) {
			content[i] = 0;
		}
	}
	
	public static final void copyBytes(byte[] a1, int offDst, byte[] a2, int offSrc,
			int numBytes) 
			{
		for (int i = 0; i < numBytes; ++i) {
			a1[i + offDst] = a2[i + offSrc];
		}
	}

	public static final void intsToBytes(byte[] output, int offOut, int[] input,
			int offIn, int numBytes) 
			{
		// Only whole ints are converted. For example, numBytes 10 writes 2 ints as 8 bytes, most
		// significant byte first.
		int n = numBytes / 4;

		for (int i = 0; i < n; i++) {
			output[i * 4 + offOut] = (byte) (input[offIn + i] >> 24);
			output[i * 4 + 1 + offOut] = (byte) (input[offIn + i] >> 16);
			output[i * 4 + 2 + offOut] = (byte) (input[offIn + i] >> 8);
			output[i * 4 + 3 + offOut] = (byte) (input[offIn + i] >> 0);
		}
	}

	public static final void bytesToInts(int[] output, int offOut, byte[] input,
			int offIn, int numBytes) 
			{
		int n = numBytes / 4;

		for (int i = 0; i < n; i++) {
			output[offOut + i] = ((input[offIn + i * 4] & 0xFF) << 24)
					| ((input[offIn + i * 4 + 1] & 0xFF) << 16)
					| ((input[offIn + i * 4 + 2] & 0xFF) << 8)
					| (input[offIn + i * 4 + 3] & 0xFF);
		}
	}
}
