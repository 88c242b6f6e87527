/*
 * Encrypts and decrypts DER structures, mainly private keys, under a password. encrypt draws a
 * random salt and derives a key and IV in one of three ways: PBKDF2, the PKCS#12 derivation or an
 * iterated hash. It then runs the cipher named in schemeTable through CipherWrapper, and
 * buildEncryptedInfo wraps the result in one of four object formats. To decrypt,
 * parseEncryptedInfo or parseEncryptedData first decode the wrapper into a CipherParams. decrypt
 * then repeats the same derivation for that scheme OID and checks that the plaintext is a DER
 * SEQUENCE whose length octets match its size. schemeTable and the defaults are static and shared;
 * each instance holds only its password bytes.
 */
package app.core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.RC2ParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Only the password is per instance; every derivation, parsing and encoding helper is static and
 * works on its arguments alone.
 */
public class PbeCipher {

   /**
    * Used by encryptWithScheme and encryptDefault; it must stay a schemeTable key, or encrypt
    * throws.
    */
   private static String defaultScheme = "1.2.410.200004.1.15";	// default pbe encryption scheme
   /**
    * Each encrypt call fills a fresh salt of this many bytes from SecureRandom; in PBES2 mode it
    * becomes the PBKDF2 salt.
    */
   private static int saltLength = 8;		// default salt-length
   /**
    * Written into every parameter set that encrypt produces; decrypt ignores it and uses the count
    * parsed from the input.
    */
   private static int iterationCount = 1024;	// default iteration-count

   // oid -> {hash-alg, cipher transformation}
   private static Hashtable schemeTable = new Hashtable();
   static {
      // SEED-CBC with SHA-1
      schemeTable.put("1.2.410.200004.1.15", new String[] {"SHA-1", "SEED/CBC/PKCS5Padding"});
      // This OID is the only scheme that encrypt accepts with PBES2, and the only encryptionScheme
      // whose CBC parameters parseParams reads.
      schemeTable.put("1.2.410.200004.1.4", new String[] {"SHA-1", "SEED/CBC/PKCS5Padding"});
      schemeTable.put("1.2.410.200004.1.4.2", new String[] {"SHA-1", "SEED/CBC/PKCS5Padding"});

      // replaces the previous entry for the same oid
      schemeTable.put("1.2.410.200004.1.4.2", new String[] {"SHA-1", "SEED/CBC/PKCS4Padding"});

      // [pkcs12] 3key-des-ede-cbc-sha1
      schemeTable.put("1.2.840.113549.1.12.1.3", new String[] {"SHA-1", "TripleDES/CBC/PKCS5Padding"});
      // [pkcs12] rc2-cbc-sha1
      schemeTable.put("1.2.840.113549.1.12.1.6", new String[] {"SHA-1", "RC2/CBC/PKCS5Padding"});
   }

   /**
    * Set by a constructor and never null afterwards, since both constructors reject null.
    */
   private byte[] password = null;

   /**
    * getBytes uses the platform default charset, so the same text can give different key bytes,
    * and so different ciphertext, on platforms whose default encodings differ.
    */
   public PbeCipher(String pwd) {
      if(pwd==null)
		throw new IllegalArgumentException("Invalid password : "+pwd);
      password = pwd.getBytes();
   }

   /**
    * The caller's array is kept by reference, not copied, so later changes to it change the
    * password used by every following call.
    */
   public PbeCipher(byte[] pwd) {
      if(pwd==null)
		throw new IllegalArgumentException("Invalid password : null");
      password = pwd;
   }

   /**
    * Ceiling division for positive arguments: ceilDiv(8,64)=1 and ceilDiv(130,64)=(130+63)/64=3. A
    * very large a overflows in a+b-1.
    */
   private static int ceilDiv(int a, int b) {
	return (a+b-1) / b; 
   }

