/*
 * Decodes one PKI protocol response and exposes its parts. The constructor decodes the raw bytes
 * into header, body and protection, then stores the body content in one field chosen by the body's
 * type code. getIntAt and getStringAt switch on the same code to reach status values, and the
 * certificate methods read or decrypt certificates from that content. The verify methods rebuild
 * the protected header-and-body bytes by hand-parsing length fields in the raw response, then
 * check the protection value against them, either as a MAC or as an RSA signature. An object built
 * with the no-argument constructor has no data for these methods to read.
 */
package app.core;

import java.math.BigInteger;
import java.security.PrivateKey;
import java.util.Vector;

public class SignedDataParser {
	/**
	 * Decoder created by the no-argument constructor and then used to decode the response.
	 */
	PkiMessage reader;
	/**
	 * Null until decryptEntry or decryptEntryQuietly finishes its RSA step; after that it holds
	 * the recovered symmetric key.
	 */
	byte[] encoded = null;
	/**
	 * Raw response bytes; all of the offset arithmetic below reads from them.
	 */
	byte[] data;
	
	PkiHeader contentInfo;
	PkiBody tbsCertificate;
	StringParam signature;
	/**
	 * Body type code; it decides which one of the five content fields below is set, while the
	 * others stay null.
	 */
	int contentType;
	
	InfoTypeAndValueSequence publicKeyInfo;
	CertRequestMessage certificateList;
	CertificateResponse keyPair;
	RevRepContent attributes;
	ErrorMessageContent info;
	
	public SignedDataParser() {
		reader = new PkiMessage("");
	}
	
