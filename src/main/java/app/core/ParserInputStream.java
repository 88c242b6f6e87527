package app.core;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The octets of a constructed OCTET STRING read through an ASN1Parser: its segments, one after
 * the other. The segments are read at the first read.
 */
public class ParserInputStream extends InputStream {
	private final ASN1Parser parser;
	private InputStream octets;

	public ParserInputStream(ASN1Parser parser) {
		this.parser = parser;
	}

	@Override
	public int read() throws IOException {
		return octets().read();
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		return octets().read(b, off, len);
	}

	private InputStream octets() throws IOException {
		if (octets == null) {
			AsnVector segments = parser.readVector();
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			for (int i = 0; i < segments.size(); i++)
				out.write(Asn1OctetString.getInstance(segments.get(i)).getOctets());
			octets = new ByteArrayInputStream(out.toByteArray());
		}
		return octets;
	}
}