   /**
    * Maps an AlgorithmIdentifier to CipherParams in one of three ways: the PBES2 layout, a salt-c
    * octet string, or a generic salt-and-count sequence. It returns null only when the OID is
    * null. On return, digest holds the ciphertext, iv the KDF salt and keyName the scheme OID; for
    * PBES2, salt holds the CBC IV.
    */
   private static CipherParams parseParams(AlgorithmIdentifier encAlg, byte[] encrypted) {
	CipherParams cp = new CipherParams();

   	String algOid = (String)encAlg.getAlgorithm().getValue();
	// Stored before branching, so every non-null result carries the ciphertext.
	cp.digest = encrypted;

	if("1.2.840.113549.1.5.13".equals(algOid)) {   // pbes2
		cp.enabled = true;

		// parse params ...
		Pbes2Parameters pbes2Param = new Pbes2Parameters("pbes2-params");
		pbes2Param.decode((byte[])encAlg.getParameters().getBytes());

		AlgorithmIdentifier kdfAlg = pbes2Param.getKeyDerivationFunc();
		cp.algorithm = (String)kdfAlg.getAlgorithm().getValue();
		// Only PBKDF2 is accepted here, and any other KDF throws instead of returning null.
		if(!cp.algorithm.equals("1.2.840.113549.1.5.12")) {  // pbkdf2
			throw new IllegalArgumentException("unsupported pbkdf alg : "+cp.algorithm);
		}

		// parse pbkdf2-params ...
		PbeParameters pbkdf2Param = new PbeParameters("pbkdf2-params");
		pbkdf2Param.decode((byte[])kdfAlg.getParameters().getBytes());

		// The PBKDF2 salt goes into cp.iv, which decrypt reads as its salt.
		cp.iv = (byte[])pbkdf2Param.getSalt().getValue();
		cp.iterations = ((BigInteger)pbkdf2Param.getIterationCount().getValue()).intValue();

		// get key-length
		AsnInteger keyLen = pbkdf2Param.getKeyLength();
		// keyLength is optional; when it is absent cp.keySize is not set here, and decrypt uses it
		// only when it is positive.
		if(keyLen.getValue() != null)
			cp.keySize = ((BigInteger)keyLen.getValue()).intValue();

		// if omitted, it shall be id-hmacWithSHA1
		AlgorithmIdentifier prf = pbkdf2Param.getPrf();
		// A null algorithm value means the optional prf field was absent.
		if(prf.getAlgorithm().getValue()==null)  // optional
			cp.provider = "1.2.840.113549.2.7"; // id-hmacWithSHA1
		else {
			cp.provider = (String)prf.getAlgorithm().getValue();
			if(!cp.provider.equals("1.2.840.113549.2.7")) // id-hmacWithSHA1
				throw new IllegalArgumentException("unsupported prf alg : "+cp.provider);
		}

		// pbes2-params.encryptionScheme
		AlgorithmIdentifier encScheme = pbes2Param.getEncryptionScheme();
		cp.keyName = (String)encScheme.getAlgorithm().getValue();
		// For any other encryptionScheme OID, cp.salt is not set here.
		if(cp.keyName.equals("1.2.410.200004.1.4")) {
			// cbc-params
			OctetStringValue cbcParams = new OctetStringValue("cbc-params");
			cbcParams.decode((byte[])encScheme.getParameters().getBytes());
			cp.salt = (byte[])cbcParams.getValue();
		}

	} else if("1.2.410.200004.1.4".equals(algOid)) {

		// Flags this form for deriveKeyAndIv, where it selects the source of the SEED IV.
		cp.padded = true;
		cp.keyName = algOid;

		// parse params : salt at offset 2, iteration-count after 4 more bytes
		OctetStringValue saltCParams = new OctetStringValue("salt-c-params");
		saltCParams.decode((byte[]) encAlg.getParameters().getBytes());
		byte[] salt_c = (byte[]) saltCParams.getValue();

		cp.iv = new byte[8];
		// For a 16-byte salt_c, the salt is bytes 2 to 9 and the count is bytes 12 to 15. A value
		// shorter than 12 bytes gives a negative array size, and exactly 12 gives an empty array,
		// which BigInteger rejects.
		System.arraycopy(salt_c, 2, cp.iv, 0, cp.iv.length);

		byte[] iter_c = new byte[salt_c.length - cp.iv.length - 4];
		System.arraycopy(salt_c, cp.iv.length + 4, iter_c, 0, iter_c.length);

		// The bytes are read as a signed big-endian number: 00 00 04 00 gives 1024, and a leading
		// byte of 0x80 or more gives a negative count, which decrypt rejects as below 1.
		cp.iterations = (new BigInteger(iter_c)).intValue();

	} else if(algOid!=null) {
		// Any other OID is parsed as salt and count; whether it is a supported scheme is checked
		// only later, in decrypt.
		cp.keyName = algOid;

		SaltedIterationParams pbeParams = new SaltedIterationParams("pbe-params");
		pbeParams.decode((byte[])encAlg.getParameters().getBytes());
		cp.iv = (byte[])pbeParams.getSalt().getValue();
		cp.iterations = ((BigInteger)pbeParams.getIterationCount().getValue()).intValue();

	} else
		return null;

	return cp;
   }

   /**
    * Expects the EnvelopedData layout that buildEncryptedInfo produces for format 3. Any
    * exception, a failed cast included, yields null, so callers must check for null before passing
    * the result to decrypt.
    */
   public static CipherParams parseEncryptedData(byte[] encData) {
      	try {
      	EnvelopedData envelopedData = new EnvelopedData("encData");
		Asn1InputStream ais = new Asn1InputStream(new ByteArrayInputStream(encData));
		Asn1Sequence seq = (Asn1Sequence)ais.readObject();
		envelopedData.decode(seq.getEncoded());
		EncryptedContentInfo encContentInfo = envelopedData.getEncryptedContentInfo();
		AlgorithmIdentifier encAlg = encContentInfo.getContentEncryptionAlgorithm();
		byte[] encData0 = (byte[])encContentInfo.getEncryptedContent().getValue();

		// Re-reads the content from the raw sequence: element 1 of the outer sequence, then
		// element 2 inside it, which must be a TaggedObject.
		seq = (Asn1Sequence)seq.getObjectAt(1);
		TaggedObject toEncData = (TaggedObject)seq.getObjectAt(2);

		// constructed octets : concatenate the segments
		if(toEncData.getBaseObject() instanceof ConstructedOctets) {
			Enumeration e = ((ConstructedOctets)toEncData.getBaseObject()).getEnumeration();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			while(e.hasMoreElements()) {
				Asn1Primitive primitive1 = (Asn1Primitive)e.nextElement();
				OctetStringValue encData1 = new OctetStringValue("aa");
				encData1.decode(primitive1.getEncoded());
				baos.write((byte[])encData1.getValue());
			}
			encData0 = baos.toByteArray();
		}

		return parseParams(encAlg, encData0);
		} catch(Exception e) { return null; }
   }

   private static void fill(byte[] bytes, byte b) {
	for(int i=0; i<bytes.length; i++)	
		bytes[i] = b;
   }

