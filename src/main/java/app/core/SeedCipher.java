package app.core;

import java.security.InvalidKeyException;
import java.security.Key;

/**
 * Encapsulates the SEED block cipher.
 * 
 */
public class SeedCipher extends BlockCipherBase
{
	private SeedEngine engine;
	private boolean encrypting = false;
	private int mode = 0;
		
	/**
	 * Constructor
	 */
	public SeedCipher()
	{
		// SEED works on 16-byte blocks.
		super("SEED", 16);
	}
	
	/**
	 * Initializes the cipher with the specified parameters. This method is used by the
	 * {@link BlockCipherBase}.
	 * 
	 * @param key
	 *            the SEED key in RAW format
	 * @param encrypting
	 *            true if encryption is to be performed | false if
	 *            decryption is to be performed.
	 * 
	 */
	@Override
	void init(Key key, boolean encrypting) throws InvalidKeyException
	{
		// Null keys, and keys whose format is not RAW compared case-insensitively, are rejected
		// before any key bytes are read.
		if (key == null)
			throw new InvalidKeyException("Key missing");
		else if (!key.getFormat().equalsIgnoreCase("RAW"))
			throw new InvalidKeyException("Wrong format: RAW bytes needed");

		byte[] keyData;
		
		// ProtectedSecretKey bytes come through Asn1Wrapper.getEncoded2; any other key supplies
		// getEncoded directly.
		if (key instanceof ProtectedSecretKey)
			keyData = (new Asn1Wrapper((ProtectedSecretKey) key)).getEncoded2();
		else
			keyData = key.getEncoded();

		if (keyData == null)
			throw new InvalidKeyException("RAW bytes missing");

		this.encrypting = encrypting;
		// A fresh engine is built on every init, so re-initialising replaces the previous key and
		// direction.
		this.engine = new SeedEngine(keyData,null);
		
		// 2 for encryption, 1 for decryption
		if(encrypting)
			mode = 2;
		else
			mode = 1;
	}
	
	/**
	 * Encrypts or decrypts an input block from the 
	 * <i>in</i> byte array starting at <i>inOff</i>, placing the result in
	 * the <i>out</i> array starting at <i>outOff</i>.
	 * 
	 * @param in the input block
	 * @param inOff the offset in <i>in</i> to start processing at
	 * @param out the output block
	 * @param outOff the offset in <i>out</i> to start storing the result at
	 */
	@Override
	void processBlock(byte[] in, int inOff, byte[] out, int outOff)
	{
		// Direction is fixed by the last init; before any init, engine is null and this throws
		// NullPointerException.
		if(encrypting)
			engine.encryptBlock(in, inOff, out, outOff);
		else
			engine.decryptBlock(in, inOff, out, outOff);
	}
}
