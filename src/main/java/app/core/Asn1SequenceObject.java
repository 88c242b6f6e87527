package app.core;

/**
 * Base of TaggedNode, which holds nothing of its own.
 */
public class Asn1SequenceObject {
}