   //
   // pkcs12 derivation of outLen bytes from diversifier D and the salt/password block I
   //
   private static byte[] deriveKeyBlock(String iterHashAlg, int iterations, byte[] D, byte[] I, int hashBlocks,
						int inputBlocks, int outLen, int hashLen, int blockSize) {
	int dLen = D.length;
	int iLen = I.length;

	byte[] orgInput = new byte[iLen];
	for(int in=0; in<iLen; in++) {
		orgInput[in] = I[in];
	}

	// A_1..A_n
	byte[][] A = new byte[hashBlocks+1][];

	for(int i=1; i<=hashBlocks; i++) {
		A[i] = new byte[dLen+iLen];
		System.arraycopy(D, 0, A[i], 0, dLen);
		System.arraycopy(orgInput, 0, A[i], dLen, iLen);

		// hash iteration-count times
		A[i] = iteratedHash(iterHashAlg, A[i], iterations);

		// B : A_i repeated up to blockSize bytes
		byte[] B = new byte[blockSize];
		int u;
		for(u=0; u<(B.length-1)/hashLen; u++)
			System.arraycopy(A[i], 0, B, (u*hashLen), hashLen);

		System.arraycopy(A[i], 0, B, u*hashLen, B.length-(u*hashLen));

		// I_j = (I_j + B + 1) mod 2^(8*blockSize)
		byte[][] I_j = new byte[inputBlocks][blockSize];
		for(int j=0; j<inputBlocks; j++) {
			System.arraycopy(orgInput, j*blockSize, I_j[j], 0, blockSize);
			// Signum 1 reads both blocks as unsigned numbers.
			BigInteger bi_Ij = new BigInteger(1, I_j[j]);
			BigInteger bi_B = new BigInteger(1, B);
			// toByteArray may add a sign byte or a carry byte. If the sum is 2^512+5, the result
			// has 65 bytes, and only the low 64 are kept, ending in 05.
			byte[] bi_Ij_plus_B = bi_Ij.add(bi_B).add(BigInteger.ONE).toByteArray(); // Ij = Ij + B + 1
			int len = bi_Ij_plus_B.length;

			// Zeroing first makes a shorter result right-aligned with leading zeros.
			fill(I_j[j], (byte)0);

			if(len>blockSize)  // omitted high-order bits
				System.arraycopy(bi_Ij_plus_B, len-blockSize, I_j[j], 0, blockSize);
			else // block size >= current-length
				System.arraycopy(bi_Ij_plus_B, 0, I_j[j], blockSize-len, len);

			// Written back so that the next round hashes the updated I.
			System.arraycopy(I_j[j], 0, orgInput, j*blockSize, blockSize);
		}
	}

	byte[] derivedKey = new byte[outLen];
	// Copies all full blocks but the last, then only the needed part of the last block. For
	// keySize 24 and hashLen 20, hashBlocks is 2: all 20 bytes of A_1, then 4 of A_2. For an
	// 8-byte IV only 8 bytes of A_1 are copied.
	for(int k=1; k<hashBlocks; k++)
		System.arraycopy(A[k], 0, derivedKey, ((k-1)*hashLen), hashLen);

	System.arraycopy(A[hashBlocks], 0, derivedKey, (hashBlocks-1)*hashLen, outLen-((hashBlocks-1)*hashLen));

	return derivedKey;
   }

   private static byte[] iteratedHash(String hashAlg, byte[] value) {
	return iteratedHash(hashAlg, value, 1);
   }

   /**
    * A negative count returns null, and 0 returns the input array itself. Otherwise the value is
    * digested once, then the previous digest is digested count-1 more times. The output is a
    * 20-byte SHA-1 digest, so callers can take at most 20 key bytes from it.
    */
   private static byte[] iteratedHash(String hashAlg, byte[] value, int count) {
	if(count<0) return null;
	if(count == 0) return value;

	MessageDigest digestor = null;

	try {
		digestor = MessageDigest.getInstance("SHA-1");
	} catch(NoSuchAlgorithmException n) {
		throw new IllegalArgumentException("illegal algorithm : "+n);
	}

	byte[] digest = digestor.digest(value);
	for(int i=1; i<count; i++) {
		// digest() resets the digester, so each round hashes only the previous digest.
		digestor.update(digest);
		digest = digestor.digest();
	}
		
	return digest;
   }

   /**
    * One HMAC of salt keyed with password, with provider used both as the Mac name and as the key
    * algorithm. An empty password makes SecretKeySpec throw, and that error is rethrown as
    * "illegal algorithm".
    */
   private static byte[] hmac(String provider, byte[] password, byte[] salt) {
	Mac mac = null;
	try {
		mac = Mac.getInstance(provider);
		mac.init(new SecretKeySpec(password, provider)); 
	} catch(Exception e) {
		throw new IllegalArgumentException("illegal algorithm : "+e);
	}
	byte[] U = mac.doFinal(salt);
	return U;
   }

