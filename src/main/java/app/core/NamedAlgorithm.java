package app.core;

/** A <CODE>NullValue</CODE> element identified by its field name. */
public class NamedAlgorithm extends NullValue
{
    public NamedAlgorithm(String name)
    {
        // The name becomes the field name of this NullValue element.
        super(name);
    }
}
