package app.core;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Computes MD5 digests as 32-character lowercase hex strings, either of a byte array or of a file
 * read in chunks.
 */
public class Md5Util {

	public static String md5(final byte[] bytes) {
		String keyMD5 = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(bytes);

			// Sign 1 makes the digest a non-negative number. toString(16) drops leading zero
			// digits, which the loop restores; e.g. a digest starting with byte 0x0a gives 31
			// chars and gains one "0".
			BigInteger bigInt = new BigInteger(1, digest);
			keyMD5 = bigInt.toString(16);

			// Zero pad to the full 32 chars.
			while (keyMD5.length() < 32) {
				keyMD5 = "0" + keyMD5;
			}

		} catch (NoSuchAlgorithmException e) {
			Log2.logException(e);
		}
		// Null if MD5 is unavailable.
		return keyMD5;
	}
	
	  public static String md5File(String filePath) throws IOException, NoSuchAlgorithmException {

	    MessageDigest md5 = MessageDigest.getInstance("MD5");
	    InputStream fileStream = new FileInputStream(filePath);
	    md5.reset();

	    // The file is hashed 2048 bytes at a time, and the stream is closed even when a read
	    // throws.
	    byte[] byteArray = new byte[2048];
	    int bytesCount = 0;

	    try {
	      while ((bytesCount = fileStream.read(byteArray)) != -1) {
	        md5.update(byteArray, 0, bytesCount);
	      }
	    } finally {
	      fileStream.close();
	    }

	    byte[] bytes = md5.digest();
	    return toHexString(bytes); 
	  }

	  public static String toHexString(byte[] resultBytes) {
	    // Null or empty input gives null, not an empty string.
	    if (resultBytes == null || resultBytes.length == 0)
	      return null;
	    StringBuffer strbuf = new StringBuffer(resultBytes.length * 2);
	    for (int i = 0; i < resultBytes.length; i++) {
	      // Masking with 0xff maps a byte to 0..255. Prefixing "0" and keeping the last two chars
	      // pads each byte to two digits, e.g. 10 → "00a" → "0a" and -1 → "0ff" → "ff".
	      String str = "0" + Integer.toHexString(((int) resultBytes[i]) & 0xff);
	      strbuf.append(str.substring(str.length() - 2));
	    }
	    return strbuf.toString();

	  }
}