   /**
    * Builds the AlgorithmIdentifier that parseParams reads back, then wraps the ciphertext
    * according to objectFormat. Format 0 returns the bare ciphertext without the identifier, and a
    * value other than 0 to 3 returns null.
    */
   private static byte[] buildEncryptedInfo(boolean pbes2Enabled, String encScheme, byte[] salt, int iterations, byte[] iv, byte[] cipherText, int objectFormat) {

	AlgorithmIdentifier encAlg = null;
	
      	if(pbes2Enabled) { 
         	// algorithm, parameters(pbes2Param)
         	encAlg = AlgorithmIdentifier.create("encAlg", "1.2.840.113549.1.5.13"); // id-PBES2

				// pbes2Param ::= SEQUENCE {
				//	keyDerivationFunc AlgorithmIdentifier,
				//	encryptionScheme AlgorithmIdentifier }
				Pbes2Parameters pbes2Param = new Pbes2Parameters("pbes2-params");

            			// keyDerivationFunc : algorithm(id-PBKDF2), pbkdf2Param
            			AlgorithmIdentifier pbkdf2Alg = AlgorithmIdentifier.create("encAlg", "1.2.840.113549.1.5.12"); // id-PBKDF2
					// pbkdf2Param ::= SEQUENCE {
					// 	salt OCTET STRING
					//	iterationCount INTEGER
					//	keyLength INTEGER OPTIONAL
					//	prf AlgorithmIdentifier OPTIONAL }
					PbeParameters pbkdf2Param = new PbeParameters("pbkdf2-params");

					// keyLength and prf are not written, so on reading back parseParams takes
					// HMAC-SHA1 and leaves the key size to decrypt's per-cipher default.
					pbkdf2Param.setSalt(new OctetStringValue("salt", salt));
					pbkdf2Param.setIterationCount(new AsnInteger("c", BigInteger.valueOf(iterations)));

					HexPayload payload = new HexPayload("parameters"); // wrapping PBKDF2_params object
					payload.setData(pbkdf2Param.encode());
            			pbkdf2Alg.setParameters(payload);

            			// encryptionScheme
				AlgorithmIdentifier schemeAlg = AlgorithmIdentifier.create("encAlg", encScheme);
				// The CBC IV goes into the encryptionScheme parameters, where parseParams puts it
				// in cp.salt.
				OctetStringValue cbcParams = new OctetStringValue("cbc-params", iv);
            			payload = new HexPayload("parameters"); // wrapping cbc-params
				payload.setData(cbcParams.encode());
				schemeAlg.setParameters(payload);

			pbes2Param.setKeyDerivationFunc(pbkdf2Alg);
			pbes2Param.setEncryptionScheme(schemeAlg);

         	payload = new HexPayload("parameters"); // wrapping payload
         	payload.setData(pbes2Param.encode());
         	encAlg.setParameters(payload);
      	}
      	else {
         	// Salt and count go straight under the scheme OID; parseParams reads this layout in
         	// its generic branch.
         	encAlg = AlgorithmIdentifier.create("encAlg", encScheme); // algorithm

		SaltedIterationParams pbeParams = new SaltedIterationParams("pbe-params");
		pbeParams.setSalt(new OctetStringValue("salt", salt));
		pbeParams.setIterationCount(new AsnInteger("c", BigInteger.valueOf(iterations)));

		HexPayload payload = new HexPayload("parameters"); // wrapping EncryptionScheme.parameters
            	payload.setData(pbeParams.encode());
         	encAlg.setParameters(payload); // parameters
      	}

	byte[] encInfo = null;

	switch(objectFormat) {
	case 0: // raw data
		encInfo = cipherText;
		break;
	case 1: // EncryptedPrivateKeyInfo
		EncryptedPrivateKeyInfo epki = new EncryptedPrivateKeyInfo("encPrivInfo");
		epki.setEncryptionAlgorithm(encAlg);
		epki.setEncryptedData(new OctetStringValue("encData", cipherText));

         	encInfo = epki.encode();
		break;

      	case 2: { // EncryptedContentInfo
         	EncryptedContentInfo encContent = new EncryptedContentInfo("EncCon");
		encContent.setContentType(new ObjectIdentifier("ct", "1.2.840.113549.1.7.6")); // PKCS#7 encryptedData
		encContent.setContentEncryptionAlgorithm(encAlg);
		encContent.setEncryptedContent(new OctetStringValue("encData", cipherText));

         	encInfo = encContent.encode();
		break;
	}

      	case 3: { // EnvelopedData wrapping the EncryptedContentInfo
            		// encContent
            		EncryptedContentInfo encContent = new EncryptedContentInfo("EncCon");
			encContent.setContentType(new ObjectIdentifier("ct", "1.2.840.113549.1.7.6")); // PKCS#7 encryptedData
			encContent.setContentEncryptionAlgorithm(encAlg);
			encContent.setEncryptedContent(new OctetStringValue("encData", cipherText));

         	EnvelopedData envelopedData = new EnvelopedData("encData");
		// Only the version and the encrypted content info are set, and that is what
		// parseEncryptedData reads back.
		envelopedData.setVersion(new AsnInteger("ver", "0"));

		envelopedData.setEncryptedContentInfo(encContent);

	  	encInfo = envelopedData.encode();
		break;
	}
	}

	return encInfo;
   }

   // salt from password and data, hashed a random number of rounds
   private static byte[] hashWithRandomRounds(byte[] pwd, byte[] data, int len) {
	byte[] input = new byte[pwd.length+data.length];
	System.arraycopy(pwd, 0, input, 0, pwd.length);
	System.arraycopy(data, 0, input, pwd.length, data.length);

	byte[] hash = iteratedHash("sha-1", input, (int)(new Random().nextFloat()*10.0F)+2);
	byte[] salt = new byte[len];
	System.arraycopy(hash, 0, salt, 0, len);
	return salt;
   }

   // pbkdf2 with HmacSHA1
   private static byte[] pbkdf2(byte[] pwd, byte[] salt, int iterations, int dkLen) {
	// blocks is dkLen divided by 20, rounded up. For SEED in PBES2 encryption, dkLen is 32: 2
	// blocks, with 12 bytes taken from the second. A dkLen of 0 still computes one block and
	// returns an empty array.
	int blocks = (dkLen-1)/20 + 1;
	int lastLen = dkLen - (blocks-1)*20;
	byte[] derived = new byte[dkLen];
	byte[] U = new byte[salt.length+4];
	byte[] T = new byte[20];

	for(int i=1; i<=blocks; i++) {
		// The first HMAC input is the salt followed by the block index as a 4-byte big-endian
		// number.
		U = new byte[salt.length+4];
		System.arraycopy(salt, 0, U, 0, salt.length);
		U[U.length-4] = (byte)(i >> 24 & 0xff);
		U[U.length-3] = (byte)(i >> 16 & 0xff);
		U[U.length-2] = (byte)(i >> 8 & 0xff);
		U[U.length-1] = (byte)(i & 0xff);

		// T is reset for each block, because it holds the XOR of that block's HMAC outputs alone.
		for(int k=0; k<20; k++)
			T[k] = 0;

		// Each HMAC is keyed by the password and applied to the previous output. With zero
		// iterations the block stays all zeros.
		for(int j=0; j<iterations; j++) {
			U = hmac("HmacSHA1", pwd, U);
			for(int k=0; k<20; k++)
				T[k] ^= U[k];
		}

		if(i<blocks)
			System.arraycopy(T, 0, derived, (i-1)*20, 20);
		else
			System.arraycopy(T, 0, derived, (blocks-1)*20, lastLen);
	}

	return derived;
   }

