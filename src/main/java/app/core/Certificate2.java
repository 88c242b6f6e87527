package app.core;

public class Certificate2
    extends DerSequence
{
    private TbsCertificate tbsCertificate;
    private AlgorithmIdentifier signatureAlgorithm;
    private BitStringValue2 signature;

    private byte[] encoded = null;
    private boolean decoded = false;

    public Certificate2()
    {
        super("certificate");

        this.tbsCertificate = new TbsCertificate("tbsCertificate");
        this.signatureAlgorithm = new AlgorithmIdentifier("signatureAlgorithm");
        this.signature = new BitStringValue2("signature");
        buildFields();
    }

    public Certificate2(String fieldName)
    {
        super(fieldName);

        this.tbsCertificate = new TbsCertificate("tbsCertificate");
        this.signatureAlgorithm = new AlgorithmIdentifier("signatureAlgorithm");
        this.signature = new BitStringValue2("signature");
        buildFields();
    }

    public AlgorithmIdentifier getSignatureAlgorithm()
    {
        return signatureAlgorithm;
    }

    public void decode(byte[] b)
    {
        if (!decoded) {
            super.decode(b);
        }
        // The raw bytes are kept so that encode returns exactly what was decoded.
        this.encoded = b;
    }

    /**
     * The cache lasts until buildFields runs again, so later field changes do not affect the
     * output.
     */
    public byte[] encode()
    {
        // Return the cached encoding if there is one
        if (encoded != null)
        {
            return encoded;
        }

        super.clearComponents();

        buildFields();

        encoded = super.encode();

        return encoded;
    }

    protected void buildFields()
    {
        super.addComponent(tbsCertificate);
        super.addComponent(signatureAlgorithm);
        super.addComponent(signature);

        // This clears the cache; encode assigns the new encoding only after this call.
        encoded = null;
    }

    public TbsCertificate getTbsCertificate() {
        return this.tbsCertificate;
    }
}
