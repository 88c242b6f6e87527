package app.core;

/**
 * This class is used to decode/encode the following sequence:
 *
 * RevokedCertificate ::= SEQUENCE {
 * 		userCertificate CertificateSerialNumber,
 * 		revocationDate UtcTime,
 * 		crlEntryExtensions Extensions OPTIONAL
 * 		}
 */
public class RevokedCertificate extends DerSequence
{
	private AsnInteger userCertificate = new SerialNumber("userCertificate");
	private UtcTime revocationDate = new UtcTime("revocationDate");
	private ExtensionSequence crlEntryExtensions = new ExtensionSequence("crlEntryExtensions");
	private byte[] encoded;
	boolean modified;

	/*
	 * Default constructor
	 */
	public RevokedCertificate()
	{
		this("RevokeCertificate");
		userCertificate = new SerialNumber("userCertificate");
		revocationDate = new UtcTime("revocationDate");
		crlEntryExtensions = new ExtensionSequence("crlEntryExtensions");
	}

	/*
	 * Constructor
	 * @param fieldName name of the field
	 */
	public RevokedCertificate(String fieldName)
	{
		super(fieldName);
		initFields();
	}

	/*
	 * Returns the encoded octets of the contained attributes to this value.
	 * @return the encoded octets
	 */
	@Override
	public byte[] encode()
	{
		// A cached encoding is returned as is; modified is only consulted when nothing is cached
		// yet.
		if (encoded != null)
			return encoded;
		
		// When modified is set, components are rebuilt from the current field objects before
		// encoding; it is never reset here.
		if (modified) {
			super.clearComponents();
			initFields();
		}
		
		encoded = super.encode();
		return encoded;
	}

	/*
	 * Configures the values and optionality of the default sequence
	 */
	protected void initFields()
	{
		super.addComponent(userCertificate);
		super.addComponent(revocationDate);
		super.addComponent(crlEntryExtensions);
		// Extensions are optional, so an entry may be encoded without them.
		crlEntryExtensions.setOptional(true);
		// Clearing the cache here means every rebuild of the components forces a fresh encoding.
		encoded = null;
	}
}
