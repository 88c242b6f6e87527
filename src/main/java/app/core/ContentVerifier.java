/*
 * Abstract contract where subclasses decide whether given content and certificate bytes verify.
 */
package app.core;

public abstract class ContentVerifier {
	public ContentVerifier() {
	}

	public abstract boolean verify(String altContent, byte[] cert);
}
