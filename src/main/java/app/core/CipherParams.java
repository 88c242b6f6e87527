/*
 * Package-visible cipher settings; unset numbers default to -1 and unset references to null.
 */
package app.core;

public class CipherParams {
	boolean enabled = false;

	String keyName = null;

	String algorithm = null;

	String provider = null;

	int keySize = -1;

	byte[] salt = null;

	int iterations = -1;

	byte[] iv = null;

	boolean padded = false;

	byte[] digest = null;
}
