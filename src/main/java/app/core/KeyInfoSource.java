package app.core;

import java.util.Enumeration;

/**
 * A sequence of an algorithm identifier and a value.
 */
public class KeyInfoSource
    extends Asn1Encodable
{
    private AlgorithmId algorithm;
    private TaggedObject2 parameters;

    public KeyInfoSource(Asn1Sequence seq)
    {
        Enumeration       e = seq.elements();

        // The sequence must have at least two elements: the algorithm first, then the value; any
        // further ones are ignored.
        algorithm = AlgorithmId.getInstance(e.nextElement());
        // Throws ClassCastException if the second element is not a TaggedObject2.
        parameters = (TaggedObject2)e.nextElement();
    }

    public Asn1Primitive buildPrimitive()
    {
        AsnVector    v = new AsnVector();

        v.add(algorithm);
        v.add(parameters);

        return new VectorSequence(v);
    }

    /**
     * Get the value that follows the algorithm.
     * @return the value
     */
    public TaggedObject2 getParameters()
    {
        return parameters;
    }
}
