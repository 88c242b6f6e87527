/*
 * A secret key whose getEncoded always throws. The copy constructor duplicates the key bytes
 * through copyKeyData, which rejects a key whose bytes were already cleared.
 */
package app.core;

public class ProtectedSecretKey extends RawSecretKey {
	
	protected ProtectedSecretKey(ProtectedSecretKey key) {
		super(key.getAlgorithm(), key.copyKeyData());
	}
	
	@Override
	public byte[] getEncoded() {
    	throw new UnsupportedOperationException("secret-key exposure denied");
    }
	
    protected byte[] copyKeyData() {
    	if (keyData == null) {
    		throw new IllegalArgumentException("secret-key is null");
    	}
    	return keyData.clone();
    }

}
