/*
 * Wraps a single choice between a plain certificate and an encrypted one in a DER sequence.
 */
package app.core;

public class CertifiedKeyPair extends DerSequence
{
    private EncryptedCertChoice certOrEncCert = new EncryptedCertChoice(
            "certOrEncCert");

    public CertifiedKeyPair()
    {
        super("certifiedKeyPair");
        this.buildFields();
    }

    public CertifiedKeyPair(String name)
    {
        super(name);
        this.buildFields();
    }

    @Override
    public byte[] encode()
    {
        // Rebuilding before the superclass encodes keeps exactly one component however often
        // encode runs.
        super.clearComponents();
        this.buildFields();
        return super.encode();
    }

    protected void buildFields()
    {
        super.addComponent(certOrEncCert);
    }

    /**
     * Returns the choice field itself, the only component of this sequence.
     */
    public EncryptedCertChoice getCertOrEncCert()
    {
        return certOrEncCert;
    }
}
