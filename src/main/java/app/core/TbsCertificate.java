package app.core;

import java.math.BigInteger;

/** This class is used for certificate operations like getting subject name and
 		encoding of TBS certificate to check it's equality both before signing and
 		after signing */
public class TbsCertificate extends DerSequence
{
    /** Holds onto the version field of certificate */
	private Version version = new Version("version");
    /** Holds onto the serialNumber field of certificate */
	private SerialNumber serialNumber = new SerialNumber("serialNumber");
    /** Holds onto the signature field of certificate */
	private AlgorithmIdentifier signature = new AlgorithmIdentifier("signature");
    /** Holds onto the issuer name field of certificate */
	private IssuerName issuer = new IssuerName("issuer");
    /** Holds onto the validity field of certificate */
	private Validity validity = new Validity("validity");
    /** Holds onto the subject name field of certificate */
	private IssuerName subject = new IssuerName("subject");
    /** Holds onto the subjectPublicKeyInfo field of certificate */
	private SubjectPublicKeyInfo subjectPublicKeyInfo =
							new SubjectPublicKeyInfo("subjectPublicKeyInfo");
    /** Holds onto the issuer's unique identity field of certificate */
	private UniqueIdentifier issuerUniqueID = new UniqueIdentifier("issuerUniqueID");
    /** Holds onto the Subject's unique identity field of certificate */
	private UniqueIdentifier subjectUniqueID = new UniqueIdentifier("subjectUniqueID");
    /** Holds onto the Extensions of certificate */
	private ExtensionSequence extensions = new ExtensionSequence("extensions");
    /** Holds onto the encoded byte array to bo verified while decoding */
	private byte[] encoded;

    /**
     * Constructs a <CODE>TbsCertificate</CODE> object whose structure
     * is represented by <CODE>tBSCertificate</CODE><BR><BR>
     * <B>
     * given,
     * TbsCertificate ::= SEQUENCE
     * {
     *     version					 	[0]Version,
     *     serialNumber				CertificateSerialNumber	(INTEGER)
     *     signature					AlgorithmIdentifier,
     *     issuer						  Name,
     *     validity					  Validity,
     *     subject					  Name,
     *     subjectPublicKeyInfo	SubjectPublicKeyInfo,
     *     issuerUniqueID			   [1]UniqueIdentifier (BIT STRING)
     *     subjectUniqueID				 [2]UniqueIdentifier (BIT STRING)
     *     extensions                [3]Extensions
     * }
     * </B><BR>
     *
     * and the construction of TbsCertificate object follows
     * TbsCertificate tbsCert = new TbsCertificate();
     *
     */
    public TbsCertificate()
    {
        super("tBSCertificate");
        buildFields();
    }

    /**
     * Constructs a <CODE>TbsCertificate</CODE> object whose structure
     * is represented by <CODE>fieldname</CODE><BR><BR>
     * <B>
     * given,
     * TbsCertificate ::= SEQUENCE
     * {
     *     version					 [0]Version,
     *     serialNumber				CertificateSerialNumber	(INTEGER)
     *     signature					AlgorithmIdentifier,
     *     issuer						  Name,
     *     validity					  Validity,
     *     subject					  Name,
     *     subjectPublicKeyInfo	SubjectPublicKeyInfo,
     *     issuerUniqueID			OPTIONAL	[1]UniqueIdentifier (BIT STRING)
     *     subjectUniqueID				OPTIONAL	[2]UniqueIdentifier (BIT STRING)
     *     extensions              OPTIONAL [3]Extensions
     * }
     * </B><BR>
     *
     * and the construction of TbsCertificate object follows
     * TbsCertificate tbsCert = new TbsCertificate("TbsCertificate");
     *
     * @param fieldname represents the TbsCertificate ASN.1 structure.
     */
    public TbsCertificate(String fieldname)
    {
        super(fieldname);
        buildFields();
    }

    /** Getter for issuer */
    public IssuerName getIssuer()
	{
		// Getters return the live field objects. Once an encoding is cached, changing them does
		// not change what encode() returns.
		return issuer;
	}

    /** Getter for subject */
    public IssuerName getSubject()
	{
		return subject;
	}

    /** Getter for public key info */
    public SubjectPublicKeyInfo getSubjectPublicKeyInfo()
	{
		return subjectPublicKeyInfo;
	}

    /**
	 * This function will call superclass to decode <CODE>TbsCertificate</CODE>
	 * object according to ASN.1 DER specification and keeps the input
	 * for verifying the signature of the structure after signing.
     */
    @Override
	public void decode(byte input[])
	{
		super.decode(input);
		// Assigned after super.decode so nothing during decoding clears it. encode() then returns
		// exactly the received bytes, which a signature check needs because a re-encoding could
		// differ. The array is held, not copied.
		encoded = input;
	}

    /**
	 * This function will return encoded byte array of
	 * <CODE>TbsCertificate</CODE> object according
	 * to ASN.1 DER specification.
     */
    @Override
	public byte[] encode()
	{
		// Once decode or an earlier encode has set the cache, it is returned as is. Later field
		// changes are not reflected.
		if (encoded != null)
            return encoded;
		super.clearComponents();
		buildFields();
		encoded = super.encode();
		return encoded;
	}

    /**
     * This function will add <CODE>version</CODE>, <CODE>serialNumber</CODE>,
     * <CODE>signature</CODE>, <CODE>issuer</CODE>, <CODE>validity</CODE>
     * <CODE>subject</CODE>, <CODE>subjectPublicKeyInfo</CODE>, <CODE>issuerUniqueID</CODE>,
     * <CODE>subjectUniqueID</CODE> and <CODE>extensions</CODE> as fields for
     * <CODE>TbsCertificate</CODE>
     */
    protected void buildFields()
    {
    	super.addComponent(version);
        // version is always present with tag [0]. The unique IDs [1], [2] and extensions [3] are
        // optional.
        version.setTagging(2);
        version.setTagClass((byte) 0x80);
        version.setTagNumber(0);
        super.addComponent(serialNumber);
        super.addComponent(signature);
        super.addComponent(issuer);
        super.addComponent(validity);
        super.addComponent(subject);
        super.addComponent(subjectPublicKeyInfo);
        super.addComponent(issuerUniqueID);
        issuerUniqueID.setOptional(true);
        issuerUniqueID.setTagging(1);
        issuerUniqueID.setTagClass((byte) 0x80);
        issuerUniqueID.setTagNumber(1);
        super.addComponent(subjectUniqueID);
        subjectUniqueID.setOptional(true);
        subjectUniqueID.setTagging(1);
        subjectUniqueID.setTagClass((byte) 0x80);
        subjectUniqueID.setTagNumber(2);
        super.addComponent(extensions);
        extensions.setOptional(true);
        extensions.setTagging(2);
        extensions.setTagClass((byte) 0x80);
        extensions.setTagNumber(3);
        // Clears the cache because the components were just rebuilt. encode() sets it again right
        // after this call.
        encoded = null;
    }

    /** Getter method to return the serialNumber of X509Certificate */
    public SerialNumber getSerialNumber()
    {
    	return serialNumber;
    }

    /**
     * The serial number read as an unsigned number: a serial whose first content byte has its high
     * bit set (written without the leading zero byte) comes out positive.
     */
    public SerialNumber getSerialNumberAlt()
    {
    	BigInteger value = (BigInteger) serialNumber.getValue();
    	return new SerialNumber("serialNumber", value.signum() < 0 ? new BigInteger(1, value.toByteArray()) : value);
    }
}
