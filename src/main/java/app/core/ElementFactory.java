/*
 * Builds sequences and sets from a vector, reusing one shared empty instance of each when the
 * vector has no elements.
 */
package app.core;

class ElementFactory
{

    static final VectorSequence emptyFirst = new VectorSequence();
    static final EncodableSet emptySecond = new EncodableSet();

    static VectorSequence create(AsnVector vector)
    {
        // An empty vector returns the shared instance, so every caller gets the same object.
        return vector.size() < 1 ? emptyFirst : new VectorSequence(vector);
    }

    static EncodableSet create(AsnVector vector, boolean copyAndSort)
    {
        return vector.size() < 1 ? emptySecond : new EncodableSet(
                vector, copyAndSort);
    }
}
