package app.core;

/**
 * This class specifies the ASN.1 structure for Validity in a X.509 certificate.
 */
public class Validity2 extends DerSequence
{
    /** Holds onto the notBefore field of Validity structure */
    private Time notBefore = new Time("notBefore");
    /** Holds onto the notAfter field of Validity structure */
    private Time notAfter = new Time("notAfter");

    /**
     * Constructs a <CODE>Validity2</CODE> object whose structure
     * is represented by <CODE>fieldname</CODE><BR><BR>
     * <B>
     * given,
     * Validity ::= SEQUENCE
     * {
     *     notBefore  Time,
     *     notAfter   Time
     * }
     * </B><BR>
     *
     * and the construction of Validity2 object follows
     * Validity2 v2 = new Validity2("Validity");
     *
     * @param fieldname represents the Validity ASN.1 structure.
     */
    public Validity2(String fieldname)
    {
        super(fieldname);
        // Components are added once here. encode() clears and rebuilds them on every call.
        buildFields();
    }

    /**
     * This function will return ASN.1 encoded byte array for the
     * filed elements of <CODE>Validity</CODE> object
     * present in the specific structure of <CODE>Validity</CODE>.
     *
     * @return ASN.1 encoded byte array of <CODE>Validity</CODE> object fields.
     */
    @Override
    public byte[] encode()
    {
        // Clearing first keeps the rebuild from adding notBefore and notAfter twice.
        super.clearComponents();
        buildFields();
        return super.encode();
    }

    /** Adds <CODE>notBefore</CODE> and <CODE>notAfter</CODE> as tagged optional fields. */
    protected void buildFields()
    {
        super.addComponent(notBefore);
        // Both times are marked optional and get context tags [0] and [1], so a present one can be
        // identified when the other is missing.
        notBefore.setOptional(true);
        notBefore.setTagging(1);
        notBefore.setTagClass((byte) 0x80);
        notBefore.setTagNumber(0);
        super.addComponent(notAfter);
        notAfter.setOptional(true);
        notAfter.setTagging(1);
        notAfter.setTagClass((byte) 0x80);
        notAfter.setTagNumber(1);
    }
}
