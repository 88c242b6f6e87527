package app.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Octet string that can be written in BER constructed form as a list of segments.
 */
public class OctetStringSequence extends DerOctetString {
	private Vector segments;

	/**
	 * Content is the concatenation of the segments, and the segments are kept for writing as
	 * given.
	 */
	public OctetStringSequence(Vector segments) {
		super(concatenate(segments));
		this.segments = segments;
	}

	/**
	 * @param string
	 *            the octets making up the octet string.
	 */
	public OctetStringSequence(byte[] string) {
		super(string);
	}
	
	public static OctetStringSequence fromEnumeration(Asn1Sequence seq) {
		Vector vector = new Vector();
		Enumeration e = seq.getObjects();

		while (e.hasMoreElements()) {
			vector.addElement(e.nextElement());
		}

		return new OctetStringSequence(vector);
	}

	/**
	 * Every element must be a DerOctetString; otherwise IllegalArgumentException names the
	 * offending class.
	 */
	public static byte[] concatenate(Vector segments) {
		ByteArrayOutputStream bOut = new ByteArrayOutputStream();

		int i = 0;
		try {
			while (i != segments.size()) {
				DerOctetString segment = (DerOctetString) segments
						.elementAt(i);
	
				bOut.write(segment.getOctets());
	
				i++;
			}
	
		} catch (ClassCastException ex) {
			throw new IllegalArgumentException(
					segments.elementAt(i).getClass().getName()
							+ " found in input should only contain DEROctetString");
		} catch (IOException ex) {
			throw new IllegalArgumentException("exception converting octets "
					+ ex.toString());
		}

		return bOut.toByteArray();
	}

	/**
	 * Splits the content into 1000-byte DerOctetStrings, e.g. 2500 bytes give 1000, 1000 and 500.
	 * Empty content gives none.
	 */
	private Vector toSegments() {
		Vector segs = new Vector();

		final int size = 1000;		
		for (int i = 0; i < octets.length; i += size) {
			int end = (i + size) > octets.length ? octets.length : (i+size);

			byte[] nBytes = new byte[end - i];
			System.arraycopy(octets, i, nBytes, 0, nBytes.length);
			segs.addElement(new DerOctetString(nBytes));
		}

		return segs;
	}

	/**
	 * Return the content of this BER octet string as a byte array - the
	 * octets make up the byte array in order.
	 * 
	 * @return a byte array representation of this object.
	 */
	@Override
	public byte[] getOctets() {
		return octets;
	}

	/**
	 * encode the object.
	 * 
	 * @param out
	 *            the Der output stream to encode the object to.
	 */
	@Override
	public void writeTo(DerOutputStream out) throws IOException {
		// Only these stream types get the indefinite-length form, tag 36 = 0x04 | 0x20, closed by
		// two zero bytes. Others get definite DER through super.
		if ((out instanceof Asn1StreamWriter)
				|| (out instanceof EncodableOutputStream)) {
			// constructed OCTET STRING
			out.write(36);

			// indefinite length
			out.write(0x80);

			//
			// write out the octet array
			//
			Enumeration e = getOctetStrings();
			while (e.hasMoreElements()) {
				out.writeObject(e.nextElement());
			}

			out.write(0x00);
			out.write(0x00);
		} else {
			super.writeTo(out);
		}
	}

	/**
	 * Segments given at construction are used as they are; otherwise the content is split on
	 * demand.
	 */
	public Enumeration getOctetStrings() {
		if (segments == null) {
			return toSegments().elements();
		} else {
			return segments.elements();
		}
	}
}
