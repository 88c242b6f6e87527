package app.core;

/**
 * This class specifies the ASN.1 structure for PbmParameter for creation of digested password
 * out of password-based-mac in CMP.
 */
public class PbmParameter extends DerSequence
{
    /** Holds onto the salt for password digest generation */
    private OctetStringValue salt = new OctetStringValue("salt");
    /** Holds onto the one way function required for password digest generation */
    private AlgorithmIdentifier oneWayFunc = new AlgorithmIdentifier("owf");
    /** Holds onto iteration for one way function required for password digest generation */
    private AsnInteger iterations = new AsnInteger("iterationCount");
    /** Holds onto the mac algorithm required for password digest generation */
    private AlgorithmIdentifier mac = new AlgorithmIdentifier("mac");

    /**
     * Constructs a <CODE>PbmParameter</CODE> object whose structure
     * is represented by <CODE>fieldname</CODE><BR><BR>
     * <B>
     * given,
     * PbmParameter ::= SEQUENCE
     * {
     *     salt				OCTET STRING,
     *     owf				AlgorithmIdentifier,
     *     iterationCount	INTEGER,
     *     mac				AlgorithmIdentifier
     * }
     * </B><BR>
     *
     * and the construction of PbmParameter object follows
     * PbmParameter pbmp = new PbmParameter("PbmParameter");
     *
     * @param fieldname represents the PbmParameter ASN.1 structure.
     */
    public PbmParameter(String fieldname)
    {
        super(fieldname);
        // Components are added once here from the default field objects. Fields replaced through
        // the setters only take effect when encode() rebuilds.
        buildFields();
    }

    /**
     * Setter method to set the salt for PbmParameter ASN.1 structure.
     *
     * @param salt the salt used to generate digest for password.
     */
    public void setSalt(OctetStringValue salt)
    {
        // This replaces only the held reference. The component added earlier stays in the sequence
        // until encode() clears and rebuilds it.
        this.salt = salt;
    }

    /**
     * Setter method to set the number of iterations for applying one-way-function
     * to genereate digested password.
     *
     * @param iterations the number of iterations for applying one-way-function
     * to generate the digested password.
     */
    public void setIterationCount(AsnInteger iterations)
    {
        this.iterations = iterations;
    }

    /**
     * Setter method to set the one-way-function algorithm.
     *
     * @param oneWayFunc the one-way-function algorithm.
     */
    public void setOwf(AlgorithmIdentifier oneWayFunc)
    {
        this.oneWayFunc = oneWayFunc;
    }

    /**
     * Setter method to set the message authentication algorithm for HMAC.
     *
     * @param mac the message authentication algorithm for HMAC.
     */
    public void setMac(AlgorithmIdentifier mac)
    {
        this.mac = mac;
    }

    /**
     * This function will return ASN.1 encoded byte array for the
     * filed elements of <CODE>PbmParameter</CODE> object
     * present in the specific structure of <CODE>PbmParameter</CODE>.
     *
     * @return ASN.1 encoded byte array of <CODE>PbmParameter</CODE> object fields.
     */
    @Override
    public byte[] encode()
    {
        // Clearing first drops the earlier components, so fields swapped in by the setters are
        // encoded and none appears twice.
        super.clearComponents();
        buildFields();
        return super.encode();
    }

    /**
     * This function will add <CODE>salt</CODE>, <CODE>oneWayFunc</CODE>,
     * <CODE>iterations</CODE> and <CODE>mac</CODE>
     * as fields for <CODE>PbmParameter</CODE> object.
     */
    protected void buildFields()
    {
        // The order must stay salt, owf, iterationCount, mac. A DER SEQUENCE is read by position,
        // so swapping lines changes the encoding.
        super.addComponent(salt);
        super.addComponent(oneWayFunc);
        super.addComponent(iterations);
        super.addComponent(mac);
    }
}
