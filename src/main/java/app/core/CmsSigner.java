/*
 * Builds a CMS signed-data blob from a certificate chain, a private key and caller content, using
 * one shared instance whose setters must be called before generateP7Data. That method passes the
 * first certificate's encoding, the key's encoding and the content to a SignedDataBuilder in that
 * order, enables signed attributes and signing time, and keeps the encoded result in p7Data for
 * getP7Data. Failures are logged and leave p7Data null.
 */
package app.core;

import android.util.Log;

import java.io.IOException;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

public class CmsSigner {

	private static CmsSigner instance = null;

	private X509Certificate[] certChain = null;
	private PrivateKey privateKey = null;

	private byte[] tbsData = null;
	private byte[] contentBytes = null;
	private byte[] p7Data = null;

	private byte[] extraAttrs = null;

	CmsSigner() {
		init();
	}

	/**
	 * Creates the shared instance on the first call; later calls return it, so a chain and key set
	 * by one caller remain for the next.
	 */
	public static CmsSigner getInstance() {
		if (null == instance) {
			instance = new CmsSigner();
		}
		return instance;
	}

	private void init() {
	}

	public PrivateKey getPrivateKey(String id) {
		return this.privateKey;
	}

	public void setPrivateKey(PrivateKey privateKey) {
		this.privateKey = privateKey;
	}

	public void setTbsData(byte[] tbsData) {
		this.tbsData = tbsData;
	}

	public void setCertChain(X509Certificate[] x509Cert) {
		this.certChain = x509Cert;
	}
	
	public byte[] getTbsData() {
		return this.tbsData;
	}

	/**
	 * status records the last step reached so the log shows where a failure happened; on any
	 * exception p7Data is cleared and null is returned.
	 */
	public byte[] generateP7Data(byte[] contentBytes) {

		int status = 0;

		try {
			SignedDataBuilder sdBuilder = SignedDataBuilder.getInstance("cms_s");

			// koscomMode is a static field, so this setting applies to every SignedDataBuilder,
			// not just sdBuilder.
			SignedDataBuilder.koscomMode = false;

			if (this.certChain == null) {
				status = 1;
				throw new IOException("certChain is null");
			}

			if (this.certChain[0] == null) {
				status = 2;
				throw new IOException("certChain[0] is null");
			}

			status = 10;
			// Only element 0 of the chain is passed to the builder.
			sdBuilder.setCertificate(this.certChain[0].getEncoded());

			if (this.privateKey == null) {
				status = 11;
				throw new IOException("privKey is null");
			}

			status = 20;
			sdBuilder.setPrivateKey(this.privateKey.getEncoded());

			if (contentBytes == null) {
				status = 21;
				throw new IOException("tbsData is null");
			}

			status = 30;
			sdBuilder.setContent(contentBytes);

			status = 40;
			sdBuilder.setSignedAttrsEnabled(true);
			sdBuilder.setSigningTimeEnabled(true);

			if (this.extraAttrs != null) {
				sdBuilder.setSignedAttrsRandom(this.extraAttrs);
			}

			status = 5;
			this.p7Data = sdBuilder.getEncoded();
		} catch (Exception e) {

			Log.d("SSLSign", "BtwCertManager.generateP7Data status: " + status);

			this.p7Data = null;

			e.printStackTrace();
		}
		// Also returned after a failure, where it has just been set to null, so callers get null
		// rather than an earlier result.
		return this.p7Data;
	}

	public byte[] getP7Data() {
		return this.p7Data;
	}

}
