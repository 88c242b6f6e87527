package app.core;

public class Asn1RawValue extends DerBoolean
{

    /**
     * The constructor is package-private and passes content straight to the DerBoolean
     * constructor.
     */
    Asn1RawValue(byte[] content)
    {
        super(content);
    }

}
