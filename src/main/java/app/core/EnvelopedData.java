package app.core;

/**
 * Class to hold information about the enveloped data content
 * type: a version and the encrypted content info.
 */
public class EnvelopedData extends DerSequence {
	
	/** 版本号*/
	private AsnInteger version = new AsnInteger("version");

	private EncryptedContentInfo encryptedContentInfo =
			new EncryptedContentInfo("encryptedContentInfo");

	/**
	 * Creates a new EnvelopedData object.
	 */
	public EnvelopedData(String text) {
		super(text);
		addComponents();
	}

	public void setEncryptedContentInfo(EncryptedContentInfo infoGR) {
		encryptedContentInfo = infoGR;
	}

	/**
	 * 设置版本号
	 *
	 * @param newVersion
	 */
	public void setVersion(AsnInteger newVersion) {
		version = newVersion;
	}

	/**
	 * 重新构造byte[]
	 */
	@Override
	public byte[] encode() {
		super.clearComponents();
		addComponents();
		return super.encode();
	}

	protected void addComponents() {
		super.addComponent(version);
		super.addComponent(encryptedContentInfo);
	}


	public EncryptedContentInfo getEncryptedContentInfo() {
		return encryptedContentInfo;
	}
}
