package app.core;

/**
 *
 *  This data structure is used for publishing certificate revocation lists (CRL). <br>
 *
 * TBSCertList  ::=  SEQUENCE  {
 *            version                 Version OPTIONAL,
 *                                     -- if present, must be V2
 *            signature               AlgorithmIdentifier,
 *            issuer                  Name,
 *            thisUpdate              Time,
 *            nextUpdate              Time OPTIONAL,
 *            revokedCertificates     SEQUENCE OF SEQUENCE  {
 *                    userCertificate         CertificateSerialNumber,
 *                    revocationDate          Time,
 *                    crlEntryExtensions      Extensions OPTIONAL
 *                                             -- if present, must be v2
 *                                          }  OPTIONAL,
 *            crlExtensions           [0] EXPLICIT Extensions OPTIONAL }
 *                                             -- if present, must be v2
 *
 */
public class CertificateList
    extends DerSequence
{
    /**
     * This is the cached encoding. Every buildFields call clears it, including the constructor's,
     * and encode only assigns it after buildFields runs.
     */
    private byte[] encoded;

    private AsnInteger version ;
    private AlgorithmIdentifier signature;
    private IssuerName issuer;
    private UtcTime thisUpdate;
    private UtcTime nextUpdate;
    private RevokeCertificateRequest revokedCertificates;
    private ExtensionSequence crlExtensions;

    public CertificateList(String fieldName)
    {
        super(fieldName);

        version = new AsnInteger("version");
        signature = new AlgorithmIdentifier("signature");
        issuer = new IssuerName("issuer");
        thisUpdate = new UtcTime("thisUpdate");
        nextUpdate = new UtcTime("nextUpdate");
        revokedCertificates = new RevokeCertificateRequest("revokedCertificates");
        crlExtensions = new ExtensionSequence("crlExtensions");        
        
        buildFields();
    }

    /**
     * The first call encodes and caches the result. Later calls return the same array even if
     * fields have changed since.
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
        // Addition order fixes the encoding order. version, nextUpdate and revokedCertificates are
        // optional, as in TBSCertList, and both times are UtcTime.
        super.addComponent(version);
        version.setOptional(true);
                
        super.addComponent(signature);
        super.addComponent(issuer);
        super.addComponent(thisUpdate);
        super.addComponent(nextUpdate);
        nextUpdate.setOptional(true);
        super.addComponent(revokedCertificates);
        revokedCertificates.setOptional(true);
        super.addComponent(crlExtensions);           
        crlExtensions.setOptional(true);
        // crlExtensions carries [0] EXPLICIT: context class -128, tag number 0 and tagging mode 2.
        crlExtensions.setTagging(2);
        crlExtensions.setTagClass((byte) -128);
        crlExtensions.setTagNumber(0);        

        /* (optional)    crlExtensions           [0] EXPLICIT Extensions                  */

        encoded = null;
    }
}
