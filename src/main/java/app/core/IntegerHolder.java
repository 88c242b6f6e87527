/*
 * SequenceOf built with an AsnInteger element, for integer lists.
 */
package app.core;

public class IntegerHolder extends SequenceOf {
	public IntegerHolder(String id) {
		super(id, new AsnInteger("ASN1Integer"));
	}
}
