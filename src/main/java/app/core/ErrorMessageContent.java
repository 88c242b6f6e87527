package app.core;

/**
 * ErrorMsgContent: SEQUENCE { pKIStatusInfo, errorCode INTEGER OPTIONAL, errorDetails
 * PKIFreeText OPTIONAL }.
 */
public class ErrorMessageContent extends DerSequence {
	private PkiStatusInfo status = new PkiStatusInfo();
	private AsnInteger errorCode = new AsnInteger("errorCode");
	private Utf8StringType errorDetails = new Utf8StringType("errorDetails");

	public ErrorMessageContent(String name) {
		super(name);
		addComponents();
	}

	public PkiStatusInfo getStatus() {
		return status;
	}

	protected void addComponents() {
		super.addComponent(status);
		super.addComponent(errorCode);
		errorCode.setOptional(true);
		super.addComponent(errorDetails);
		errorDetails.setOptional(true);
	}

	@Override
	public byte[] encode() {
		super.clearComponents();
		addComponents();
		return super.encode();
	}
}
