package app.core;

/**
 * This class specifies the ASN.1 structure for CertReqMessage in CMP request message.
 */
public class CertReqMessage extends DerSequence
{
    /** Holds onto the certificate request */
    private CertRequest certReq = new CertRequest("certReq");
    /** Holds onto the proof of possession */
    private KeyUsage pop = new KeyUsage("pop");
    /** Holds onto the sequence of RegisterInfo */
    private SequenceOf regInfo = new SequenceOf("regInfo",
                                                new AttributeTypeAndValue("atv"));

    /**
     * Constructs a <CODE>CertReqMessage</CODE> object whose structure
     * is represented by <CODE>CertReqMsg</CODE><BR><BR>
     * <B>
     * given,
     * SEQUENCE
     * {
     *     certReq		CertRequest,
     *     pop			ProofOfPossession	OPTIONAL
     *     regInfo		SEQUENCE OF SEQUENCE
     *     {
     *         atv	AttributeTypeAndValue
     *     }
     * }
     * </B><BR>
     *
     * and the construction of CertReqMessage object follows
     * CertReqMessage certReqMsg = new CertReqMessage();
     *
     */
    public CertReqMessage()
    {
        super("CertReqMsg");
        // Builds from the default field objects. Replacements from the setters are only used once
        // encode() rebuilds.
        buildFields();
    }

    /**
     * Constructs a <CODE>CertReqMessage</CODE> object whose structure
     * is represented by <CODE>fieldname</CODE><BR><BR>
     * <B>
     * given,
     * CertReqMessage ::= SEQUENCE
     * {
     *     certReq		CertRequest,
     *     pop			ProofOfPossession	OPTIONAL,
     *     regInfo		SEQUENCE OF SEQUENCE
     *     {
     *         atv	AttributeTypeAndValue
     *     }
     * }
     * </B><BR>
     *
     * and the construction of CertReqMessage object follows
     * CertReqMessage certReqMsg = new CertReqMessage("CertReqMessage");
     *
     * @param fieldname represents the CertReqMessage ASN.1 structure.
     */
    public CertReqMessage(String fieldname)
    {
        super(fieldname);
        buildFields();
    }

    /**
     * Setter method to set the sequence of RegisterInfo.
     *
     * @param regInfo the sequence of RegisterInfo.
     */
    public void setRegInfo(SequenceOf regInfo)
    {
        this.regInfo = regInfo;
    }

    /**
     * Setter method to set the proof of possession.
     *
     * @param pop the proof of possession.
     */
    public void setPop(KeyUsage pop)
    {
        this.pop = pop;
    }

    /**
     * Setter method to set the certificate request.
     *
     * @param certReq the certificate request.
     */
    public void setCertReq(CertRequest certReq)
    {
        this.certReq = certReq;
    }

    /**
     * This function will return ASN.1 encoded byte array for the
     * filed elements of <CODE>CertReqMessage</CODE> object
     * present in the specific structure of <CODE>CertReqMessage</CODE>.
     *
     * @return ASN.1 encoded byte array of <CODE>CertReqMessage</CODE> object fields.
     */
    @Override
    public byte[] encode()
    {
        // Clearing before rebuilding encodes any setter replacements and keeps components from
        // being added twice.
        super.clearComponents();
        buildFields();
        return super.encode();
    }

    /**
     * This function will add <CODE>certReq</CODE>, <CODE>pop</CODE>
     * and <CODE>regInfo</CODE> as fields for <CODE>CertReqMessage</CODE> object.
     */
    protected void buildFields()
    {
        super.addComponent(certReq);
        super.addComponent(pop);
        // This runs on every build, so whichever pop object is held at encode time, including one
        // passed to setPop, gets raVerified(true).
        pop.raVerified(true);
        super.addComponent(regInfo);
        // Re-applied on each build because an object from setRegInfo would not otherwise carry the
        // optional flag.
        regInfo.setOptional(true);
    }
}
