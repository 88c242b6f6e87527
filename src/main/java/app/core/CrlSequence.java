/*
 * A sequence-of whose element template is a CertificateList.
 */
package app.core;

public class CrlSequence extends SequenceOf {

    public CrlSequence(String name) {
        super(name, new CertificateList("CertificateList"));
    }
}