   //
   // returns : key, iv
   //
   private static byte[][] deriveKeyAndIv(String iterHashAlg, String cipherAlg, byte[] pwd, byte[] salt, int iterations,
						int keySize, int ivSize, boolean padded) {
	// Hashes pwd||salt iterations times; the key is the first keySize bytes of that 20-byte
	// digest, so keySize must not exceed 20.
	byte[] input = new byte[pwd.length+salt.length];
	System.arraycopy(pwd, 0, input, 0, pwd.length);
	System.arraycopy(salt, 0, input, pwd.length, salt.length);

	byte[] hash = iteratedHash(iterHashAlg, input, iterations);
	byte[] key = new byte[keySize];
	System.arraycopy(hash, 0, key, 0, key.length);

	byte[] iv;
	// For a non-SEED cipher the IV is the last ivSize bytes of the same digest: with key 5 and IV
	// 8, the key is bytes 0 to 4 and the IV bytes 12 to 19.
	if(cipherAlg.equals("SEED")) {
		if(padded)
			iv = "0123456789012345".getBytes();
		else {
			// iv from the hash of the remaining bytes
			byte[] rest = new byte[hash.length-keySize];
			System.arraycopy(hash, keySize, rest, 0, rest.length);
			byte[] restHash = iteratedHash(iterHashAlg, rest);
			iv = new byte[ivSize];
			System.arraycopy(restHash, 0, iv, 0, iv.length);
		}
	} else {
		iv = new byte[ivSize];
		System.arraycopy(hash, hash.length-iv.length, iv, 0, iv.length);
	}

	return new byte[][] {key, iv};
   }

   //
   // pkcs12 key derivation, returns : key, iv
   //
   private static byte[][] pkcs12DeriveKeyAndIv(String iterHashAlg, byte[] pwd, byte[] salt, int c,
						int keySize, int ivSize) {
	// password as two-byte characters with a null terminator
	byte[] P = new byte[pwd.length*2+2];
	// Each password byte becomes the low byte of a two-byte big-endian character, followed by two
	// zero bytes: bytes 61 62 become 00 61 00 62 00 00.
	fill(P, (byte)0);
	for(int i=0; i<pwd.length; i++)
		P[i*2+1] = pwd[i];

	int pwdLen = P.length;
	int saltLen = salt.length;

	int hashLen;
	// Only SHA-1, with 20 bytes, or MD5, with 16, is accepted; every schemeTable entry names
	// SHA-1.
	if(iterHashAlg.equalsIgnoreCase("SHA-1"))
		hashLen = 20;
	else {
		if(!iterHashAlg.equalsIgnoreCase("MD5"))
			throw new IllegalArgumentException("unsupported hash-alg in pkcs12-kdf : "+iterHashAlg);
		hashLen = 16;
	}

	// diversifiers : 1 for key, 2 for iv
	byte[] keyD = new byte[64];
	fill(keyD, (byte)1);
	byte[] ivD = new byte[64];
	fill(ivD, (byte)2);

	// S : salt repeated to a multiple of 64 bytes
	byte[] S = new byte[ceilDiv(saltLen, 64)*64];
	int s;
	// With an 8-byte salt, the loop copies 7 whole salts, 56 bytes, and the last copy adds 8 more
	// to fill 64. An empty salt makes saltLen 0 and this division throws ArithmeticException.
	for(s=0; s<(S.length-1)/saltLen; s++)
		System.arraycopy(salt, 0, S, s*saltLen, saltLen);
	System.arraycopy(salt, 0, S, s*saltLen, S.length-s*saltLen);

	// P : password repeated to a multiple of 64 bytes
	byte[] PP = new byte[ceilDiv(pwdLen, 64)*64];
	int p;
	// A 3-byte password becomes 8 bytes in P and is repeated into 64 bytes of PP the same way.
	for(p=0; p<(PP.length-1)/pwdLen; p++)
		System.arraycopy(P, 0, PP, p*pwdLen, pwdLen);
	System.arraycopy(P, 0, PP, p*pwdLen, PP.length-p*pwdLen);

	// I : S+P
	byte[] I = new byte[S.length+PP.length];
	System.arraycopy(S, 0, I, 0, S.length);
	System.arraycopy(PP, 0, I, S.length, PP.length);

	int keyBlocks = ceilDiv(keySize, hashLen);
	int ivBlocks = ceilDiv(ivSize, hashLen);
	// Counts the 64-byte blocks of I, which is what deriveKeyBlock steps through when it adds B+1.
	int inputBlocks = ceilDiv(saltLen, 64) + ceilDiv(pwdLen, 64);

	// The key and the IV each get their own pass over the original I. For TripleDES with SHA-1,
	// the key takes 2 hash blocks and the IV 1.
	return new byte[][] {deriveKeyBlock(iterHashAlg, c, keyD, I, keyBlocks, inputBlocks, keySize, hashLen, 64),
			deriveKeyBlock(iterHashAlg, c, ivD, I, ivBlocks, inputBlocks, ivSize, hashLen, 64)};
   }

   /**
    * Unlike parseEncryptedData, this catches nothing, so decode errors reach the caller.
    */
   public static CipherParams parseEncryptedInfo(byte[] enc_private_info) {
      	EncryptedPrivateKeyInfo epki = new EncryptedPrivateKeyInfo("pbe");
      	epki.decode(enc_private_info);
	return parseParams(epki.getEncryptionAlgorithm(), (byte[])epki.getEncryptedData().getValue());
   }

