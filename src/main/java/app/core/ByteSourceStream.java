package app.core;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The content bytes of one ASN.1 value as a stream; toByteArray reads what is left of them.
 */
public class ByteSourceStream extends FilterInputStream {
	public ByteSourceStream(InputStream in) {
		super(in);
	}

	public byte[] toByteArray() throws IOException {
		return StreamUtil.readBytes(this);
	}
}
