package app.core;

public class AttributeValue extends HexPayload
{
    /**
     * Constructor
     *
     * @param text String
     */
    public AttributeValue(String text)
    {
        super(text);
    }
}
