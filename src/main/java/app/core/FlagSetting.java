package app.core;

/**
 * ASN.1 BOOLEAN (universal tag 1); DER writes TRUE as 0xFF.
 */
public class FlagSetting extends Asn1Object2 {
	private boolean value;
	private boolean set;

	public FlagSetting(String name) {
		super(name);
		setTagClass((byte) 0);
		setTagging(0);
		setExplicitTag(1);
		setTagNumber(1);
	}

	public void setValue(boolean b) {
		value = b;
		set = true;
	}

	public boolean getValue() {
		return value;
	}

	@Override
	public void decode(byte[] b) {
		TagInfo ti = readTag(b, 0);
		setValue(b[ti.contentIndex] != 0);
	}

	@Override
	protected byte[] getContents() {
		return set ? new byte[] { (byte) (value ? 0xff : 0) } : null;
	}

	/** DEFAULT FALSE is left out of the encoding. */
	@Override
	public boolean isEmpty() {
		return !value;
	}
}
