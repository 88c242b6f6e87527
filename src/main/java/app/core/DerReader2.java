package app.core;

import java.io.IOException;

/**
 * Walks DER data held in memory: skip() steps into the next value (its header only), readBytes()
 * returns the content of the next value whole and steps past it.
 */
public class DerReader2 {
	private final byte[] data;
	private int pos;

	public DerReader2(byte[] data) {
		this.data = data;
	}

	public void skip() throws IOException {
		readHeader();
	}

	public byte[] readBytes() throws IOException {
		int length = readHeader();
		if (length > data.length - pos)
			throw new IOException("DER value is cut short");
		byte[] content = new byte[length];
		System.arraycopy(data, pos, content, 0, length);
		pos += length;
		return content;
	}

	// Reads a tag and a length and returns the length.
	private int readHeader() throws IOException {
		next();
		int first = next();
		if (first < 0x80)
			return first;
		int count = first & 0x7F;
		if (count == 0 || count > 4)
			throw new IOException("unsupported DER length");
		int length = 0;
		for (int i = 0; i < count; i++)
			length = (length << 8) | next();
		if (length < 0)
			throw new IOException("DER length out of range");
		return length;
	}

	private int next() throws IOException {
		if (data == null || pos >= data.length)
			throw new IOException("end of DER data");
		return data[pos++] & 0xFF;
	}
}
