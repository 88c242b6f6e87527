/*
 * Declares onResult, which delivers an Asn1Identifier together with a KeyAlgorithm.
 */
package app.core;

public interface Callback {

	public void onResult(Asn1Identifier t, KeyAlgorithm o);
}
