package app.core;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;

public class DerIntegerWriter
{
    private final OutputStream out;

    public DerIntegerWriter(OutputStream out)
    {
        this.out = out;
    }

    public void close() throws IOException
    {
        out.close();
    }

    public void writeInteger(BigInteger value) throws IOException
    {
        byte[] enc = value.toByteArray();

        // The first two bytes of the two's-complement form must be zero and are dropped; a
        // one-byte form such as zero throws on enc[1].
        if (((short)((enc[0] << 8) | (enc[1] & 0xff))) != 0)
        {
            throw new IOException("bi: unsupported value");
        }
        
        out.write(enc, 2, enc.length - 2);
    }
    
    public void flush() throws IOException
    {
        out.flush();
    }
}