	public SignedDataParser(byte[] resp) {
		// this() must run first so that reader exists before decode is called.
		this();
		data = resp;
		reader.decode(data);
		contentInfo = reader.getHeader();
		tbsCertificate = reader.getBody();
		signature = reader.getProtection();
		contentType = tbsCertificate.getType();
		// Only the field matching the code is filled. For an unlisted code all five stay null, so
		// getIntAt returns -1 and getStringAt returns null.
		switch (contentType) {
		case 22:
			publicKeyInfo = (InfoTypeAndValueSequence)tbsCertificate.getContent(contentType);
			break;
		case 1:
		case 3:
		case 8:
			certificateList = (CertRequestMessage)tbsCertificate.getContent(contentType);
			break;
		case 10:
			keyPair = (CertificateResponse) tbsCertificate.getContent(contentType);
			break;
		case 12:
			attributes = (RevRepContent) tbsCertificate.getContent(contentType);
			break;
		case 23:
			info = (ErrorMessageContent) tbsCertificate.getContent(contentType);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Rebuilds the bytes the protection covers: the first inner element (from getContent) followed
	 * by the next one (from extractSegment), wrapped in a new SEQUENCE header.
	 */
	private byte[] getSignedPortion() {
		byte[] content = this.getContent();
		byte[] remaining = this.extractSegment(content.length);
		byte[] signedPortion = ByteArrays.concat(content, remaining);
		String tmp = "" + signedPortion.length;
		// The length goes through its decimal text into BigInteger to get big-endian bytes: 300
		// gives {0x01, 0x2C}.
		byte[] lengthTmp = new BigInteger(tmp).toByteArray();
		
		// BigInteger adds a zero sign byte when the top bit is set: 200 gives {0x00, 0xC8}, which
		// is trimmed to {0xC8}.
		if (lengthTmp[0] == 0x00)
			lengthTmp = ByteArrays.copyFrom(lengthTmp, 1);
		
		byte[] remainder = null;
		// the SEQUENCE header of the ProtectedPart {header, body} that the MAC covers
		if (lengthTmp.length > 1) {
			// Two length bytes give 30 82 01 2C for 300; one byte gives 30 81 C8 for 200. A length
			// under 128, such as 100, also uses this form: 30 81 64.
			remainder = ByteArrays.concat(new byte[] {0x30, (byte) 0x82}, lengthTmp);
		}
		else {
			remainder = ByteArrays.concat(new byte[] {0x30, (byte) 0x81}, lengthTmp);
		}
		return ByteArrays.concat(remainder, signedPortion);
	}
	
	// 0x82 and 0x81 mark a length stored in the following two bytes or one byte, otherwise the byte is the length
	private byte[] extractSegment(int contentLength) {
		int offset = 0x00;
		// The offset is the outer header's size: 4 bytes when the outer length is in 0x82 form,
		// otherwise 3. Adding the first element's length then lands start on the tag of the second
		// element.
		if ((data[1] & 0xff) != 0x82)
			offset = 0x03;
		else
			offset = 0x04;
		byte[] remaining = null;
		int start = contentLength + offset;
		byte[] part = ByteArrays.copyFrom(data, start);
		byte[] part2 = null;
		
		// The length form decides how many header bytes to keep: "xx 82 01 00" keeps 256 + 4 = 260
		// bytes, "xx 81 90" keeps 144 + 3 = 147, and "xx 20" keeps 32 + 2 = 34.
		if ((part[1] & 0xff) == 0x82) {
			part2 = ByteArrays.copyRange(part, 2, 4);
			BigInteger bi = new BigInteger(1, part2);
			int toEnd = bi.intValue();
			remaining = ByteArrays.copyRange(part, 0, toEnd + 4);
		}
		else if ((part[1] & 0xff) == 0x81) {
			remaining = ByteArrays.copyRange(part, 0, (part[2] & 0xff) + 3);
		}
		else {
			part2 = ByteArrays.copyRange(part, 1, 2);
			BigInteger bi = new BigInteger(1, part2);
			int toEnd = bi.intValue();
			remaining = ByteArrays.copyRange(part, 0, toEnd + 2);
		}
		return remaining;
	}
	
	/**
	 * Reads publicKeyInfo, which only type code 22 sets; for other codes the NullPointerException
	 * is not caught, since the handler only takes AppException. With no matching entry,
	 * encodedCert stays null.
	 */
	public EncodedCertificate getCertificate() {
		EncodedCertificate retval = null;
		try {
			Vector certSeq = (Vector) publicKeyInfo.getValue();
			byte[] encodedCert = null;
			for (int i = 0; i < certSeq.size(); i++) {
				InfoTypeAndValue cert = (InfoTypeAndValue) certSeq.elementAt(i);
				ObjectIdentifier oid = cert.getInfoType();
				if(((String)oid.getValue()).equals(""))
					encodedCert = cert.getInfoValue().encode();
						
				if(((String)oid.getValue()).equals("")) {
					encodedCert = cert.getInfoValue().encode(); 
					break;
				}
			}
			retval = new EncodedCertificate(encodedCert);
		} catch (AppException ex) {
			ex.printStackTrace();
		}
		return retval;
	}
	
	/**
	 * Status of entry 0, as computed by getIntAt.
	 */
	public int getVersion() {
		return getIntAt(0);
	}
	
	public String getFirstString() {
		return getStringAt(0);
	}
	
	// 0x82 and 0x81 mark lengths stored in the following two or one bytes
	public byte[] getContent() {
		int offset = 0x00;
		// The offset points at the first inner element's length byte: 4 after a 3-byte outer
		// header, 5 after a 4-byte one.
		if ((data[1] & 0xff) != 0x82)
			offset = 0x04;
		else
			offset = 0x05;
		BigInteger bi;
		byte[] tmp;
		byte data2[];
		
		// The fixed positions 4, 6 and 7 match a 4-byte outer header. For length bytes 01 10
		// (272), the copy runs from 4 to 280: tag, three length bytes and 272 content bytes.
		if ((data[offset] & 0xff) == 0x82) {
			tmp = ByteArrays.copyRange(data, 6, 8);
			bi = new BigInteger(1, tmp);
			data2 = ByteArrays.copyRange(data, 4, bi.intValue() + 8);
		}
		else if ((data[offset] & 0xff) == 0x81) {
			offset = offset + 1;
			tmp = ByteArrays.copyRange(data, offset, offset + 1);
			bi = new BigInteger(1, tmp);
			data2 = ByteArrays.copyRange(data, offset - 2, offset + bi.intValue() + 1);
		}
		else {
			// In short form the byte at offset is itself the length: with offset 4 and length 0x20
			// (32), bytes 3 to 37 give 34 bytes.
			tmp = ByteArrays.copyRange(data, offset, offset + 1);
			bi = new BigInteger(1, tmp);
			data2 = ByteArrays.copyRange(data, offset - 1, offset + bi.intValue() + 1);
		}
		return data2;
	}
	
	public int getContentType() {
		return this.contentType;
	}
	
	/**
	 * Returns -1 for type 22 and for unlisted codes. index is used only by the list-bearing types
	 * (1, 3, 8 and 12); an out-of-range index throws from Vector.elementAt and is not caught.
	 */
	public int getIntAt(int index) {
		int ret = -1;
		switch(contentType) {
		case 22:
			break;
		case 1:
		case 3:
		case 8:
			Vector certRespSeq = (Vector) certificateList.getResponse().getValue();
			CertResponse certResp = (CertResponse) certRespSeq.elementAt(index);
			PkiStatusInfo statusInfo = certResp.getStatus();
			ret = ((BigInteger)statusInfo.getStatus().getValue()).intValue();
			break;
		case 10:
			ret = ((BigInteger)keyPair.getStatus().getStatus().getValue()).intValue();
			break;
		case 12:
			Vector statusAttributes = (Vector) attributes.getStatusAttr().getValue();
			PkiStatusInfo pkiStatus = (PkiStatusInfo) statusAttributes.elementAt(index);
			ret = ((BigInteger)pkiStatus.getStatus().getValue()).intValue();
			break;
		case 23:
			ret = ((BigInteger)info.getStatus().getStatus().getValue()).intValue();
			break;
		default:
			break;
		}
		return ret;
	}
	
	/**
	 * Works in two steps: the RSA private key recovers the symmetric key, which is stored in
	 * encoded before decryptDes uses it on the encrypted value. Only the CertRequestMessage types
	 * fit the cast; any other type throws ClassCastException, which the AppException handler does
	 * not catch.
	 */
	public EncodedCertificate decryptEntry(int index, PrivateKey params) {
		EncodedCertificate retval = null;
		try {
			byte[] finalResult = null;
			CertRequestMessage certRq = (CertRequestMessage) tbsCertificate.getContent(contentType);
			Vector certRespSeq = (Vector) certRq.getResponse().getValue();
			CertResponse certResp = (CertResponse) certRespSeq.elementAt(index);
			EncryptedCertChoice encryptedKey = certResp.getCertifiedKeyPair().getCertOrEncCert();
			EncryptedValue encryptedValue = new EncryptedValue("");
			// Re-decoding the choice's encoding as an EncryptedValue exposes its encrypted key and
			// value fields.
			encryptedValue.decode(encryptedKey.encode());
			encoded = CryptoUtil.decryptRsa(params, (byte[])encryptedValue.getEncSymmKey().getValue());
			byte[] partialResult = CryptoUtil.decryptDes((byte[])encryptedValue.getEncValue().getValue(), encoded);
			finalResult = partialResult;
			retval = new EncodedCertificate(finalResult);
		} catch (AppException ex) {
			ex.printStackTrace();
		}
		return retval;
	}
	
	// the check reports success only when the received MAC matches the one computed over the signed portion
	public boolean verifySignature(CmpClient cmpClient) {
		boolean valid = false;
		try {
			byte[] sg = (byte[]) signature.getValue();
			byte[] content = getSignedPortion();
			// The MAC is recomputed over the rebuilt portion with the client's key, salt and
			// iteration count. Any exception, including missing protection, leaves the result
			// false.
			byte[] mac = CryptoUtil.encryptDesHashed(content, cmpClient.macKey, cmpClient.salt, cmpClient.iterationCount);
			valid = sg != null && mac != null && ByteArrays.areEqual(sg, mac);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return valid;
	}
	
	/**
	 * Checks the protection as an RSA signature over the same rebuilt portion, using the public
	 * key taken from the given certificate; any exception gives false.
	 */
	public boolean verifyCertificate(EncodedCertificate encodedCert) {
		boolean valid = false;
		try {
			byte[] sg = (byte[]) signature.getValue();
			byte[] content = getSignedPortion();
			valid = CryptoUtil.verifySignature(new RsaPublicKey(encodedCert.getSignature()), content, sg);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return valid;
	}
	
	/**
	 * Takes the first UTF-8 string of the header's free text. Any failure, including absent free
	 * text, gives null.
	 */
	public String getName() {
		String name = null;
		try {
			Utf8StringType freeText = contentInfo.getFreeText();
			Vector nameSeq = (Vector) freeText.getValue();
			Utf8StringValue utf8StringValue = (Utf8StringValue) nameSeq.elementAt(0);
			name = (String)utf8StringValue.getKsc5601Value();
		}
		catch (Exception e) {}
				
		return name;
	}
	
	public String getStringAt(int index) {
		String statusString = null;
		try {
			Utf8StringType temp = null;
			switch(contentType) {
			case 22:
				break;
			case 1:
			case 3:
			case 8:
				Vector certRespSeq = (Vector) certificateList.getResponse().getValue();
				CertResponse certResp = (CertResponse) certRespSeq.elementAt(index);
				PkiStatusInfo statusInfo = certResp.getStatus();
				temp = statusInfo.getStatusString();
				break;
			case 10:
				temp = keyPair.getStatus().getStatusString();
				break;
			case 12:
				Vector statusAttributes = (Vector) attributes.getStatusAttr().getValue();
				PkiStatusInfo pkiStatus = (PkiStatusInfo) statusAttributes.elementAt(index);
				temp = pkiStatus.getStatusString();
				break;
			case 23:
				temp = info.getStatus().getStatusString();
				break;
			default:
				break;
			}
			// temp stays null for type 22 and unlisted codes, so this dereference throws and the
			// catch returns null.
			Utf8StringValue utf8StringValue = (Utf8StringValue) ((Vector) temp.getValue()).elementAt(0);
			statusString = (String)utf8StringValue.getKsc5601Value();
		}
		catch (Exception e) {}
		return statusString;
	}
	
	/**
	 * Same two decryption steps as decryptEntry, but over the key-pair history of a type-10
	 * response. Every exception is swallowed and gives null.
	 */
	public EncodedCertificate decryptEntryQuietly(int index, PrivateKey params) {
		EncodedCertificate retval = null;
		try {
			byte[] finalResult = null;
			CertificateResponse certRs = (CertificateResponse) tbsCertificate.getContent(contentType);
			Vector encSeq = (Vector) certRs.getKeyPairHist().getValue();
			CertifiedKeyPair encryptedCert = (CertifiedKeyPair) encSeq.elementAt(index);
			EncryptedCertChoice encryptedKey = encryptedCert.getCertOrEncCert();
			EncryptedValue encryptedValue = new EncryptedValue("");
			encryptedValue.decode(encryptedKey.encode());
			encoded = CryptoUtil.decryptRsa(params, (byte[])encryptedValue.getEncSymmKey().getValue());
			byte[] partialResult = CryptoUtil.decryptDes((byte[])encryptedValue.getEncValue().getValue(), encoded);
			finalResult = partialResult;
			retval = new EncodedCertificate(finalResult);
		} catch (Exception ex) {}
		return retval;
	}
	
	public EncodedCertificate getCertificateAt(int index) {
		// This cast and the lookups run outside the try, so a wrong type or a bad index throws to
		// the caller; only an encode failure is caught.
		Vector certRespSeq = (Vector) ((CertRequestMessage) tbsCertificate.getContent(contentType)).getResponse().getValue();
		CertResponse certResp = (CertResponse) certRespSeq.elementAt(index);
		CertifiedKeyPair ckp = certResp.getCertifiedKeyPair();
		EncryptedCertChoice encCert = ckp.getCertOrEncCert();
		EncodedCertificate retval = null;
		try {
			retval = new EncodedCertificate(encCert.encode());
		} catch (AppException ex) {
			ex.printStackTrace();
		}
		return retval;
	}
	
	public byte[] getTbsBytes() {
		byte[] tbs = null;
		try {
			// Returns the header's sender nonce, or null if it is absent or fails to read.
			tbs = (byte[]) contentInfo.getSenderNonce().getValue();
		}
		catch (Exception e) {
			
		}
		return tbs;
	}
	
	public byte[] getSignatureBytes() {
		byte[] tbs = null;
		try {
			// Returns the header's recipient nonce, or null if it is absent or fails to read.
			tbs = (byte[]) contentInfo.getRecipNonce().getValue();
		}
		catch (Exception e) {
			
		}
		return tbs;
	}
	
	public EncodedCertificate getCertificateStripped() {
		CertificateResponse certRs = (CertificateResponse) tbsCertificate.getContent(contentType);
		Certificate2 certValue = certRs.getNewSigCert();
		EncodedCertificate retval = null;
		try {
			byte[] c2 = certValue.encode();
			byte[] bytes = null;
			// When the encoding starts with byte 0xa0, its first four bytes are dropped; otherwise
			// it is used as is.
			if (c2 != null && (c2[0] & 0xff) == 0xa0) {
				bytes = ByteArrays.copyFrom(c2, 4);
			} else {
				bytes = c2;
			}
			retval = new EncodedCertificate(bytes);
		} catch (AppException ex) {
			ex.printStackTrace();
		}
		return retval;
	}
	
	public EncodedCertificate getFirstCertificate() {
		EncodedCertificate retval = null;
		try {
			Vector certSeq = (Vector) publicKeyInfo.getValue();
			byte[] encodedCert = null;
			for (int i = 0; i < certSeq.size(); i++) {
				InfoTypeAndValue cert = (InfoTypeAndValue) certSeq.elementAt(i);
				ObjectIdentifier oid = cert.getInfoType();
				// Takes the first entry that fails the identifier comparison getCertificate
				// requires.
				if (!((String)oid.getValue()).equals("")) {
					encodedCert = cert.getInfoValue().encode();
					break;
				}
			}
			retval = new EncodedCertificate(encodedCert);
		} catch (AppException ex) {
			ex.printStackTrace();
		}
		return retval;
	}
	
	public byte[] getEncoded() {
		// Null until a decrypt method has completed its RSA step.
		return encoded;
	}
	
}
