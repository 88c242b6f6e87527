/*
 * Decodes a DER certificate through a Certificate2 codec and answers name, serial and key queries
 * from its TBS part, keeping the input bytes for re-encoding.
 */
package app.core;

import java.math.BigInteger;

/**
 * Support for certificate encoding decoding...
 */
public class EncodedCertificate {

	TbsCertificate certStructure;

	Certificate2 codec = new Certificate2("x509");

	byte[] encoded;

	public EncodedCertificate() {

	}

	public EncodedCertificate(byte[] certData) throws AppException {
		this();
		decode(certData);
	}

	public void decode(byte[] data) throws AppException {

		try {
			codec.decode(data);
			certStructure = codec.getTbsCertificate();
			// The input array is kept as-is, so getEncoded returns these same bytes instead of
			// re-encoding.
			encoded = data;

		} catch (Exception e) {
			throw new AppException("Certificate decoding fail: "
					+ e.getMessage());
		}

	}

	public byte[] getEncoded() throws AppException {

		try {
			if (encoded == null) {
				encoded = codec.encode();
			}

		} catch (Exception e) {
			throw new AppException("Certificate encoding fail: "
					+ e.getMessage());
		}

		return encoded;
	}

	/**
	 * Reads the subject public key bit string data from the TBS part; decode must have succeeded
	 * first, or certStructure is null.
	 */
	public byte[] getSignature() {

		return (byte[]) certStructure.getSubjectPublicKeyInfo().getSubjectPublicKey()
				.getData();

	}

	public String getIssuerName() {
		return DistinguishedName2.toDnString(
				certStructure.getIssuer(), false);
	}

	public BigInteger getSerialNumber() {
		return (BigInteger) certStructure.getSerialNumber().getValue();
	}

	public String getSubjectName() {
		return DistinguishedName2.toDnString(
				certStructure.getSubject(), false);
	}

}
