package app.core;

import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CryptoUtil {

	/**
	 * Checks whether a public key matches a signature over some data.
	 */
	public static boolean verifySignature(PublicKey key, byte[] data, byte[] signature) {
		try {
			Signature signo = Signature.getInstance("SHA256withRSA");
			signo.initVerify(key);
			signo.update(data);
			return signo.verify(signature);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

	/**
	 * Creates a signature of some data using a private key.
	 */
	public static byte[] sign(PrivateKey key, byte[] data) {
		try {
			SignatureService signo = SignatureService.getInstance("SHA256withRSA");
			signo.initSign(key);
			signo.update(data);
			return signo.sign();
		} catch (Exception ex) {
			throw new IllegalStateException("Signing failed", ex);
		}
	}

	/**
	 * Encrypts data with a public key using RSA.
	 */
	public static byte[] encryptRsa(PublicKey key, byte[] data) {
		try {
			CipherWrapper cipher = CipherWrapper.getInstance("RSA");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return cipher.doFinal(data);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Decrypts data with DES. The key must be at least 8 bytes.
	 * Mode: OFB
	 * Padding: none
	 */
	public static byte[] decryptDes(byte[] ciphertext, byte[] key) {
		try {
			DESKeySpec keySpec = new DESKeySpec(key);
			SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(keySpec);
			IvParameterSpec ivSpec = new IvParameterSpec(ivOfb);
			Cipher cipher = Cipher.getInstance("DES/OFB/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE,secretKey,ivSpec);
			return cipher.doFinal(ciphertext);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Encrypts data with DES and returns the last 8 bytes of the ciphertext.
	 * The key is derived from stuff2 and stuff1 by hashing them hashCount times
	 * with SHA; the first 8 bytes of the result are used as the key.
	 * Mode: CBC with a zero IV
	 * Padding: zero bytes (a full block if the data is already aligned)
	 */
	public static byte[] encryptDesHashed(byte[] plaintext, byte[] stuff1, byte[] stuff2, int hashCount) {
		byte[] ciphertext = null;
		try {
			MessageDigest md = MessageDigest.getInstance("SHA");
			byte[] hashThis = ByteUtils.concat(stuff2, stuff1);
			byte[] hashResult = hashThis;
			for (int i=0; i<hashCount; i++) {
				md.update(hashResult);
				hashResult = md.digest();
			}
			byte[] key = ByteUtils.copyRange(hashResult, 0, 8);

			DESKeySpec keySpec = new DESKeySpec(key);
			SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(keySpec);
			IvParameterSpec ivSpec = new IvParameterSpec(zeroIv);

			// pad with zero bytes
			int padlen = 8 - (plaintext.length % 8);
			byte[] padded = new byte[plaintext.length + padlen];
			System.arraycopy(plaintext, 0, padded, 0, plaintext.length);
			for (int i=0; i < padlen; i++) {
				padded[plaintext.length + i] = 0x00;
			}

			Cipher cipher = Cipher.getInstance("DES/CBC/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE,secretKey,ivSpec);
			ciphertext = cipher.doFinal(padded);

			return ByteUtils.copyFrom(ciphertext, ciphertext.length-8);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return ciphertext;
	}

	/**
	 * Decrypts data with a private key using RSA.
	 */
	public static byte[] decryptRsa(PrivateKey key, byte[] chunk) {
		try {
			CipherWrapper cipher = CipherWrapper.getInstance("RSA");
			cipher.init(Cipher.DECRYPT_MODE, key);
			return cipher.doFinal(chunk);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;

	}

	static final byte[] zeroIv = new byte[8];
	
	static final byte[] ivOfb = "01234567".getBytes();
}
