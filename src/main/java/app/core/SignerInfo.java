package app.core;

/**
 * The components are encoded in the order they are added: version, sid, digestAlgorithm, [0]
 * signedAttrs, signatureAlgorithm, signature, [1] unsignedAttrs.
 */
public class SignerInfo extends DerSequence
{
    private AsnInteger version = new AsnInteger("version");
    private IssuerSerialSelector sid = new IssuerSerialSelector("sid");
    private AlgorithmIdentifier digestAlgorithm = new AlgorithmIdentifier("digestAlgorithm");
    private AttributeValue2 signedAttrs = new AttributeValue2("signedAttrs");
    private AlgorithmIdentifier signatureAlgorithm = new AlgorithmIdentifier("signatureAlgorithm");
    private OctetStringValue signature = new OctetStringValue("signature");
    private HexPayload unsignedAttrs = new HexPayload("unsignedAttrs");
   
    
    /**
     * Constructor.
     */
    public SignerInfo() 
    {
        super ("si");
        buildStructure();
    }

    /**
     * Constructor with different name.
     *
     * @param iName name to use for this sequence.
     */
    public SignerInfo (String iName) 
    {
        super (iName);
        buildStructure();
    }

    //
    // Setters
    //
    public void setSignature (OctetStringValue sv) {
        // A replaced field takes effect at encode, because encode rebuilds the component list from
        // the current fields.
        signature = sv;
    }
    
    public void setVersion (AsnInteger v) {
    	version = v;
    }
    
    public void setDigestAlgorithm (AlgorithmIdentifier ai) {
    	digestAlgorithm = ai;
    };
    
    public void setSignedAttrs (AttributeValue2 av) {
    	signedAttrs = av;
    };
    
    public void setSid (IssuerSerialSelector db) {
    	sid = db;
    };
    
    public void setSignatureAlgorithm (AlgorithmIdentifier ai) {
    	signatureAlgorithm = ai;
    };
    
    
    /**
     * Walk local structure and encode it into a byte array.
     *
     * @return byte array containing encoded form of object
     */
    public byte[] encode() 
    {
        // Clear sequence elements in base sequence
        super.clearComponents();

        // Setup structure in case other caller didn't
        buildStructure();

        // Call parent encode method
        return super.encode();
    }

    /**
     * Build ASN1 sequence structure.
     */
    protected void buildStructure() 
    {
    	// version;
    	super.addComponent (version);
    	
    	// sid;
    	super.addComponent (sid);
    	
    	// digestAlgorithm;
    	super.addComponent (digestAlgorithm);
    	
    	// signedAttrs: optional, context-specific tag 0
    	super.addComponent(signedAttrs);
    	signedAttrs.setOptional(true);
    	signedAttrs.setTagging(1);
    	// (byte) -128 is 0x80, the context-specific class bits. With tag number 0 this yields the
    	// [0] tag.
    	signedAttrs.setTagClass((byte) -128);
    	signedAttrs.setTagNumber(0);
    	
    	// signatureAlgorithm;
    	super.addComponent(signatureAlgorithm);

    	super.addComponent(signature);
    	
    	// unsignedAttrs: optional, context-specific tag 1
    	super.addComponent(unsignedAttrs);
    	unsignedAttrs.setOptional(true);
    	unsignedAttrs.setTagging(1);
    	unsignedAttrs.setTagClass((byte) -128);
    	// Context-specific class with tag number 1 gives [1], which keeps it distinct from
    	// signedAttrs' [0].
    	unsignedAttrs.setTagNumber(1);
    }    
}
