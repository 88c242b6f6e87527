package app.core;

/**
 *
 * This sequence is the data type used to store attribute information.
 *
 *  SEQUENCE SIZE (1..MAX) OF Attribute
 *
 */
public class AttributeSequence
    extends SequenceOf
{
    public AttributeSequence(String fieldName)
    {
        // The entry given here sets the element type of this SEQUENCE OF.
        super(fieldName, new AttributeEntry("Attribute"));
    }

}
