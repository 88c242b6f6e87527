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

        // The two's-complement form must be minimal (the first nine bits not all equal) and is
        // written whole; a one-byte form such as zero is always minimal.
        if (enc.length > 1 && ((enc[0] == 0 && enc[1] >= 0) || (enc[0] == -1 && enc[1] < 0)))
        {
            throw new IOException("bi: unsupported value");
        }
        
        out.write(enc, 0, enc.length);
    }
    
    public void flush() throws IOException
    {
        out.flush();
    }
}
