package app.core;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Reads DER and BER encoded objects of the stream family, one per readObject call; null at the
 * end of the input.
 */
public class Asn1InputStream extends FilterInputStream {
	private final int limit;

	public Asn1InputStream(InputStream in) {
		this(in, Integer.MAX_VALUE);
	}

	public Asn1InputStream(byte[] input) {
		this(new ByteArrayInputStream(input), input.length);
	}

	/** Objects are always read whole, so lazy reading changes nothing. */
	public Asn1InputStream(byte[] input, boolean lazy) {
		this(input);
	}

	Asn1InputStream(InputStream in, int limit) {
		super(in);
		this.limit = limit;
	}

	/** Inside indefinite-length content, two zero bytes end it only between objects. */
	private void setEndDetection(boolean enabled) {
		if (in instanceof IndefiniteLengthInputStream)
			((IndefiniteLengthInputStream) in).setDetect(enabled);
	}

	public Asn1Primitive readObject() throws IOException {
		int tag = read();
		if (tag <= 0) {
			if (tag == 0)
				throw new IOException("unexpected end-of-contents marker");
			return null;
		}
		setEndDetection(false);
		int tagNo = readTagNumber(tag);
		int length = readLength();
		Asn1Primitive obj;
		if (length < 0) {
			if ((tag & 0x20) == 0)
				throw new IOException("indefinite length primitive encoding encountered");
			AsnVector v = readVector(new Asn1InputStream(new IndefiniteLengthInputStream(in, limit), limit));
			obj = buildIndefinite(tag, tagNo, v);
		} else {
			byte[] bytes = new byte[length];
			int done = 0;
			for (int n; done < length && (n = read(bytes, done, length - done)) > 0;)
				done += n;
			if (done < length)
				throw new EOFException("DEF length " + length + " object truncated by " + (length - done));
			obj = build(tag, tagNo, bytes);
		}
		setEndDetection(true);
		return obj;
	}

	private int readTagNumber(int tag) throws IOException {
		int tagNo = tag & 0x1f;
		if (tagNo != 0x1f)
			return tagNo;
		tagNo = 0;
		int b = read();
		if ((b & 0x7f) == 0)
			throw new IOException("corrupted stream - invalid high tag number found");
		while (b >= 0 && (b & 0x80) != 0) {
			tagNo = (tagNo | (b & 0x7f)) << 7;
			b = read();
		}
		if (b < 0)
			throw new EOFException("EOF found inside tag value.");
		return tagNo | (b & 0x7f);
	}

	/** The content length, or -1 for the indefinite form. */
	private int readLength() throws IOException {
		int length = read();
		if (length < 0)
			throw new EOFException("EOF found when length expected");
		if (length == 0x80)
			return -1;
		if (length > 127) {
			int size = length & 0x7f;
			if (size > 4)
				throw new IOException("DER length more than 4 bytes: " + size);
			length = 0;
			for (int i = 0; i < size; i++) {
				int next = read();
				if (next < 0)
					throw new EOFException("EOF found reading length");
				length = (length << 8) + next;
			}
			if (length < 0)
				throw new IOException("corrupted stream - negative length found");
			if (length >= limit)
				throw new IOException("corrupted stream - out of bounds length found");
		}
		return length;
	}

	private static AsnVector readVector(Asn1InputStream s) throws IOException {
		AsnVector v = new AsnVector();
		for (Asn1Primitive o; (o = s.readObject()) != null;)
			v.add(o);
		return v;
	}

	private static Vector segments(AsnVector v) {
		Vector segs = new Vector();
		for (int i = 0; i < v.size(); i++)
			segs.addElement(v.get(i));
		return segs;
	}

	private static Asn1Primitive build(int tag, int tagNo, byte[] bytes) throws IOException {
		boolean constructed = (tag & 0x20) != 0;
		if ((tag & 0xc0) == 0x40)
			return new TaggedObjectSequence(constructed, tagNo, bytes);
		if ((tag & 0x80) != 0) {
			if (!constructed)
				return new TaggedDerObject(false, tagNo, new DerOctetString(bytes));
			AsnVector v = readVector(new Asn1InputStream(bytes));
			// one element: explicit tag; otherwise an implicitly tagged SEQUENCE
			if (v.size() == 1)
				return new TaggedDerObject(tagNo, v.get(0));
			return new TaggedDerObject(false, tagNo, new VectorSequence(v));
		}
		if (constructed) {
			switch (tagNo) {
			case 16:
				return new VectorSequence(readVector(new Asn1InputStream(bytes)));
			case 17:
				return new EncodableSet(readVector(new Asn1InputStream(bytes)), false);
			case 4:
				return new OctetStringSequence(segments(readVector(new Asn1InputStream(bytes))));
			default:
				return new TaggedObject2(true, tagNo, bytes);
			}
		}
		switch (tagNo) {
		case 1:
			return new DerBoolean(bytes);
		case 2:
			return new IntegerType(bytes);
		case 4:
			return new DerOctetString(bytes);
		case 5:
			return EmptyOctetString.INSTANCE;
		case 6:
			return new Asn1Identifier(bytes);
		case 10:
			return new DerInteger(bytes);
		case 12:
			return new Utf8StringObject(bytes);
		case 28:
			return new UniversalStringValue(bytes);
		case 30:
			return new BmpString(bytes);
		default:
			return new TaggedObject2(false, tagNo, bytes);
		}
	}

	private static Asn1Primitive buildIndefinite(int tag, int tagNo, AsnVector v) throws IOException {
		if ((tag & 0xc0) == 0x40)
			return new ConstructedSequence(tagNo, v);
		if ((tag & 0x80) != 0) {
			if (v.size() == 1)
				return new TaggedDerObject(tagNo, v.get(0));
			return new TaggedDerObject(false, tagNo, new ConstructedOctets(v));
		}
		switch (tagNo) {
		case 16:
			return new ConstructedOctets(v);
		case 17:
			return new EncodableSet(v, false);
		case 4:
			return new OctetStringSequence(segments(v));
		default:
			throw new IOException("unknown BER object encountered: 0x" + Integer.toHexString(tag));
		}
	}
}
