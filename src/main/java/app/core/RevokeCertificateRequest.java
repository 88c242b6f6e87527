package app.core;

/**
 * The class representing a Revoke Certificate Request.
 */
public class RevokeCertificateRequest
        extends SequenceOf
{

    public RevokeCertificateRequest(String objectName)
    {
        super(objectName, new RevokedCertificate("RevokeCertificate"));
    }

    byte[] encoded;

    /**
     * Encodes once and returns the cached encoding afterwards.
     */
    @Override
    public byte[] encode()
    {
        // The first encoding is cached, so changes made after the first encode() are never
        // encoded.
        if (encoded != null)
        {
        	return encoded;
        }

        encoded = super.encode();

        return encoded;
    }
}
