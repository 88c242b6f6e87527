/*
 * Options read by CertLoader: the flags pick which certificate directories are scanned and whether
 * policies are required, and the last two fields filter by serial number.
 */
package app.core;

import java.math.BigInteger;

public class CertConfig {
	public boolean yesSign = true;
	public boolean kica = true;
	public boolean signKorea = true;
	public boolean ncaSign = true;
	public boolean crossCert = true;
	public boolean tradeSign = true;
	public boolean nh = false;

	public boolean requirePolicy = true;

	public BigInteger serialNumber = null;
	public String allowedIssuers = null; // Cert serial
}
