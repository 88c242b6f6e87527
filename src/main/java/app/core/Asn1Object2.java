package app.core;

import java.math.BigInteger;

abstract class Asn1Object2 implements Asn1Codec {
	protected byte tagClass = (byte) 0x00; // Tag class: Universal, Application, Context, or Private
	protected int tagging = 0; // Encoding mode: explicit (two headers), implicit (one header), or none
	protected int tagNumber = -1; // Type identifier or tag number for this object
	protected int explicitTag = -1; // Explicit tag number, if applicable
	protected boolean constructed = false; // Whether this object uses constructed encoding
	protected boolean optional = false; // Whether this object/field is optional in its parent
	protected boolean lengthMismatch; // Flag: encoded length does not match content (malformed DER)
	private String name;

	public Asn1Object2() {
	}

	public Asn1Object2(String s1) {
		name = s1;
	}

	protected static void log(String message) {
		// Intentionally a no-op.
	}

	@Override
	public String toString() {
		String s = new String("[");
		switch (tagClass) {
		case -128:
			s = s.concat("Context ");
			break;
		case 64:
			s = s.concat("Application ");
			break;
		case -64:
			s = s.concat("Private ");
			break;
		default:
			s = s.concat("Universal ");
		}
		switch (tagging) {
		case 2:
			s = s.concat("Explicit ");
			break;
		case 1:
			s = s.concat("Implicit ");
			break;
		}
		if (tagClass == 0) {
			switch (tagNumber) {
			case 5:
				s = s.concat("NULL");
				break;
			case 2:
				s = s.concat("Integer");
				break;
			case 3:
				s = s.concat("Bit string");
				break;
			case 4:
				s = s.concat("Octet string");
				break;
			case 16:
				s = s.concat("Sequence");
				break;
			case 17:
				s = s.concat("Set");
				break;
			case 6:
				s = s.concat("OID");
				break;
			case 19:
				s = s.concat("Printable\tstring");
				break;
			case 20:
				s = s.concat("T61 string");
				break;
			case 22:
				s = s.concat("IA5 string");
				break;
			case 23:
				s = s.concat("UTC Time");
				break;
			}
		} else {
			s = s.concat(Integer.toString(tagNumber));
		}
		s = s.concat(" " + toText() + "]");
		return s;
	}

	@Override
	public byte getTagClass() {
		return tagClass;
	}

	@Override
	public int getTagNumber() {
		return tagNumber;
	}

	@Override
	public int getExplicitTag() {
		return explicitTag;
	}

	@Override
	public boolean isOptional() { return optional; }

	protected TagInfo parseHeader(byte[] b, int m) {
		TagInfo ti = new TagInfo();

		ti.tagIndex = m;
		ti.tagClass = (byte) (b[m] & 0xc0);
		ti.tagNumber = (b[m] & 0x1f);

		// A constructed, non-universal tag carries an outer header around an inner one
		if ((b[m] & 0x20) != 0 && ti.tagClass != 0) {
			ti.headerLength = 2;
			int m1 = m + 1; // Move from tag index to length start
			if ((b[m1] & 0x80) == 0) { // Just one length byte
				m1++;
			} else { // Length starts with length of length
				int j = (b[m1++] & 0x7f);
				m1 += j;
			}
			m1++; // Move pointer from inner type byte to inner length byte

			// Get inner length
			if ((b[m1] & 0x80) != 0) { // More bytes, length specified as length+length
				ti.contentLength = 0;
				int j = (b[m1++] & 0x7f);
				for (int k = 0; k < j; k++)
					ti.contentLength = ((ti.contentLength << 8) | (b[m1++] & 0xff));
			} else { // Only 1 length byte
				ti.contentLength = (b[m1++]) & 0x7f;
			}
			// Get outer length
			int m2 = ti.tagIndex + 1; // Starting at length
			int lOfL;
			if ((b[m2] & 0x80) != 0) {
				lOfL = 0;
				int j = (b[m2++] & 0x7f);
				for (int k = 0; k < j; k++)
					lOfL = ((lOfL << 8) | (b[m2++] & 0xff));
			} else {
				lOfL = (b[m2++]) & 0x7f;
			}
			// The outer length must cover exactly the inner header and the inner content
			if ((lOfL - ti.contentLength != (m1 - m2))) {
				// Fix this by changing the first byte to 0x30: SEQUENCE
				b[m] = 0x30;
				lengthMismatch = true;
			} else
				lengthMismatch = false;
		}

		ti = readTag(b, m);
		return ti;
	}

	public void setTagClass(byte tc) {
		tagClass = tc;
	}

	public void setTagging(int t) {
		tagging = t;
	}

