/*
 * Computes a SHA-256 over a file's contents and returns it as uppercase hex. createDigest checks
 * the path, streams the file into a MessageDigest in 1 KB chunks and hands back the unfinished
 * digest. sha256Hex then finalizes and formats it.
 */
package app.core;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

public class DigestUtil
{
	public static String sha256Hex( String filePath )
	{
		MessageDigest md = createDigest(filePath, "SHA-256");
		
		// Null comes back when the algorithm is unavailable, the path is null, the file is missing
		// or empty, or reading fails.
		if( null == md )
		{
			return null;
		}

		byte[] bytes = md.digest();
		StringBuilder buffer = new StringBuilder();

		for( int i = 0; i < bytes.length; i++ )
		{
			// Masking with 0xff turns the signed byte into 0–255, so -1 prints as ff. 32 digest
			// bytes give 64 hex digits.
			buffer.append(String.format("%02x", bytes[i] & 0xff));
		}

		return buffer.toString().toUpperCase();
	}

	private static MessageDigest createDigest(final String filePath, final String algorithm) {
		MessageDigest messageDigest = null;

		try {
			messageDigest = MessageDigest.getInstance(algorithm);
		} catch (Exception e) {
			return null;
		}

		if (null == filePath || false == new File(filePath).exists() || new File(filePath).length() == 0) {
			return null;
		}
		
		FileInputStream fin = null;
		
		try
		{
		    fin = new FileInputStream(filePath);
		    
		    byte data[] = new byte[1024];
		    int read = 0;
		    
		    while ((read = fin.read(data)) != -1)
		    {
		        messageDigest.update(data, 0, read);
		    }
		} 
		catch (Exception e)
		{
			return null;
		}
		finally
		{
		    try
		    {
		        // If opening failed, fin is still null and close throws, but the empty catch
		        // absorbs it.
		        fin.close();
		    } catch (Exception e){}
		}		
		
		return messageDigest;
	}
	
}
