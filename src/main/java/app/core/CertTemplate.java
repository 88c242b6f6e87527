/*
 * Models a DER SEQUENCE in which every certificate field is optional and carries its own
 * context-specific tag number. The setters replace the serial number, issuer, subject or public
 * key. encode rebuilds the component list from the current fields, so replacements made after
 * construction are what gets written.
 */
package app.core;

public class CertTemplate extends DerSequence {
	private Version version = new Version("version");

	private AsnInteger serialNumber = new AsnInteger("serialNumber");

	private AlgorithmIdentifier signingAlgorithm = new AlgorithmIdentifier("signingAlg");

	private HexPayload issuer = new HexPayload("issuer");

	private Validity2 validity = new Validity2("validity");

	private HexPayload subject = new HexPayload("subject");

	private SubjectPublicKeyInfo publicKey = new SubjectPublicKeyInfo("publicKey");

	private UniqueIdentifier issuerUid = new UniqueIdentifier("issuerUID");

	private UniqueIdentifier subjectUid = new UniqueIdentifier("subjectUID");

	private ExtensionSequence extensions = new ExtensionSequence("extensions");

	public CertTemplate(String name) {
		super(name);
		initFields();
	}

	public void setSerialNumber(AsnInteger serialNumber) {
		this.serialNumber = serialNumber;
	}

	public void setIssuer(HexPayload issuer) {
		this.issuer = issuer;
	}

	public void setPublicKey(SubjectPublicKeyInfo publicKey) {
		this.publicKey = publicKey;
	}

	public void setSubject(HexPayload subject) {
		this.subject = subject;
	}

	@Override
	public byte[] encode() {
		// Without clearComponents the rebuild would append every field a second time.
		clearComponents();
		initFields();
		return super.encode();
	}

	/**
	 * Each field gets tagging mode 1 and tag class (byte)-128, which is 0x80, the context-specific
	 * class. A decoder tells these optional fields apart only by their tag numbers, so the numbers
	 * must stay distinct, and changing one changes the encoded form.
	 */
	protected void initFields() {
		// Version is tagged [0]. The settings are reapplied on every rebuild with the same values,
		// so repeated encodes give the same tags.
		addComponent(this.version);
		this.version.setOptional(true);
		this.version.setTagging(1);
		this.version.setTagClass((byte)-128);
		this.version.setTagNumber(0);

		addComponent(this.serialNumber);
		this.serialNumber.setOptional(true);
		this.serialNumber.setTagging(1);
		this.serialNumber.setTagClass((byte)-128);
		this.serialNumber.setTagNumber(1);

		addComponent(this.signingAlgorithm);
		this.signingAlgorithm.setOptional(true);
		this.signingAlgorithm.setTagging(1);
		this.signingAlgorithm.setTagClass((byte)-128);
		this.signingAlgorithm.setTagNumber(2);

		// Issuer and subject are HexPayload values, tagged [3] and [5]. No component in this list
		// takes [4].
		addComponent(this.issuer);
		this.issuer.setOptional(true);
		this.issuer.setTagging(1);
		this.issuer.setTagClass((byte)-128);
		this.issuer.setTagNumber(3);

		addComponent(this.subject);
		this.subject.setOptional(true);
		this.subject.setTagging(1);
		this.subject.setTagClass((byte)-128);
		this.subject.setTagNumber(5);

		addComponent(this.publicKey);
		this.publicKey.setOptional(true);
		this.publicKey.setTagging(1);
		this.publicKey.setTagClass((byte)-128);
		this.publicKey.setTagNumber(6);

		addComponent(this.issuerUid);
		this.issuerUid.setOptional(true);
		this.issuerUid.setTagging(1);
		this.issuerUid.setTagClass((byte)-128);
		this.issuerUid.setTagNumber(7);

		addComponent(this.subjectUid);
		this.subjectUid.setOptional(true);
		this.subjectUid.setTagging(1);
		this.subjectUid.setTagClass((byte)-128);
		this.subjectUid.setTagNumber(8);

		// Extensions come last, tagged [9]. Component order is the order of these addComponent
		// calls.
		addComponent(this.extensions);
		this.extensions.setOptional(true);
		this.extensions.setTagging(1);
		this.extensions.setTagClass((byte)-128);
		this.extensions.setTagNumber(9);
	}
}
