package app.core;

/**
 * Sequence of five fields, encoded in the order registerFields adds them.
 */
public class RevokedStatus extends DerSequence {
	private PkiStatus status = new PkiStatus("status");
	private CertIdSequence certId = new CertIdSequence("certId");
	private app.core.UtcTime willBeRevokedAt = new app.core.UtcTime("willBeRevokedAt");
	private app.core.UtcTime badSinceDate = new app.core.UtcTime("badSinceDate");
	private ExtensionSequence crlDetails = 
			new ExtensionSequence("crlDetails");

	public RevokedStatus(final String name) {
		super(name);
		registerFields();
	}

	/**
	 * Encode data this element represents into
	 * ASN.1 encoding
	 * @return ASN.1 encoded version of this element
	 */
	@Override
	public byte[] encode() {
		// rebuild the component list, which also sets the optional flags
		super.clearComponents();
		registerFields();		

		return super.encode();
	}

	/**
	 * Called by the constructor and again by encode after clearComponents. Only crlDetails is
	 * optional; the other four are always part of the sequence.
	 */
	protected void registerFields() {
		super.addComponent(status);
		super.addComponent(certId);
		super.addComponent(willBeRevokedAt);
		super.addComponent(badSinceDate);
		super.addComponent(crlDetails);
		crlDetails.setOptional(true);
	}
}
