/*
 * Adapts a KCDSA signer to the SignerEngine calls. init loads the domain parameters and private
 * key and empties the buffer, update appends data to the buffer, and sign produces the signature
 * and empties the buffer again. Calls must follow that order.
 */
package app.core;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.PrivateKey;
import java.security.SignatureException;

public class RsaSignatureSpi extends SignerEngine {

    private KeyParams params = null;
    private KcdsaSignature signer = null;
    private ByteArrayOutputStream tbsBuffer = new ByteArrayOutputStream();

    public RsaSignatureSpi(String algorithm) {
    this.signer = new KcdsaSignature(algorithm);
    }

    @Override
    protected void init(PrivateKey key) {
	// The key must be a KcdsaPrivateKey whose params are KeyParams; any other key fails with
	// ClassCastException.
	BigInteger privateKey = ((KcdsaPrivateKey) key).getPrivateKey();
	params = (KeyParams) ((KcdsaPrivateKey) key).getParams();

	byte[] bPvk = privateKey.toByteArray();

	byte[] bP = params.getPrime().toByteArray();
	byte[] bQ = params.getSubprime().toByteArray();
	byte[] bG = params.getBase().toByteArray();
	signer.setKeyParams(bP, bQ, bG, bPvk);
	tbsBuffer.reset();
    }
    
    @Override
    protected void update(byte[] tbsData, int off, int len) throws SignatureException {
		try {
			tbsBuffer.write(tbsData, off, len);
			// After every update the signer receives the whole buffer so far, so it always holds
			// the complete data to be signed.
			signer.setTbsData(tbsBuffer.toByteArray());
		} catch (Exception e) {
	    throw new SignatureException("update failed : " + e.getMessage());
		}
    }

    @Override
    protected byte[] sign() {
	byte[] sig = signer.sign();
	// Resetting lets the next signature start from empty data without another init.
	tbsBuffer.reset();
	return sig;
    }
}
