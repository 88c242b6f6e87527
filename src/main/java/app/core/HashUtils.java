/*
 * Static helpers that encode signer output with Base642, using the shared CmsSigner from
 * getInstance.
 */
package app.core;

public class HashUtils {

	public static String computeFingerprint() {
		final CmsSigner securer = CmsSigner.getInstance();

		// get the fingerprint 
		byte[] tbsData = securer.getTbsData();
		if( null == tbsData) {
			// Without to-be-signed data, a fixed ten-digit byte string is encoded instead.
			tbsData = "1234567890".getBytes(); // no message => dummy message
		}

		return new StringBuilder( String.valueOf( Base642.encode( securer.getP7Data()))
				).append( "|").append( Base642.encode( tbsData)).toString();
	}

	public static String computeHash( final byte[] tbsData) {
		final CmsSigner securer = CmsSigner.getInstance();

		// get the fingerprint 
		securer.generateP7Data( tbsData);

		return Base642.encode( securer.getP7Data());
	}
}
