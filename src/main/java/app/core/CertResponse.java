/*
 * Models a DER SEQUENCE of a request id, a status, an optional certified key pair and optional
 * response info, in that order. The component list is rebuilt from the current fields before each
 * encode.
 */
package app.core;

public class CertResponse extends DerSequence {
	private AsnInteger certReqId = new AsnInteger("certReqId");

	private PkiStatusInfo status = new PkiStatusInfo("status");

	private CertifiedKeyPair certifiedKeyPair;

	private OctetStringValue rspInfo = new OctetStringValue(
			"rspInfo");

	public CertResponse() {
		super("certResponse");

		this.certifiedKeyPair = new CertifiedKeyPair(
				"certifiedKeyPair");

		initFields();
	}

	public CertResponse(String name) {
		super(name);

		this.certifiedKeyPair = new CertifiedKeyPair(
				"certifiedKeyPair");

		initFields();
	}

	public CertifiedKeyPair getCertifiedKeyPair() {
		return this.certifiedKeyPair;
	}

	@Override
	public byte[] encode() {
		clearComponents();
		initFields();
		return super.encode();
	}

	/**
	 * The order of the addComponent calls is the encoding order. The last two components are
	 * flagged optional each time they are added.
	 */
	protected void initFields() {
		addComponent(this.certReqId);

		addComponent(this.status);

		addComponent(this.certifiedKeyPair);
		this.certifiedKeyPair.setOptional(true);

		addComponent(this.rspInfo);
		this.rspInfo.setOptional(true);
	}

	public PkiStatusInfo getStatus() {
		return this.status;
	}
}
