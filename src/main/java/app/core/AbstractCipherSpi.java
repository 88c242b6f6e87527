package app.core;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;

/**
 * Service provider interface of a cryptographic cipher used for encryption or decryption.
 * 
 * <p>All the abstract methods in this class must be implemented by each cipher implementation.
 * 
 */
public abstract class AbstractCipherSpi
{
	/**
	 * An unknown mode string throws NoSuchAlgorithmException.
	 */
	abstract protected void setMode(String mode) throws NoSuchAlgorithmException;

	/**
	 * An unknown padding string throws NoSuchPaddingException.
	 */
	abstract protected void setPadding(String padding) throws NoSuchPaddingException;

	abstract protected void initKey(int opmode, Key key, SecureRandom random) throws InvalidKeyException;

	/**
	 * Same as initKey, but also takes algorithm parameters, which may be rejected with
	 * InvalidAlgorithmParameterException.
	 */
	abstract protected void initKeyWithParams(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException, InvalidKeyException;

	abstract protected byte[] processBlock(byte[] input, int inputOffset, int inputLen);

	/**
	 * Writes from outputOffset on and returns an int. Throws ShortBufferException when output has
	 * too little room.
	 */
	abstract protected int updateInto(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset) throws ShortBufferException;

	abstract protected byte[] decryptBlock(byte[] input, int inputOffset, int inputLen) throws BadPaddingException, IllegalBlockSizeException;

	/**
	 * Finishing counterpart of updateInto, with the same output buffer rule.
	 */
	abstract protected int finishInto(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset) throws BadPaddingException, IllegalBlockSizeException, ShortBufferException;

	abstract protected int getOutputSize(int inputLen);

}
