package app.core;

public class InfoTypeAndValueSequence
    extends SequenceOf
{
    public InfoTypeAndValueSequence(String fieldName)
    {
        super(fieldName, new InfoTypeAndValue("InfoTypeAndValue"));
    }
}
