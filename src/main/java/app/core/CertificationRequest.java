package app.core;

/**
 *
 * CertificationRequest ::= SEQUENCE {
 * certificationRequestInfo CertificationRequestInfo,
 * signatureAlgorithm AlgorithmIdentifier,
 * signature BIT STRING
 * }
 *
 */
public class CertificationRequest
    extends DerSequence
{
    private CertificationRequestInfo certificationRequestInfo;
    private AlgorithmIdentifier signatureAlgorithm;
    private BitStringValue2 signature;

    public CertificationRequest(String fieldName)
    {
        super(fieldName);

        certificationRequestInfo = new CertificationRequestInfo("certificationRequestInfo");
        signatureAlgorithm = new AlgorithmIdentifier("signatureAlgorithm");
        signature = new BitStringValue2("signature");

        buildFields();
    }

    protected void buildFields() 
    {
        super.addComponent(certificationRequestInfo);
        super.addComponent(signatureAlgorithm);
        super.addComponent(signature);
    }

    /**
     * Components are cleared before they are re-added, so repeated encode calls never list a field
     * twice. The order follows the SEQUENCE definition.
     */
    public byte[] encode()
    {
        super.clearComponents();

        buildFields();

        return super.encode();
    }
}
