/*
 * Holds three BigInteger values exposed only through getters, and can be passed wherever a JCA
 * AlgorithmParameterSpec is expected.
 */
package app.core;

import java.math.BigInteger;
import java.security.spec.AlgorithmParameterSpec;

public final class KeyParams implements AlgorithmParameterSpec, CryptoMarker {
	private BigInteger prime;
	private BigInteger subprime;
	private BigInteger base;

	public BigInteger getBase() {
		return this.base;
	}

	public BigInteger getPrime() {
		return this.prime;
	}

	public BigInteger getSubprime() {
		return this.subprime;
	}
}
