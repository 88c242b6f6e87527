package app.core;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class implements the Object Identifier tag specified as
 * ASN.1 data type 6. It contains an OID character string that is
 * of the format aa.bb.cc, where the a,b, and c values are separated
 * by 0x2E.
 */
public class ObjectIdentifier extends Asn1Object2 {
        private static int twoByteLimit=(int)Math.pow(127.0+1,2.0);
        private static int threeByteLimit=(int)Math.pow(127.0+1,3.0);
        private static int[] multipliers = {
                1,127+1,twoByteLimit,threeByteLimit,};

	private String value;

	/**
	 * Default constructor.
	 */
	public ObjectIdentifier() {
		super("");
		// universal class, tag 6 (OBJECT IDENTIFIER)
		setTagClass((byte) 0);
		setTagging(0);
		setExplicitTag(6);
		setTagNumber(6);
	}

	/**
	 * Creates a new ObjectIdentifier object.
	 */
	public ObjectIdentifier(String st) {
		super(st);
		setTagClass((byte) 0);
		setTagging(0);
		setExplicitTag(6);
		setTagNumber(6);
	}

	/**
	 * Creates a new ObjectIdentifier object.
	 *
	 * @param value the OID string; other types are ignored
	 */
	public ObjectIdentifier(String st, Object value) {
		super(st);
		setTagClass((byte) 0);
		setTagging(0);
		setExplicitTag(6);
		setTagNumber(6);

		if (value instanceof String) {
			this.value = (String) value;
		}
	}

	@Override
	public boolean equals(Object object) {
		boolean returnValue = false;

		if (value == null) {
			return (false);
		}

		if (object instanceof ObjectIdentifier) {
			object = (String) ((ObjectIdentifier) object).getValue();
		}

		if (object instanceof String) {
			returnValue = value.equals((String) object);
		}

		return (returnValue);
	}

	@Override
	public String toString() {
		String returnValue = null;

		if (value != null) {
			returnValue = new String(super.toString() + " " +
				"value = " + value.toString());
		} else {
			returnValue = new String(super.toString());
		}

		return (returnValue);
	}

	/**
	 * Sets the value of the OID.
	 *
	 * @param newValue The new value for the ObjectIdentifier.
	 */
	public void setValue(Object newValue) {
		if (newValue instanceof String) {
			value = (String) newValue;
		}

		if (newValue instanceof ObjectIdentifier) {
			value = (String) ((ObjectIdentifier) newValue).getValue();
		}

		log("ObjectID." + toText() + ".setValue: new value is " +
			newValue);
	}

	/**
	 * Method will decode an ASN.1 data type in byte array form
	 * into a ObjectIdentifier.
	 *
	 * @param certBuf The certificate stream to be decoded.
	 */
	@Override
	public void decode(byte[] certBuf) {
		int i;
		int j;
		int firstNumber;
		int secondNumber;
		int byteCount;
		int base;
		byte[] b;
		TagInfo info = readTag(certBuf, 0);
		setTagClass(info.tagClass);
		setTagging(info.headerLength);
		setTagNumber(info.tagNumber);

		b = new byte[info.contentLength];
		System.arraycopy(certBuf, info.contentIndex, b, 0,
			info.contentLength);

		Vector vec = new Vector();

		i = 0;
		base = 0;
		while ((b[i] & 0x80) != 0) {
			base = (base << 7) | (b[i] & 0x7F);
			i++;
		}
		base = (base << 7) | (b[i] & 0x7F);
		if (base < 80) {
			firstNumber = base / 40;
			secondNumber = base % 40;
		} else {
			firstNumber = 2;
			secondNumber = base - 80;
		}
		vec.addElement(new Integer(firstNumber));
		vec.addElement(new Integer(secondNumber));
		i++;

		while (i < info.contentLength) {
			base = 0;
			byteCount = 1;

			if ((b[i] & 0x80) != 0) { //  (b[i]>127)

				while ((b[i + byteCount] & 0x80) != 0) {
					byteCount++;
				}

				byteCount++;
			}

			for (j = 0; j < byteCount; j++) {
				base += multipliers[byteCount-j-1] * (b[i + j] & 0x7F);
			}

			vec.addElement(new Integer(base));
			i += byteCount;
		}

		value = new String(vec.elementAt(0).toString());

		for (i = 1; i < vec.size(); i++) {
			value = ((String) value).concat(".");
			value = ((String) value).concat((vec.elementAt(i)).toString());
		}
	}

	/**
	 * Get the content (in byte array format) of the data type.
	 */
	@Override
	protected byte[] getContents() {
		Vector vec = new Vector();
		Vector vec2 = new Vector();
		int total = 1;
		int base;
		int i;
		int j;
		int k;
		int value;
		int byteCount;
		StringTokenizer st;
		byte[] b2;

		if (this.value == null) {
			log("ObjectID." + toText() +
				".getContentEncoding: null value!");

			return (null);
		}

		st = new StringTokenizer((String) this.value, ".",
				
				false);

		while (st.hasMoreElements()) {
			vec.addElement(st.nextElement());
		}

		b2 = new byte[1];
		byteCount = Integer.parseInt((String) vec.elementAt(0)) * 40 +
			Integer.parseInt((String) vec.elementAt(1));
		b2[0] = (byte) byteCount;
		vec2.add(b2);

		for (i = 2; i < vec.size(); i++) {
			value = Integer.parseInt((String) vec.elementAt(i));

			if (value / multipliers[3] > 0) {
				byteCount = 4;
			} else if (value / multipliers[2] > 0) {
				byteCount = 3;
			} else if (value / multipliers[1] > 0) {
				byteCount = 2;
			} else {
				byteCount = 1;
			}

			b2 = new byte[byteCount];

			for (j = 0; j < byteCount; j++) {
				k = byteCount - j - 1;
				base = value / multipliers[k];
				b2[j] = (byte) base;
				value -= b2[j] * multipliers[k];

				if (j < (byteCount - 1)) {
					b2[j] = (byte)(b2[j] | 0x80);
				}
			}

			vec2.add(b2);
			total += b2.length;
		}

		byte[] retBuf = new byte[total];
		total = 0;

		for (i = 0; i < vec2.size(); i++) {
			b2 = (byte[]) vec2.elementAt(i);
			System.arraycopy(b2, 0, retBuf, total, b2.length);
			total += b2.length;
		}

		return (retBuf);
	}

	/**
	 * Method will return the value of the object identifier value.
	 *
	 * @return java.lang.String The value of the OID.
	 */
	public Object getValue() {
		return (value);
	}
}
