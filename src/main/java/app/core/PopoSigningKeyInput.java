/*
 * Wraps a search string as a HexPayload, passing it unchanged to the superclass constructor.
 */
package app.core;

public class PopoSigningKeyInput extends HexPayload {

	public PopoSigningKeyInput(String search) {
		super(search);
	}

}
