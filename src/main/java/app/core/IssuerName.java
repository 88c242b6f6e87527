/*
 * A name value that remembers its DER encoding: bytes given to setBytes are returned as they are,
 * and otherwise the first encoding computed is cached and reused.
 */
package app.core;

public class IssuerName extends NameValue
{
    private byte[] cachedEncoding;

    public IssuerName(String name)
    {
        super(name);
    }

    @Override
    public void setBytes(byte[] input)
    {
        cachedEncoding = input;
        super.setBytes(input);
    }

    @Override
    public byte[] getEncoded()
    {
        if (cachedEncoding == null)
        {
            cachedEncoding = super.getEncoded();
        }
        return cachedEncoding;
    }
}
