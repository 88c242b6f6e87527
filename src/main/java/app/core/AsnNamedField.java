/*
 * A HexPayload subtype whose constructor only passes its name to the parent.
 */
package app.core;

public class AsnNamedField extends HexPayload {

	public AsnNamedField(String name) {
		super(name);
	}
}
