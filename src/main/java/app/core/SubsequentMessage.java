/*
 * An AsnInteger subtype whose constructors either take nothing or hand a string value straight to
 * the parent.
 */
package app.core;

public class SubsequentMessage
    extends AsnInteger
{
    public SubsequentMessage()
    {
    }

    public SubsequentMessage(String value)
    {
        super(value);
    }
}
