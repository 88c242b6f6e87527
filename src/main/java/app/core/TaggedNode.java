/*
 * Adds nothing to Asn1SequenceObject and behaves exactly like it.
 */
package app.core;

public class TaggedNode
    extends Asn1SequenceObject
{
}
