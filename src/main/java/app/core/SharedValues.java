package app.core;

/**
 * Contains shared AsnValues for reuse.
 *
 */
class SharedValues
{
    /**
     * Shared instance returned for an empty sequence.
     */
    static final ConstructedOctets EMPTY = new ConstructedOctets();

    /**
     * Shared default instance.
     */
    static final EncodableSet DEFAULT = new EncodableSet();

    /**
     * Returns a ConstructedOctets containing the supplied sequence.
     * If the size is 0 or less, then EMPTY is returned.
     */
    static ConstructedOctets fromSequence(AsnVector values)
    {
        // Empty input returns the one shared EMPTY object, so any change made to it is seen by
        // every caller that received it.
        if (values.size() < 1)
            return EMPTY;
        else
            return new ConstructedOctets(values);
    }
}
