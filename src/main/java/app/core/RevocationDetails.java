/*
 * Describes a revocation entry as a DER sequence: the certificate template, then an optional
 * revocation reason, bad-since date and CRL entry extensions, in that order.
 */
package app.core;

public class RevocationDetails extends DerSequence
{
    private CertTemplate certDetails = new CertTemplate("certDetails");
    private BitStringValue2 revocationReason = new BitStringValue2("revocationReason");
    // GeneralizedTime
    private GeneralizedTime badSinceDate = new GeneralizedTime("badSinceDate");
    private ExtensionSequence crlEntryDetails = new ExtensionSequence(
            "crlEntryDetails");

    public RevocationDetails()
    {
        super("revDetails");
        this.buildFields();
    }

    public RevocationDetails(String name)
    {
        super(name);
        this.buildFields();
    }

    public void setRevocationReason(BitStringValue2 revocationReason)
    {
        this.revocationReason = revocationReason;
    }

    public void setBadSinceDate(GeneralizedTime badSinceDate)
    {
        this.badSinceDate = badSinceDate;
    }

    public void setCertDetails(CertTemplate certDetails)
    {
        this.certDetails = certDetails;
    }

    @Override
    public byte[] encode()
    {
        // The setters replace fields without touching the component list, so encode clears it and
        // re-adds the current ones.
        super.clearComponents();
        this.buildFields();
        return super.encode();
    }

    protected void buildFields()
    {
        super.addComponent(certDetails);
        super.addComponent(revocationReason);
        // The optional flag is set on whichever object the field holds now, so a replacement
        // passed to a setter is marked optional again at the next encode.
        revocationReason.setOptional(true);
        super.addComponent(badSinceDate);
        badSinceDate.setOptional(true);
        super.addComponent(crlEntryDetails);
        crlEntryDetails.setOptional(true);
    }
}
