/*
 * Models a set of attribute type and value pairs; the no-argument form uses a default field name.
 */
package app.core;

public class RelativeDistinguishedName extends SetOf
{
    public RelativeDistinguishedName()
    {
        this("RelativeDistinguishedName");
    }

    public RelativeDistinguishedName(String fieldName)
    {
        super(fieldName, new AttributeTypeAndValue2("AttributeValueAssertion"));
    }
}