	@Override
	public void setText(String s1) {
		name = s1;
	}

	public void setConstructed(boolean b1) {
		constructed = b1;
	}

	@Override
	public void decode(byte[] b) {
	}

	protected byte[] getContents() {
		return null;
	}

	protected TagInfo readTag(byte[] b, int m) {
		TagInfo ti = new TagInfo();

		ti.tagIndex = m;
		ti.tagClass = (byte) (b[m] & 0xc0);
		ti.tagNumber = (b[m] & 0x1f);
		switch (ti.tagClass) {
		case 64:
			log("Application class");
			break;
		case -128:
			log("Context class");
			break;
		case -64:
			log("Private class");
			break;
		}

		// If constructed, the length might be included
		if ((b[m] & 0x20) != 0) {
			int k = (b[m] & 0x20);
			if (ti.tagClass != 0) { // Encoding included
				ti.headerLength = 2; // Found explicit tag
				m++; // Move from tag index to length start
				if ((b[m] & 0x80) == 0)
					m++; // Just one length byte
				else { // Length starts with length of length
					int j = (b[m]) & 0x7f;
					m = j + m + 1;
				}
			}
		} else if (ti.tagClass != 0)
			ti.headerLength = 1; // Implicit tag; only one header

		// Identify the type of tag: explicit (two headers),
		// implicit (one header), or application-specific
		if (ti.headerLength != 1)
			ti.objectType = (b[m] & 0x1f);
		switch (ti.headerLength) {
		case 1:
			log("Implicit tag " + ti.tagNumber);
		case 2:
			log("Explicit tag " + ti.tagNumber);
			break;
		default:
			break;
		}
		m++; // Move pointer from type byte to length byte
		if ((b[m] & 0x80) != 0) { // More bytes, length specified as length+length
			ti.contentLength = 0;
			int j = (b[m++] & 0x7f);
			for (int k = 0; k < j; k++)
				ti.contentLength = ((ti.contentLength << 8) | (b[m++] & 0xff));
		} else { // Only 1 length byte, same as length+length
			ti.contentLength = (b[m++]) & 0x7f;
		}

		ti.contentIndex = m;

		return ti;
	}

	public void setTagNumber(int t) {
		tagNumber = t;
	}

	public void setOptional(boolean b) {
		optional = b;
	}

	@Override
	public byte[] encode() {
		// Data - get it and encode the length
		byte[] b2 = getContents();
		if(b2 == null && isOptional()){
			log("BaseASN1Object."+toText()+".getEncoded: no contents for optional field, returning null");
			return null;
		}
		byte[] l2 = encodeLength(b2);
		int s2 = b2.length, s3 = l2.length;
		byte[] b = new byte[1 + s3 + s2];

		// Make a packet with: tag, length, value
		if (tagging == 0)
			tagNumber = explicitTag;
		if (tagging == 2)
			b[0] = (byte) explicitTag;
		else
			b[0] = (byte) (tagClass | tagNumber);
		if (constructed)
			b[0] |= 0x20;
		System.arraycopy(l2, 0, b, 1, s3);
		System.arraycopy(b2, 0, b, 1 + s3, s2);

		// If explicit tagging, encapsulate this in another sequence
		if (tagging == 2) {
			byte[] l1 = encodeLength(b);
			byte[] b1 = new byte[1 + b.length + l1.length];
			b1[0] = (byte) (tagClass | 0x20 | tagNumber);
			System.arraycopy(l1, 0, b1, 1, l1.length);
			System.arraycopy(b, 0, b1, 1 + l1.length, b.length);
			b = b1;
		}
		return b;
	}

	protected byte[] encodeLength(byte[] bytes) {
		byte[] length;
		if(bytes == null){
			length = new byte[1];
			length[0] = 0;
			return length;
		}
		if (bytes.length < 128) { // Short form, length < 128
			length = new byte[1];
			length[0] = (byte) bytes.length;
		} else { // Long form: first byte is 0x80 plus number of bytes used for length alone, then length bytes
			String s = Integer.toString(bytes.length);
			byte[] b = new BigInteger(s).toByteArray();
			if (b[0] == 0) { // Strip off first byte
				byte[] b2 = new byte[b.length - 1];
				System.arraycopy(b, 1, b2, 0, b2.length);
				b = b2;
			}
			length = new byte[b.length + 1];
			length[0] = (byte) (0x80 | b.length);
			System.arraycopy(b, 0, length, 1, b.length);
		}
		return length;
	}

	@Override
	public String toText() {
		return name;
	}

	public void setExplicitTag(int t) {
		this.explicitTag = t;
	}

	@Override
	public boolean isEmpty(){return false;}
}
