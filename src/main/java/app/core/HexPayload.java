package app.core;

/**
 * ASN.1 ANY: holds one element's whole DER encoding (header included) and writes it back as it
 * is, but for an implicit tag (tagging 1), which replaces the class and number of the first byte.
 */
public class HexPayload extends Asn1Object2 {
	private byte[] data;

	public HexPayload() {
	}

	public HexPayload(String name) {
		super(name);
	}

	public void setData(Object o) {
		setValue(o);
	}

	public void setData(byte[] b) {
		data = b;
	}

	/** Takes a DER byte[] or an Asn1Codec, whose encoding is kept. */
	public void setValue(Object o) {
		data = o instanceof Asn1Codec ? ((Asn1Codec) o).encode() : (byte[]) o;
	}

	public void setContent(Asn1Codec c) {
		setValue(c);
	}

	public byte[] getBytes() {
		return data;
	}

	public Object getValue() {
		return data;
	}

	@Override
	public void decode(byte[] b) {
		data = b;
	}

	@Override
	public byte[] encode() {
		if (data == null || tagging != 1)
			return data;
		byte[] b = data.clone();
		b[0] = (byte) (tagClass | (data[0] & 0x20) | tagNumber);
		return b;
	}

	@Override
	protected byte[] getContents() {
		if (data == null)
			return null;
		TagInfo ti = readTag(data, 0);
		byte[] c = new byte[ti.contentLength];
		System.arraycopy(data, ti.contentIndex, c, 0, c.length);
		return c;
	}

	@Override
	public boolean isEmpty() {
		return data == null;
	}
}
