/*
 * Subclass of ProtectedSecretKey whose getEncoded2 returns what copyKeyData yields.
 */
package app.core;

public class Asn1Wrapper extends ProtectedSecretKey {
	
	ProtectedSecretKey wrapped = null;

	Asn1Wrapper(ProtectedSecretKey protectedKey){
		super(protectedKey);
	}

	byte[] getEncoded2() {
		return copyKeyData();
	}
	
	
}
