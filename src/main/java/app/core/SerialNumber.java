package app.core;

public class SerialNumber extends AsnInteger
{
    public SerialNumber()
    {}

    public SerialNumber(String text)
    {
        super(text);
    }

    public SerialNumber(String s, Object o)
    {
        super(s, o);
    }

}
