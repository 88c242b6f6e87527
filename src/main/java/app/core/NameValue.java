package app.core;

import java.util.Vector;

/**
 * X.501 Name: a SEQUENCE OF RelativeDistinguishedName.
 */
public class NameValue extends SequenceOf {

	public NameValue(String name) {
		super(name, RelativeDistinguishedName.class);
	}

	public void addRdn(RelativeDistinguishedName rdn) {
		addComponent(rdn);
	}

	public Vector getRdns() {
		return components;
	}

	public byte[] getEncoded() {
		return encode();
	}

	/** Reads the RDNs from a DER-encoded Name, replacing those held. */
	public void setBytes(byte[] input) {
		components = new Vector();
		decode(input);
	}
}
