package app.core;

public class ExtensionSequence extends SequenceOf
{
    public ExtensionSequence(String text)
    {
        super(text, new Extension("Extension"));
    }
}