   /**
    * Encodes a PrivateKeyInfo with version 0 and the rsaEncryption identifier. When pubKey is
    * given, it adds one attribute carrying the public key as a bit string, which
    * decryptPrivateInfo looks up by the same OID.
    */
   private static byte[] buildPrivateKeyInfo(byte[] prvKey, byte[] pubKey) {

	// privateKeyInfo ::= SEQUENCE {
	// 	version INTEGER,
	// 	privateKeyAlgorithm AlgorithmIdentifier,
	// 	privateKey OCTET STRING,
	// 	attributes [0] IMPLICIT OPTIONAL }
	PrivateKeyInfo2 privateKeyInfo = new PrivateKeyInfo2("prvInfo");

	privateKeyInfo.setVersion(new AsnInteger("ver", BigInteger.ZERO));
	privateKeyInfo.setPrivateKeyAlgorithm(AlgorithmIdentifier.create("privAlg", "1.2.840.113549.1.1.1")); // rsaEncryption
	privateKeyInfo.setPrivateKey(new OctetStringValue("priv", prvKey));

	if(pubKey!=null) { 
		// build attributes
		AttributeSequence aSeq = new AttributeSequence("attrs");
		AttributeEntry a = new AttributeEntry("attr");

		a.setType(new AttributeType("attr_type", "1.2.410.200004.10.1.1.3"));

		((Vector)a.getValues().getValue()).addElement( new BitStringValue2("bs", pubKey) );

		aSeq.addComponent(a);

		byte[] encoded = aSeq.encode();
		// The SEQUENCE tag is replaced by context tag [0] so the bytes fit the implicit attributes
		// field; decryptPrivateInfo restores 0x30 before decoding.
		encoded[0] = (byte)0xa0; // context-specific [0] tag

		privateKeyInfo.getAttributes().decode(encoded);
	}

	return privateKeyInfo.encode();
   }

   public void clearPassword() {
      // When the byte[] constructor was used, this is the caller's own array.
      CryptoArrayUtil.wipe(password);
   }

