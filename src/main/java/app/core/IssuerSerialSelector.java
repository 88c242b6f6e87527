package app.core;

/**
 * Issuer information from a X.509 certificate.
 * 
 * <pre>
 * IssuerSerial ::= SEQUENCE {
 *      issuer        Name
 *      serialNumber  CertificateSerialNumber
 * }
 * </pre>
 */
public class IssuerSerialSelector extends DerSequence {

    private IssuerName issuer = new IssuerName("issuer");

    private SerialNumber serialNumber = new SerialNumber("serialNumber");

    /**
     * Creates the sequence with the given name.
     */
    public IssuerSerialSelector(String name) {
        super(name);
        addComponents();
    }

    /**
     * Sets the serial number object.
     * 
     * @param serialNumber
     */
    public void setSerialNumber(SerialNumber serialNumber) {
        this.serialNumber = serialNumber;
    }

    /**
     * Sets the issuer object.
     * 
     * @param issuer
     */
    public void setIssuer(IssuerName issuer) {
        this.issuer = issuer;
    }

    /**
     * Components are rebuilt on every encode so issuer or serial number set after construction are
     * the ones written.
     */
    @Override
    public byte[] encode() {
        super.clearComponents();
        addComponents();
        return super.encode();
    }

    /**
     * Adds the issuer and serial number to the sequence.
     */
    protected void addComponents() {
        // Order issuer then serialNumber follows the IssuerSerial SEQUENCE.
        super.addComponent(this.issuer);
        super.addComponent(this.serialNumber);
    }
}
