/*
 * Holds a list of Attribute values decoded from an ASN.1 sequence and encodes them back, in the
 * same order, as a constructed object.
 */
package app.core;

public class EntrySequence
    extends Asn1Encodable
{
    Attribute[] entries;

    public EntrySequence(
        Asn1Sequence    seq)
    {
        this.entries = new Attribute[seq.size()];

        for (int i = 0; i != entries.length; i++)
        {
            // Attribute.getInstance converts each element; an empty sequence gives an empty array.
            entries[i] = Attribute.getInstance(seq.getObjectAt(i));
        }
    }

    /**
     * Encodes the entries as a SEQUENCE OF Attribute.
     */
    @Override
    public Asn1Primitive buildPrimitive()
    {
        AsnVector v = new AsnVector();

        for (int i = 0; i != entries.length; i++)
        {
            v.add(entries[i]);
        }

        return new ConstructedOctets(v);
    }

    public Attribute[] getEntries()
    {
        // Returns the array itself, so changes to its elements show up in the next buildPrimitive.
        return entries;
    }
}
