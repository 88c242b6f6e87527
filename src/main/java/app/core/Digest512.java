/*
 * Gives the Sha512Digest2 base its SHA-512 starting values in initState, serialises the state in
 * processBlock, and forks a running hash through clone and the private copy constructor.
 */
package app.core;

/**
 * implementation of SHA-512.
 */
public final class Digest512
	extends Sha512Digest2
	implements Cloneable
{
	public Digest512()
	{
		super(64);
	}

	/**
	 * copy constructor, create an instance of SHA512 following the state of
	 * the passed in digest.
	 */
	private Digest512(
		Digest512 t)
	{
		super(t);
	}

    @Override
    public Object clone()
    {
        return new Digest512(this);
    }

	@Override
	protected void initState(long[] state)
	{
		state[0] = 0x6a09e667f3bcc908L;
		state[1] = 0xbb67ae8584caa73bL;
		state[2] = 0x3c6ef372fe94f82bL;
		state[3] = 0xa54ff53a5f1d36f1L;
		state[4] = 0x510e527fade682d1L;
		state[5] = 0x9b05688c2b3e6c1fL;
		state[6] = 0x1f83d9abfb41bd6bL;
		state[7] = 0x5be0cd19137e2179L;
	}

	@Override
	protected void processBlock(long[] state, byte[] bytes, int pos)
	{
		// Writes each 64-bit state word big-endian, eight bytes per word from pos on; eight words
		// fill 64 bytes, so bytes needs that much room after pos.
		for (int i = 0; i != state.length; i++)
		{
			for (int j = 0; j != 8; j++)
			{
				bytes[pos + (7 - j)] = (byte)(state[i] >>> (8 * j));
			}

			pos += 8;
		}
	}
}
