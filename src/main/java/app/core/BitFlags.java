/*
 * Holds six boolean flags for subject, issuer, serial, date, extensions and nonce, each read
 * through its own getter; as declared here all start false.
 */
package app.core;

public class BitFlags {
	private boolean subject;
	private boolean issuer;
	private boolean serial;
	private boolean date;
	private boolean extensions;
	private boolean nonce;

	public boolean isSubject() {
		return this.subject;
	}

	public boolean isIssuer() {
		return this.issuer;
	}

	public boolean isSerial() {
		return this.serial;
	}

	public boolean isDate() {
		return this.date;
	}

	public boolean isExtensions() {
		return this.extensions;
	}

	public boolean isNonce() {
		return this.nonce;
	}
}
