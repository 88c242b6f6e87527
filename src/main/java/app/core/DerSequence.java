package app.core;

import java.util.Vector;

/**
 * Universal constructed tag 16, the ASN.1 SEQUENCE of named fields. Subclasses register their
 * fields in order with addComponent; encode leaves out optional fields without a value and decode
 * hands each child to the next field whose tag matches, skipping absent optional fields.
 */
public class DerSequence extends Asn1Object2 {
	private Vector components = new Vector();

	public DerSequence(String name) {
		super(name);
		setTagClass((byte) 0);
		setTagging(0);
		setExplicitTag(16);
		setTagNumber(16);
		setConstructed(true);
	}

	public void addComponent(Asn1Codec codec) {
		components.addElement(codec);
	}

	public void clearComponents() {
		components.removeAllElements();
	}

	/**
	 * A field takes a child when its tag class and number are the child's; an untagged CHOICE or
	 * ANY field (universal class, tag 16 or below 1) takes any child.
	 */
	private static boolean matches(Asn1Codec codec, TagInfo child) {
		if (codec.getTagClass() == child.tagClass && codec.getTagNumber() == child.tagNumber)
			return true;
		return codec.getTagClass() == 0 && (codec instanceof ChoiceValue || codec.getTagNumber() < 1);
	}

	/**
	 * parseHeader tells an implicitly tagged sequence from an explicit tag around one and reads
	 * the former as a plain SEQUENCE.
	 */
	@Override
	public void decode(byte[] data) {
		TagInfo tagInfo = parseHeader(data, 0);
		// an implicit tag read as a plain SEQUENCE keeps the tag it was given, so it encodes back
		if (!lengthMismatch) {
			setTagClass(tagInfo.tagClass);
			setTagging(tagInfo.headerLength);
			setTagNumber(tagInfo.tagNumber);
		}

		int i = 0;
		for (int j = tagInfo.contentIndex, length; j < tagInfo.contentIndex + tagInfo.contentLength; j += length) {
			TagInfo child = readTag(data, j);
			length = elementLength(data, j);
			while (i < components.size() && !matches((Asn1Codec) components.elementAt(i), child)
					&& ((Asn1Codec) components.elementAt(i)).isOptional())
				i++; // absent optional field
			if (i >= components.size())
				break;
			byte[] element = new byte[length];
			System.arraycopy(data, child.tagIndex, element, 0, length);
			((Asn1Codec) components.elementAt(i++)).decode(element);
		}
	}

	/**
	 * The size of the element at m, header included, from its outer length octets (readTag
	 * reports the inner length of a constructed context tag).
	 */
	private static int elementLength(byte[] b, int m) {
		int i = m + 1;
		int length = b[i++] & 0xff;
		if (length > 0x80) {
			int n = length & 0x7f;
			length = 0;
			while (n-- > 0)
				length = (length << 8) | (b[i++] & 0xff);
		}
		return i - m + length;
	}

	@Override
	protected byte[] getContents() {
		Vector encodings = new Vector(components.size());
		int total = 0;
		for (int i = 0; i < components.size(); i++) {
			Asn1Codec codec = (Asn1Codec) components.elementAt(i);
			if (codec.isOptional() && codec.isEmpty())
				continue;
			byte[] encoded;
			try {
				encoded = codec.encode();
			} catch (RuntimeException e) {
				// an optional field left without a value (an INTEGER fails here) is absent
				if (!codec.isOptional())
					throw e;
				encoded = null;
			}
			if (encoded == null)
				continue;
			encodings.addElement(encoded);
			total += encoded.length;
		}
		byte[] result = new byte[total];
		int k = 0;
		for (int i = 0; i < encodings.size(); i++) {
			byte[] encoded = (byte[]) encodings.elementAt(i);
			System.arraycopy(encoded, 0, result, k, encoded.length);
			k += encoded.length;
		}
		return result;
	}
}
