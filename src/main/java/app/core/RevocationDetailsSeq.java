/*
 * A sequence-of whose element template is a RevocationDetails.
 */
package app.core;

public class RevocationDetailsSeq extends SequenceOf {

    public RevocationDetailsSeq(String name) {
        super(name, new RevocationDetails("RevDetails"));
    }
}
