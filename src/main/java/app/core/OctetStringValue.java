package app.core;

/**
 * Encodes the raw bytes of an ASN.1 Octet String.
 */
public class OctetStringValue extends Asn1Object2 {
	private byte[] value;

	/**
	 * Create a node using default settings
	 */
	public OctetStringValue() {
		// Universal class, tag number 4: the ASN.1 OCTET STRING tag.
		super("");
		setTagClass((byte) 0);
		setTagging(0);
		setExplicitTag(4);
		setTagNumber(4);
	}

	public OctetStringValue(String name) {
		super(name);
		setTagClass((byte) 0);
		setTagging(0);
		setExplicitTag(4);
		setTagNumber(4);
	}

	public OctetStringValue(String name, Object val) {
		super(name);
		setTagClass((byte) 0);
		setTagging(0);
		setExplicitTag(4);
		setTagNumber(4);
		// A value that is not a byte[] is ignored and the value stays null.
		if (val instanceof byte[])
			setValue(val);
	}

	@Override
	public String toString() {
		if (value != null)
			return new String(super.toString() + " length =\t" + value.length);
		else
			return new String(super.toString());
	}

	/**
	 * This value MUST be a byte[]!
	 * 
	 * @param val
	 */
	public void setValue(Object val) {
		log("OctetString.setValue: setting value to " + val);
		// Throws ClassCastException for anything other than a byte[] or null.
		this.value = (byte[]) val;

	}

	/**
	 * Reads the tag and copies the content bytes.
	 */
	@Override
	public void decode(byte[] buffer) {
		int index = 0;
		// Read the tag

		TagInfo tag = readTag(buffer, index);
		setTagClass(tag.tagClass);

		setTagging(tag.headerLength);
		setTagNumber(tag.tagNumber);
		setExplicitTag(4);
		// Copies contentLength bytes from contentIndex; a shorter buffer makes arraycopy throw.
		value = new byte[tag.contentLength];
		System.arraycopy(buffer, tag.contentIndex, value, 0, tag.contentLength);
	}

	@Override
	protected byte[] getContents() {
		if (value == null)
			log("OctetString.getContentEncoding: value is null!");
		// May return null; the null case is only logged.
		return (byte[]) value;
	}

	public Object getValue() {
		return (byte[]) value;
	}

}