   public byte[] decrypt(CipherParams cp) {
	// A null cp fails here with NullPointerException, so a null from parseEncryptedData must be
	// caught first.
	if (!schemeTable.containsKey(cp.keyName)) {
		throw new IllegalArgumentException("Unsupported pbe alg : " + cp.keyName);
	}

   	String iterHashAlg = ((String[])schemeTable.get(cp.keyName))[0];
   	String encName = ((String[])schemeTable.get(cp.keyName))[1];
   	// The text before the first slash: "SEED/CBC/PKCS5Padding" gives "SEED", and that name selects
   	// the sizes and the cipher branch.
   	String cipherAlg = encName.substring(0, encName.indexOf("/"));

	byte[] pwd = password;

	byte[] salt = cp.iv;	// salt
	int iterations = cp.iterations;
	byte[] encrypted = cp.digest;

	if (salt == null) {
		throw new IllegalArgumentException("invalid salt : " + salt);
	}

	if (iterations < 1) {
		throw new IllegalArgumentException("invalid iteration-count : "+iterations);
	}

	// PBES2 needs the CBC IV from the encryptionScheme parameters, because PBKDF2 here derives
	// only the key.
	if (cp.enabled && cp.salt==null) {  // true with pbes2
		throw new IllegalArgumentException("iv is null in pbes2.");
	}

	if (encrypted == null) {
		throw new IllegalArgumentException("encrypted-data is null.");
	}

	// from the suite-name
	int keySize = 0; // default keySize : supported key size
	// An explicit PBES2 keyLength wins; otherwise the size comes from the cipher name, and RC2
	// gets 5 bytes, which is 40 bits.
	if (cp.keySize > 0)
		keySize = cp.keySize;
	else if (cipherAlg.equals("SEED"))  // 128-bit seed
		keySize = 16;
	else if (cipherAlg.equals("TripleDES"))
		keySize = 24;
	else if (cipherAlg.equals("DES"))
		keySize = 8;
	else if (cipherAlg.equals("RC2"))
		keySize = 5; // 40-bit

	// 128-bit seed
	int ivSize = 0;

	// SEED has 16-byte blocks and the others 8; the same number is the IV length and the block
	// size checked below.
	if (cipherAlg.equals("SEED"))
		ivSize = 16;
	else
		ivSize = 8;

	// encrypted-block size assertion
	if (encrypted.length % ivSize > 0) {
		// Rejects input that is not a whole number of blocks: 40 bytes under SEED leaves 8 over,
		// while 40 bytes under an 8-byte block cipher passes.
		throw new IllegalArgumentException("Invalid decryption-block length : "+encrypted.length);
	}

	byte[][] keyAndIv = null;

	byte[] key = null;
	byte[] iv = null;

	// encrypt derives keySize+ivSize bytes, but PBKDF2 blocks do not depend on dkLen, so the first
	// keySize bytes are the same as from this shorter call: the first 16 of 32 match a 16-byte
	// derivation.
	if (cp.enabled) { // pbes2
		key = pbkdf2(pwd, salt, iterations, keySize);
		iv = cp.salt;
	} else {
		// This list must match encrypt's list, or the two sides derive different keys.
		if(cp.keyName.equals("1.2.410.200004.1.4.2") || 
			 	cp.keyName.equals("1.2.840.113549.1.12.1.3") || 
				cp.keyName.equals("1.2.840.113549.1.12.1.6")) 
			keyAndIv = pkcs12DeriveKeyAndIv(iterHashAlg, pwd, salt, iterations, keySize, ivSize);
		else
			keyAndIv = deriveKeyAndIv(iterHashAlg, cipherAlg, pwd, salt, iterations, keySize, ivSize, cp.padded);

		key = keyAndIv[0];
		iv = keyAndIv[1];
	}

	CipherWrapper cipher = null;
	byte[] decrypted = null;

	try {
		if (cipherAlg.equals("SEED")) {

			cipher = CipherWrapper.getInstance(encName);
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "SEED"), new IvParameterSpec(iv));
			decrypted = cipher.doFinal(encrypted);

		} else if (cipherAlg.equals("TripleDES")) {

			javax.crypto.spec.SecretKeySpec tdesKey = new javax.crypto.spec.SecretKeySpec(key, "TripleDES");
			javax.crypto.spec.IvParameterSpec tdesSpec = new javax.crypto.spec.IvParameterSpec(iv);

			cipher = CipherWrapper.getInstance(encName);
			cipher.init(Cipher.DECRYPT_MODE, tdesKey, tdesSpec);
			decrypted = cipher.doFinal(encrypted);

		} else if (cipherAlg.equals("RC2")) {

			javax.crypto.spec.SecretKeySpec rc2Key = new javax.crypto.spec.SecretKeySpec(key, "RC2");
			// The effective RC2 key size follows the key length: 5 bytes give 40 bits.
			javax.crypto.spec.RC2ParameterSpec rc2Spec = new javax.crypto.spec.RC2ParameterSpec(key.length*8, iv);

			cipher = CipherWrapper.getInstance(encName);
			cipher.init(javax.crypto.Cipher.DECRYPT_MODE, rc2Key, rc2Spec);
			decrypted = cipher.doFinal(encrypted);
		}

	} catch(Exception e) {
		// Any cipher failure, including a bad-padding error caused by a wrong password, becomes an
		// IllegalArgumentException.
		throw new IllegalArgumentException("pbe-decryption failed, check passwd : " + e.getMessage());
	}

	// The plaintext must start with the DER SEQUENCE tag.
	if (decrypted[0] != 0x30) {
		throw new IllegalArgumentException("invalid tag");
	}

	// Short form: 30 2A must be followed by exactly 42 bytes. A value of 0x81 to 0x84 gives the
	// count of length bytes that follow; 30 82 01 2C means 300 bytes of content, 304 in all.
	int l_octet = (0xff & decrypted[1]);
	if (l_octet < 128) {
		if (decrypted.length != (l_octet+2)) {
			throw new IllegalArgumentException("invalid length-octet(s)");
		}

	} else if (l_octet == 129) {
		int len = (0xff & decrypted[2]);
		if (decrypted.length != (len+3)) {
			throw new IllegalArgumentException("invalid length-octet(s)");
		}

	} else if (l_octet == 130) {
		int len = (0xff & decrypted[2]) << 8 |
			      (0xff & decrypted[3]);

		if (decrypted.length != (len+4)) {
			// strip trailing padding bytes and check again
			int orgLen = decrypted.length-(0xff & decrypted[decrypted.length-1]);
			byte[] t = new byte[orgLen];
			System.arraycopy(decrypted, 0, t, 0, t.length);
			decrypted = t;
			if (decrypted.length != (len+4))
				throw new IllegalArgumentException("[kica-seedCBC] invalid length-octet(s)");
		}
	} else if (l_octet == 131) {
		int len = (0xff & decrypted[2]) << 16 |
			      (0xff & decrypted[3]) << 8 |
			      (0xff & decrypted[4]);

		if (decrypted.length != (len+5)) {
			throw new IllegalArgumentException("invalid length-octet(s)");
		}
	} else if (l_octet == 132) {
		int len = (0xff & decrypted[2]) << 24 |
			      (0xff & decrypted[3]) << 16 |
			      (0xff & decrypted[4]) << 8 |
			      (0xff & decrypted[5]);
		if (decrypted.length != (len+6)) {
		throw new IllegalArgumentException("invalid length-octet(s)");
		}
	} else {
		// The indefinite form 0x80 and lengths of more than four length bytes are rejected.
		throw new IllegalArgumentException("illegal length-octet(s)");
	}

	return decrypted;
   }

   // encrypts data with the scheme and wraps it in the given object format
   public byte[] encrypt(boolean pbes2Enabled, String encScheme, byte[] data, int objectFormat) {

	// This is the only scheme whose CBC IV parseParams can read back from PBES2 parameters.
	if (pbes2Enabled && !encScheme.equals("1.2.410.200004.1.4")) {
		throw new IllegalArgumentException("unsupported encryption-scheme for pbes2 : " + encScheme);
	}
	if (!schemeTable.containsKey(encScheme)) {
		throw new IllegalArgumentException("invalid encryption algorithm : " + encScheme);
	}

	String iterHashAlg = ((String[])schemeTable.get(encScheme))[0];
	String encName = ((String[])schemeTable.get(encScheme))[1];
	String cipherAlg = encName.substring(0, encName.indexOf("/"));
	
	// These sizes must match decrypt's, because PBES2 output carries no keyLength and no output
	// format records a key size.
	int keySize = 0; 	// default keySize
	if (cipherAlg.equals("SEED"))  // 128-bit seed
		keySize = 16;
	else if (cipherAlg.equals("TripleDES"))
		keySize = 24;
	else if (cipherAlg.equals("DES"))
		keySize = 8;
	else if (cipherAlg.equals("RC2"))
		keySize = 5; // 40-bit

	// 128-bit seed
	int ivSize = 0;

	if (cipherAlg.equals("SEED"))
		ivSize = 16;
	else 
		ivSize = 8;

	byte[] pwd = password;

	// random salt
	byte[] salt = new byte[saltLength];
	// A fresh salt on each call, so encrypting the same data twice gives different output.
	new SecureRandom().nextBytes(salt);

	byte[][] keyAndIv = null;

	byte[] key = null;
	byte[] iv = null;

	int iterations = iterationCount;
	if (pbes2Enabled) {
		// One derivation serves both: for SEED, 32 bytes, with the key from bytes 0 to 15 and the
		// IV from bytes 16 to 31.
		byte[] final_key_and_iv = pbkdf2(pwd, salt, iterations, keySize+ivSize);
		key = new byte[keySize];
		iv = new byte[ivSize];

		System.arraycopy(final_key_and_iv, 0, key, 0, keySize);
		System.arraycopy(final_key_and_iv, keySize, iv, 0, ivSize);

	} else {
		if (encScheme.equals("1.2.410.200004.1.4.2") || 
			 encScheme.equals("1.2.840.113549.1.12.1.3") || 
			 encScheme.equals("1.2.840.113549.1.12.1.6")) {
				keyAndIv = pkcs12DeriveKeyAndIv(iterHashAlg, pwd, salt, iterations, keySize, ivSize);

		} else
			keyAndIv = deriveKeyAndIv(iterHashAlg, cipherAlg, pwd, salt, iterations, keySize, ivSize, false);

		key = keyAndIv[0];
		iv = keyAndIv[1];
	}

	byte[] encrypted = null;
	CipherWrapper cipher = null;

	try {
		if (cipherAlg.equals("SEED")) {

			cipher = CipherWrapper.getInstance(encName);
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "SEED"), new IvParameterSpec(iv));
			encrypted = cipher.doFinal(data);

		} else if (cipherAlg.equals("TripleDES")) {

			javax.crypto.spec.SecretKeySpec tdesKey = new javax.crypto.spec.SecretKeySpec(key, "DES-EDE");
			javax.crypto.spec.IvParameterSpec tdesSpec = new javax.crypto.spec.IvParameterSpec(iv);

			cipher = CipherWrapper.getInstance(encName);
			cipher.init(Cipher.ENCRYPT_MODE, tdesKey, tdesSpec);
			encrypted = cipher.doFinal(data);

		} else if (cipherAlg.equals("RC2")) {

			javax.crypto.spec.SecretKeySpec rc2Key = new javax.crypto.spec.SecretKeySpec(key, "RC2");
			javax.crypto.spec.RC2ParameterSpec rc2Spec = new javax.crypto.spec.RC2ParameterSpec(key.length*8, iv);

			cipher = CipherWrapper.getInstance("RC2/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, rc2Key, rc2Spec);
			encrypted = cipher.doFinal(data);
		}

    } catch (Exception e) {
       throw new IllegalArgumentException("cipher.init() failed : "+e);
    }

	// Stays null when cipherAlg is none of the three handled ciphers.
	if (encrypted == null) {
		throw new IllegalArgumentException("encryption result is null");
	}

	// The salt, count and IV are kept only in the wrapper; format 0 returns the bare ciphertext
	// without them.
	return buildEncryptedInfo(pbes2Enabled, encScheme, salt, iterations, iv, encrypted, objectFormat);
   }

   /**
    * Wraps prvKey in a PrivateKeyInfo, adding the public-key attribute when pubKey is not null,
    * then encrypts it as an EncryptedPrivateKeyInfo; decryptPrivateInfo is the matching reader.
    */
   public byte[] encryptWithAttributes(boolean pbes2Enabled, String encScheme, byte[] prvKey, byte[] pubKey) {

     if (prvKey == null) {
       throw new IllegalArgumentException("input is null.");
     }
	byte[] encPrivInfo = buildPrivateKeyInfo(prvKey, pubKey);

        // encrypt the private-key with password-based-encryption
     return encrypt(pbes2Enabled, encScheme, encPrivInfo, 1); // EncryptedPrivateKeyInfo
   }

   /**
    * Non-PBES2 encryption with the default scheme; pubKey may be null.
    */
   public byte[] encryptWithScheme(byte[] prvKey, byte[] pubKey) {
	return encryptWithAttributes(false, defaultScheme, prvKey, pubKey);
   }

   public byte[] encryptDefault(byte[] prvKey) {
	// prvKey is encrypted as it stands, without the PrivateKeyInfo wrapper, so decrypt accepts the
	// result only if prvKey itself is a DER SEQUENCE.
	return encrypt(false, defaultScheme, prvKey, 1);
   }

   public byte[] decryptBytes(byte[] enc_private_info) {

     if (enc_private_info == null) {
       throw new IllegalArgumentException("input is null.");
     }
	// Reads only the EncryptedPrivateKeyInfo form; EnvelopedData input goes through
	// parseEncryptedData instead.
	return decrypt(parseEncryptedInfo(enc_private_info));
   }

   /**
    * Returns the private key bytes, the public key or null, and the whole decrypted
    * PrivateKeyInfo, in that order.
    */
   public Object[] decryptPrivateInfo(byte[] enc_private_info) {

	byte[] decPrivInfo = decryptBytes(enc_private_info);

	// get privateKey from the privateKeyInfo
	PrivateKeyInfo2 privateKeyInfo = new PrivateKeyInfo2("privInfo");
	privateKeyInfo.decode(decPrivInfo);

	byte[] privateKey = (byte[])privateKeyInfo.getPrivateKey().getValue();
	byte[] pubKey = null;

	byte[] attrs = (byte[])privateKeyInfo.getAttributes().getValue();
	if (privateKey != null && attrs != null) {

		// Works on a copy so that changing the first byte leaves attrs as decoded; 0x30 turns the
		// implicit [0] back into a SEQUENCE for AttributeSequence.
		byte[] attrs1 = new byte[attrs.length];
		System.arraycopy(attrs, 0, attrs1, 0, attrs.length);
		attrs1[0] = 0x30; // decode as SEQUENCE
		AttributeSequence attrSequence = new AttributeSequence("attrs");
		attrSequence.decode(attrs1);

		Vector att = (Vector)attrSequence.getComponents();

		// The first attribute with the public-key OID wins, and only its first value is read,
		// which must be a HexPayload.
		for(int i=0; i<att.size(); i++) {

			AttributeEntry ata = (AttributeEntry)att.elementAt(i);
			String atrId = (String)ata.getType().getValue();
			Object dd = ((Vector)ata.getValues().getValue()).elementAt(0);
			if (atrId.equals("1.2.410.200004.10.1.1.3")) {
				// get atr-value
				BitStringValue2 r = new BitStringValue2("r"); 
				r.decode( (byte[])((HexPayload)dd).getBytes() );
				pubKey = (byte[])r.getData();
				break;
			}
		}
	}

	// pubKey stays null when no attributes exist or none has the expected OID.
	return new Object[] {privateKey, pubKey, decPrivInfo};
   }

}
