package app.core;

/**
 * A PKCS#1 block that breaks the encoding rules (Pkcs1Padding).
 */
public class PkcsException extends Exception {
	public PkcsException(String message) {
		super(message);
	}
}
