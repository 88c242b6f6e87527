/*
 * Encrypts and decrypts UTF-8 strings with DESede when the secret key is 24 characters long, and
 * with single DES otherwise. Both modes use ECB with PKCS5 padding. Ciphertext travels as Base64
 * text. The Base64 work is done by calling the commons-codec Base64 class through reflection, so
 * that class must be on the classpath at runtime. Null or empty input returns an empty string
 * without touching the cipher.
 */
package app.core;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.DESedeKeySpec;

import nh.smart.service.widget.util.LoadJni;

public class DesCipher {

	LoadJni jniLoader;

	public DesCipher() {
		jniLoader = new LoadJni();
	}

	public String getSecretKey() {

		String key = "YOUR_24_BYTE_DESEDE_KEY_";

		return key;
	}

	public Key getKey() throws InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException {

		// The key length chooses the algorithm, and encrypt and decrypt repeat the same test so
		// that the cipher matches the key type.
		if (getSecretKey().length() == 24) {
			return createDesedeKey(getSecretKey());
		} else {
			return createDesKey(getSecretKey());
		}
	}

	public Key createDesKey(String key) throws InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException {

		// Uses the default-charset bytes; DESKeySpec reads the first 8 bytes and throws
		// InvalidKeyException when fewer are present.
		DESKeySpec keySpec = new DESKeySpec(key.getBytes());
		SecretKeyFactory keyFactory = SecretKeyFactory
				.getInstance("DES");
		return keyFactory.generateSecret(keySpec);
	}

	public Key createDesedeKey(String key)
			throws InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException {

		// DESedeKeySpec needs at least 24 bytes and uses the first 24.
		DESedeKeySpec keySpec = new DESedeKeySpec(key.getBytes());
		SecretKeyFactory keyFactory = SecretKeyFactory
				.getInstance("DESede");
		return keyFactory.generateSecret(keySpec);
	}

	public String encrypt(String s)
			throws UnsupportedEncodingException, InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		if (s == null || s.length() == 0) {
			return "";
		}

		Cipher cipher = null;

		if (getSecretKey().length() == 24) {
			// ECB encrypts each 8-byte block independently, so equal plaintext always yields equal
			// ciphertext under the same key.
			cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		} else {
			cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		}

		cipher.init(Cipher.ENCRYPT_MODE, getKey());
		// Encodes as UTF-8 here so decrypt can rebuild the string with the same charset.
		byte[] bnew = cipher.doFinal(s.getBytes("UTF8"));
		return encodeBase64String(bnew);
	}

	public String decrypt(String b)
			throws UnsupportedEncodingException, InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		if (b == null || b.length() == 0) {
			return "";
		}

		Cipher cipher = null;

		if (getSecretKey().length() == 24) {
			cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		} else {
			cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		}
		cipher.init(Cipher.DECRYPT_MODE, getKey());
		// Base64 decoding must happen before doFinal; wrong padding or a wrong key surfaces as
		// BadPaddingException.
		byte[] barr = decodeBase64String(b);
		byte[] bnew = cipher.doFinal(barr);
		return new String(bnew, "UTF8");
	}

	public String encodeBase64String(byte[] udata) {
		return new String(encodeBase64(udata));
	}
    
    public byte[] encodeBase64(byte[] binaryData) {
        byte[] byteEncodeBase64 = null;
        
        try {
            Class<?> clazz = Class.forName("org.apache.commons.codec.binary.Base64");
            Method method = clazz.getMethod("encodeBase64", byte[].class);
            
            // The method is static, so the receiver passed to invoke is ignored; any reflective
            // failure becomes IllegalStateException.
            byteEncodeBase64 = (byte[])(method.invoke(clazz, new Object[] {binaryData}));

        } catch (Exception e) {
            throw new IllegalStateException("Base64 encoding failed", e);
        }
        
        return byteEncodeBase64;
    }

	public byte[] decodeBase64String(String base64) {
		return decodeBase64(base64.getBytes());
	}

    public byte[] decodeBase64(byte[] base64Data) {
        byte[] byteDecodeBase64 = null;
        
        try {
            Class<?> clazz = Class.forName("org.apache.commons.codec.binary.Base64");
            Method method = clazz.getMethod("decodeBase64", byte[].class);
            
            byteDecodeBase64 = (byte[])(method.invoke(clazz, new Object[] {base64Data}));

        } catch (Exception e) {
            throw new IllegalStateException("Base64 decoding failed", e);
        }
        
        return byteDecodeBase64;
    }
}
