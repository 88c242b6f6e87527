/*
 * Holds certificates as a set of Certificate2 elements.
 */
package app.core;

public class CertsSequence extends SetOf
{
    public CertsSequence(String name)
    {
        super(name, new Certificate2("certs"));
    }

    @Override
    public void decode(byte[] input)
    {
        // Forces the leading tag byte to 0x30 in the caller's own array before the set decoder
        // runs.
        if (input[0] != 0x30)
            input[0] = 0x30;
        super.decode(input);
    }
}
