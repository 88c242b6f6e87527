package app.core;

/**
 * Sequence of a required status, then an optional statusString and failInfo.
 */
public class PkiStatusInfo extends DerSequence {
	private PkiStatus status = 
			new PkiStatus("status");
	private Utf8StringType statusString = new Utf8StringType("statusString"); 
	private DerStringValue failInfo =
			new DerStringValue("failInfo");

	/**
	 * Default element name is "pKIStatusInfo".
	 */
	public PkiStatusInfo() { 
		super("pKIStatusInfo");
		registerFields();
	}
	public PkiStatusInfo(String name) { 
		super(name);
		registerFields();
	}

	public Utf8StringType getStatusString() {
		return this.statusString;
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
	 * The optional flags are set again each time the list is rebuilt.
	 */
	protected void registerFields() {
		super.addComponent(status);
		super.addComponent(statusString);
		statusString.setOptional(true);
		super.addComponent(failInfo);
		failInfo.setOptional(true);
	}

	public PkiStatus getStatus() {
		return status;
	}
}
