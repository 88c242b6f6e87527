package app.core;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Walks DER data held in memory: skip() steps into the next value (its header only), readBytes()
 * returns the content of the next value whole and steps past it.
 */
public class DerReader2 extends DerReader {

	public DerReader2(byte[] data) {
		super(new ByteArrayInputStream(data == null ? new byte[0] : data));
	}

	public void skip() throws IOException {
		readByte();
		readLength();
	}

	public byte[] readBytes() throws IOException {
		readByte();
		int length = readLength();
		if (length > in.available())
			throw new IOException("DER value is cut short");
		return readContent(length);
	}
}
