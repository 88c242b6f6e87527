/*
 * Collects input in an internal buffer until it holds a full block, then hands each full block to
 * the wrapped block cipher and keeps any tail for the next call. The fill count counter and
 * blockSize come from the base class. usesPadding reports true, and no parameters are returned.
 */
package app.core;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

final class BufferedCipher extends CipherMode
{

    BufferedCipher(BlockCipherBase blockcipherbase)
    {
        super(blockcipherbase);
        buffer = new byte[blockSize];
    }

    @Override
    final int calcOutputSize(int i)
    {
        // Counts only whole blocks. With blockSize 16, counter 5 and i 30, (35 / 16) * 16 gives
        // 32.
        return ((counter + i) / blockSize) * blockSize;
    }

    @Override
    final int processBlock(byte input[], int inOff, int len, byte output[], int outOff)
    {
        int written = 0;
        int l;
        // l is the room left in the buffer. Each pass fills it, encrypts it and resets counter, so
        // the leftover stays below blockSize.
        while(len >= (l = blockSize - counter))
        {
            System.arraycopy(input, inOff, buffer, counter, l);
            cipher.processBlock(buffer, 0, output, outOff);
            len -= l;
            inOff += l;
            outOff += blockSize;
            written += blockSize;
            counter = 0;
        }

        System.arraycopy(input, inOff, buffer, counter, len);
        counter += len;
        return written;
    }

    @Override
    final void initCipher(boolean flag, Key key, AlgorithmParameterSpec algorithmparameterspec, SecureRandom securerandom)
        throws InvalidKeyException
    {
        cipher.init(key, flag);
    }

    @Override
    final AlgorithmParameterSpec getParameters()
    {
        return null;
    }

    @Override
    final boolean usesPadding()
    {
        return true;
    }

    private final byte buffer[];
}
