/*
 * Wraps a parser so that each load reads its vector into a new encodable set. getPrimitive
 * rethrows read failures as an unchecked chained exception.
 */
package app.core;

import java.io.IOException;

public class EncodableSource implements CombinedCallbacks {
	
	private ASN1Parser source;

	EncodableSource(ASN1Parser source) {
		this.source = source;
	}
	
	@Override
	public Asn1Primitive getLoadedObject() throws IOException {
		return new EncodableSet(source.readVector(), false);
	}

	@Override
	public Asn1Primitive getPrimitive() {
		try {
			return getLoadedObject();
		} catch (IOException ioe) {
			throw new ChainedStateException(ioe.getMessage(), ioe);
		}
	}
}
