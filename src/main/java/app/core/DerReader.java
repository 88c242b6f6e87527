package app.core;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;

/**
 * Reads DER values one after the other from a stream. A constructed value (SEQUENCE, SET, ...)
 * comes back as its header alone, with a null value, and the next read returns its first
 * element. INTEGER and ENUMERATED give a BigInteger, NULL gives null, every other primitive its
 * content bytes.
 */
public class DerReader {
	final InputStream in;

	public DerReader(InputStream in) {
		this.in = in;
	}

	public DerValue readValue() throws IOException {
		int tag = readByte();
		if ((tag & 0x1F) == 0x1F) {
			throw new IOException("multi-byte tags are not supported");
		}
		int length = readLength();
		if ((tag & 0x20) != 0) {
			return new DerValue(tag, length, null, null);
		}
		byte[] content = readContent(length);
		Object value;
		switch (tag & 0x1F) {
		case 2:
		case 10:
			value = new BigInteger(content);
			break;
		case 5:
			value = null;
			break;
		default:
			value = content;
		}
		return new DerValue(tag, length, value, content);
	}

	byte[] readContent(int length) throws IOException {
		byte[] content = new byte[length];
		for (int off = 0; off < length;) {
			int n = in.read(content, off, length - off);
			if (n < 0)
				throw new EOFException("DER value is cut short");
			off += n;
		}
		return content;
	}

	int readByte() throws IOException {
		int b = in.read();
		if (b < 0)
			throw new EOFException("end of DER data");
		return b;
	}

	int readLength() throws IOException {
		int first = readByte();
		if (first < 0x80)
			return first;
		int count = first & 0x7F;
		if (count == 0 || count > 4)
			throw new IOException("unsupported DER length");
		int length = 0;
		for (int i = 0; i < count; i++)
			length = (length << 8) | readByte();
		if (length < 0)
			throw new IOException("DER length out of range");
		return length;
	}
}
