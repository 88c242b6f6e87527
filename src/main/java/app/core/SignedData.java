package app.core;

/**
 * CMS SignedData: SEQUENCE { version, digestAlgorithms SET OF AlgorithmIdentifier,
 * encapContentInfo, certificates [0] IMPLICIT OPTIONAL, signerInfos SET OF SignerInfo }.
 */
public class SignedData extends DerSequence {
	private AsnInteger version = new AsnInteger("version");
	private SetOf digestAlgorithms = new SetOf("digestAlgorithms", new AlgorithmIdentifier());
	private EncapsulatedContentInfo encapContentInfo = new EncapsulatedContentInfo("encapContentInfo");
	private CertsSequence certificates = new CertsSequence("certificates");
	private SetOf signerInfos = new SetOf("signerInfos", new SignerInfo());

	public SignedData(String name) {
		super(name);
		addComponents();
	}

	public AsnInteger getVersion() {
		return version;
	}

	public void setVersion(AsnInteger version) {
		this.version = version;
	}

	public SetOf getDigestAlgorithms() {
		return digestAlgorithms;
	}

	public void setDigestAlgorithms(SetOf digestAlgorithms) {
		this.digestAlgorithms = digestAlgorithms;
	}

	public EncapsulatedContentInfo getEncapContentInfo() {
		return encapContentInfo;
	}

	public void setEncapContentInfo(EncapsulatedContentInfo encapContentInfo) {
		this.encapContentInfo = encapContentInfo;
	}

	public void setCertificates(CertsSequence certificates) {
		this.certificates = certificates;
	}

	public SetOf getSignerInfos() {
		return signerInfos;
	}

	public void setSignerInfos(SetOf signerInfos) {
		this.signerInfos = signerInfos;
	}

	protected void addComponents() {
		super.addComponent(version);
		super.addComponent(digestAlgorithms);
		super.addComponent(encapContentInfo);
		super.addComponent(certificates);
		certificates.setOptional(true);
		certificates.setTagging(1);
		certificates.setTagClass((byte) -128);
		certificates.setTagNumber(0);
		super.addComponent(signerInfos);
	}

	@Override
	public byte[] encode() {
		super.clearComponents();
		addComponents();
		return super.encode();
	}
}
