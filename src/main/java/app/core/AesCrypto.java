/*
 * Builds one AES key from characters of the configured serial number when constructed, then uses
 * that key for every operation: streaming decryption of files and input streams, and one-shot
 * encryption and decryption of strings carried as hex text. Each operation creates and initializes
 * its own Cipher, so calls share only the key. The file and stream paths feed fixed-size chunks to
 * update() and append each partial result before doFinal() adds the last block. The string paths
 * run doFinal() on the whole input and convert through bytesToHex and hexToBytes.
 */
package app.core;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypto {
	
	/**
	 * Read once, at construction, through the singleton, so serialNumber and clientKey must
	 * already be set before an AesCrypto is created.
	 */
	private MorpheusConfig settings = MorpheusConfig.getInstance();
	private Key key = null;
	static Cipher cipher = null;
	
	public AesCrypto() {
		initKey();
	}
	
	// builds the AES key from the characters of the serial number picked by the configured index list
	private void initKey() {
		String serialNumber = settings.serialNumber;
		StringBuffer sbuf = new StringBuffer();
		String keyIndex = settings.clientKey;
		// clientKey is a bracketed, comma-separated index list: "[0, 3, 5]" over serial "ABCDEF"
		// gives key text "ADF". An index past the serial's end throws
		// StringIndexOutOfBoundsException, and a non-numeric or empty entry throws
		// NumberFormatException.
		keyIndex = keyIndex.replace("[", "");
		keyIndex = keyIndex.replace("]", "");
		String[] indices = keyIndex.split(",");
		for (int i = 0; i < indices.length; i++) {
			sbuf.append(serialNumber.charAt(Integer.parseInt(indices[i].trim())));
		}
		String s = sbuf.toString();
		// Key bytes use the platform default charset, and Cipher.init accepts only AES keys of 16,
		// 24 or 32 bytes, so the index list must select that many single-byte characters.
		key = new SecretKeySpec(s.getBytes(), "AES");
	}
	
	/**
	 * Decrypts the given encrypted file and returns the decrypted data.
	 * @param file The encrypted file
	 * @return The decrypted data
	 * @throws IOException Failed to read the file
	 * @see #decryptFileBytes(File)
	 */
	public String decryptFile(File file) throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		// The decrypted bytes come back as a String decoded with the platform default charset;
		// decryptFileBytes keeps them as raw bytes instead.
		return processFile(Cipher.DECRYPT_MODE, file);
	}
	
	public byte[] decryptStream(InputStream is) throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException  {
		return processStream(Cipher.DECRYPT_MODE, is);
	}
	
	public byte[] decryptFileBytes(File file) throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		return processFileBytes(Cipher.DECRYPT_MODE, file);
	}
	
	private String processFile(int mode, File file) throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		// In decrypt mode with PKCS5 padding, the file length must be a multiple of 16 bytes and
		// end in valid padding, or doFinal throws.
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, key);
		BufferedInputStream bis = null;
		byte[] data;
		byte[] fin;
		ByteArrayOutputStream sb = new ByteArrayOutputStream();
		
		try {
			bis = new BufferedInputStream(new FileInputStream(file));
			byte[] buffer = new byte[8192];  //buffer,  read & encryption portion sizes
			int readSize;
			while ((readSize = bis.read(buffer)) != -1) {
				// update() can hand back fewer bytes than were read, because it holds back an
				// incomplete block until more input or doFinal arrives.
				data = cipher.update(buffer, 0, readSize);  //call update(), receiving the portion of the result
				sb.write(data, 0, data.length);			//and appending it to internal buffer
			}
			// Without doFinal the held-back last block would be lost, and its padding would not be
			// removed.
			fin = cipher.doFinal();  //finish the cipher operation
			sb.write(fin, 0, fin.length);
		}
		finally {
			if (bis != null) {
				// A close failure is ignored so it cannot replace the returned result or an
				// exception already in flight.
				try {
					bis.close();
				} catch (IOException e) {
				}
			}
		}
		
		// toString decodes the collected bytes with the platform default charset.
		return sb.toString();
	}
	
	private byte[] processStream(int mode, InputStream is) throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, key);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The caller's stream is read to its end and left for the caller to close.
		BufferedInputStream bis = new BufferedInputStream(is);
		byte[] data;
		
		byte[] buffer = new byte[8192];  //buffer,  read & encryption portion sizes
		int readSize;
		while ((readSize = bis.read(buffer)) != -1) {
			data = cipher.update(buffer, 0, readSize);  //call update(), receiving the portion of the result
			baos.write(data, 0, data.length);
		}
		data = cipher.doFinal();  //finish the cipher operation
		baos.write(data, 0, data.length);
		
		// Raw bytes are returned, so binary content is not pushed through a charset.
		return baos.toByteArray();
	}
	
	private byte[] processFileBytes(int mode, File file) throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, key);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		BufferedInputStream bis = null;
		byte[] data;
		
		try {
			bis = new BufferedInputStream(new FileInputStream(file));
			// The chunk size only changes how many update calls run, not the output.
			byte[] buffer = new byte[5120];  //buffer,  read & encryption portion sizes
			int readSize;
			while ((readSize = bis.read(buffer)) != -1) {
				data = cipher.update(buffer, 0, readSize);  //call update(), receiving the portion of the result
				baos.write(data, 0, data.length);
			}
			data = cipher.doFinal();  //finish the cipher operation
			baos.write(data, 0, data.length);
		}
		finally {
			if (bis != null) {
				// Unlike processFile, an exception from close propagates to the caller here.
				bis.close();
			}
		}
		
		return baos.toByteArray();
	}
	
	public String encryptString(String text) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		// A bare "AES" leaves mode and padding to the provider's defaults, which for the standard
		// JCE provider are ECB and PKCS5Padding.
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		// Padding rounds the length up to the next 16-byte block: 5 bytes of text become 16
		// encrypted bytes, or 32 hex characters.
		byte[] encrypted = cipher.doFinal(text.getBytes());
		return bytesToHex(encrypted);
	}
	
	public String decryptString(String text) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, key);
		// Expects hex as produced by encryptString; hexToBytes gives null for null or empty text.
		byte[] hex = hexToBytes(text);
		byte[] decrypted = cipher.doFinal(hex);
		return new String(decrypted);
	}
	
	public static byte[] hexToBytes(String hexString) {
		byte bytes[] = null;
		
		if (hexString == null || hexString.length() == 0)
			return null;
		
		// Each pair of characters is parsed in base 16 and cast to a byte: "7f80" becomes {127,
		// -128}, since the cast keeps the low 8 bits of 128. For an odd length the last character
		// is dropped, and a non-hex character throws NumberFormatException.
		bytes = new byte[hexString.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			int index = i * 2;
			int temp = Integer.parseInt(hexString.substring(index, index + 2), 16);
			bytes[i] = (byte) temp;
		}
		
		return bytes;
	}
	
	public static String bytesToHex(byte[] bytes) {
		// Null or empty input gives null, not an empty string.
		if (bytes == null || bytes.length == 0)
			return null;
		
		StringBuffer hexString = new StringBuffer(bytes.length * 2);
		for (int i = 0; i < bytes.length; i++) {
			// The mask stops sign extension, and the prefix-then-last-two step pads to two digits:
			// byte -1 becomes 255, then "0ff", then "ff"; byte 10 becomes "0a".
			String hex = "0" + Integer.toHexString(bytes[i] & 0xFF);
			hex = hex.substring(hex.length() - 2);
			hexString.append(hex);
		}
		
		return hexString.toString();
	}
	
}
