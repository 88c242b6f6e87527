/*
 * Builds a CMS SignedData for one signer and wraps it in a ContentInfo of type
 * 1.2.840.113549.1.7.2. getInstance returns a builder with a SignerConfig of algorithm,
 * certificate and key settings. The caller sets the certificate, then the private key, then the
 * content and any optional attribute flags. getEncoded then fills the SignerInfo, optionally
 * builds signed attributes, signs, and DER-encodes the whole structure. The static koscomMode flag
 * applies to every builder and makes the setters reject signed attributes, signing time and the
 * random attribute.
 */
package app.core;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.RSAPrivateKeySpec;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

public class SignedDataBuilder implements Cloneable {

    /**
     * Being static, this flag affects all builders; it is checked only inside the three setters,
     * when they are called.
     */
    public static boolean koscomMode;
    /**
     * Keyed by signer id. getInstance clones a stored SignerConfig so that later changes don't
     * reach the stored copy. Object.clone is shallow, so the certificate, key and random array are
     * still shared.
     */
    private static Hashtable signerCache = new Hashtable();
    private String name;
    private int version;
    private SignedData signedData;
    private SignerInfo signerInfo;
    private Vector list;
    private SignerConfig signer;
    private AttributeValue2 signedAttrs;

    static {
        koscomMode = false;
    }

    private SignedDataBuilder(String signer_id) {
        // version starts at 0 so that setVersion(1) below actually writes version 1 into both
        // signedData and signerInfo instead of returning early.
        version = 0;
        signedData = new SignedData("signedData");
        signerInfo = new SignerInfo("signerInfo");
        list = new Vector();
        name = signer_id;
        setVersion(1);
    }

    private void addRdAttribute(byte[] rd) {
        SetOf values = new SetOf("attr_rd_values", new OctetStringValue("rd"));
        values.addComponent(new OctetStringValue("attr_rd_value", rd));
        // The random attribute is the last entry because initSignedAttrs appends it after all the
        // others.
        AttributeEntry entry = (AttributeEntry) ((Vector) signedAttrs.getComponents()).lastElement();
        entry.setValues(values);
    }

    public static SignedDataBuilder getInstance(String signer_id) {
        SignedDataBuilder builder = new SignedDataBuilder(signer_id);
        if (signerCache.containsKey(signer_id)) try {
            builder.signer = (SignerConfig) ((SignerConfig) signerCache.get(signer_id)).clone();
        } catch (Exception _ex) {
            _ex.printStackTrace();
            throw new RuntimeException(_ex.toString());
        } else {
            builder.signer = builder.new SignerConfig();
            // A new config gets sha-1 and rsaEncryption; a cloned one keeps whatever its stored
            // copy had.
            builder.signer.setDefaults();
        }
        return builder;
    }

    private void setVersion(int data) {
        // When the number changes, signedData and signerInfo always get the same new version.
        if (version == data) return;
        signedData.setVersion(new AsnInteger("ver", BigInteger.valueOf(data)));
        signerInfo.setVersion(new AsnInteger("ver", BigInteger.valueOf(data)));
        version = data;
    }

    private void addSigningTime(Date date) {
        SetOf values = new SetOf("attr_st_values", new UtcTime("any"));
        UtcTime signing_time = new UtcTime("attr_st_value");
        signing_time.setDate(date);
        values.addComponent(signing_time);
        // Index 2 is the signing-time entry only when initSignedAttrs ran with flag true, which is
        // the only case in which getEncoded calls this.
        AttributeEntry entry = (AttributeEntry) ((Vector) signedAttrs.getComponents()).elementAt(2);
        entry.setValues(values);
    }

    private void addAttribute(AlgorithmIdentifier algid) {
        SetOf setOf = signedData.getDigestAlgorithms();
        Vector vector = (Vector) setOf.getComponents();
        // A digest algorithm already listed is not added again, so repeated getEncoded calls keep
        // a single entry.
        for (int i = 0; i < vector.size(); i++) {
            AlgorithmIdentifier algid2 = (AlgorithmIdentifier) vector.elementAt(i);
            if (algid.algorithmEquals(algid2, false)) return;
        }
        vector.addElement(algid);
        setOf.setComponents(vector);
        signedData.setDigestAlgorithms(setOf);
    }

    /**
     * The resulting order is content type at index 0, message digest at 1, signing time at 2 when
     * flag is set, and random last when flag1 is set. The add methods rely on these positions.
     */
    private void initSignedAttrs(boolean flag, boolean flag1) {
        signedAttrs = new AttributeValue2("signedAttrs");
        AttributeEntry entry = new AttributeEntry("attr_ct");
        AttributeType oid = new AttributeType("attr_ct_type", "1.2.840.113549.1.9.3");
        entry.setType(oid);
        signedAttrs.addComponent(entry);
        entry = new AttributeEntry("attr_md");
        oid = new AttributeType("attr_md_type", "1.2.840.113549.1.9.4");
        entry.setType(oid);
        signedAttrs.addComponent(entry);
        if (flag) {
            entry = new AttributeEntry("attr_st");
            oid = new AttributeType("attr_st_type", "1.2.840.113549.1.9.5");
            entry.setType(oid);
            signedAttrs.addComponent(entry);
        }
        if (flag1) {
            entry = new AttributeEntry("attr_rd");
            oid = new AttributeType("attr_rd_type", "1.2.840.113549.1.9.25.3");
            entry.setType(oid);
            signedAttrs.addComponent(entry);
        }
    }

    /**
     * Signs through SignatureService, while signRsa uses the JCA Signature class; both turn any
     * failure into IllegalArgumentException.
     */
    private static byte[] signWith(String alg_name, PrivateKey key, byte[] data) {
        try {
            SignatureService signature = SignatureService.getInstance(alg_name);
            signature.initSign(key);
            signature.update(data);
            return signature.sign();
        } catch (Exception _ex) {
            System.err.println("<!> in _sign(), exception occurs.");
            _ex.printStackTrace();
            throw new IllegalArgumentException(_ex.toString());
        }
    }

    private static byte[] digest(String alg, byte[] data) {
        DigestProvider secure_hash = DigestProvider.getInstance(alg);
        secure_hash.reset();
        secure_hash.update(data);
        return secure_hash.digest();
    }

    private void addContentType(String oid) {
        SetOf values = new SetOf("attr_ct_values", new ObjectIdentifier("any"));
        values.addComponent(new ObjectIdentifier("attr_ct_value", oid));
        AttributeEntry entry = (AttributeEntry) ((Vector) signedAttrs.getComponents()).elementAt(0);
        entry.setValues(values);
    }

    private static byte[] signRsa(String alg_name, PrivateKey key, byte[] data) {
        try {
            Signature signature = Signature.getInstance(alg_name);
            signature.initSign(key);
            signature.update(data);
            return signature.sign();
        } catch (Exception _ex) {
            System.err.println("<!> in _sign(), exception occurs.");
            _ex.printStackTrace();
            throw new IllegalArgumentException(_ex.toString());
        }
    }

    private void addMessageDigest(byte[] digest) {
        SetOf values = new SetOf("attr_md_values", new OctetStringValue("any"));
        values.addComponent(new OctetStringValue("attr_md_value", digest));
        AttributeEntry entry = (AttributeEntry) ((Vector) signedAttrs.getComponents()).elementAt(1);
        entry.setValues(values);
    }

    public String getContentType() {
        return (String) signedData
                .getEncapContentInfo()
                .getEContentType()
                .getValue();
    }

    public void addCertificate(Certificate2 cert) {
        CertsSequence set = new CertsSequence("certs");
        set.addComponent(cert);
        signedData.setCertificates(set);
    }

    public void setSignedAttrsEnabled(boolean flag) {
        if (koscomMode && flag)
            throw new IllegalArgumentException("unsupported signed-attrs in KOSCOM_MODE");
        signer.signedAttrsEnabled = flag;
    }

    public void setCertificate(byte[] cert_encoded) {
        Certificate2 cert_obj = new Certificate2("cert");
        cert_obj.decode(cert_encoded);
        signer.cert = cert_obj;
        IssuerSerialSelector sid = new IssuerSerialSelector("iasn");
        // In koscomMode the serial number comes from getSerialNumberAlt instead.
        if (!koscomMode) sid.setSerialNumber(cert_obj
                .getTbsCertificate()
                .getSerialNumber());
        else sid.setSerialNumber(cert_obj
                .getTbsCertificate()
                .getSerialNumberAlt());
        sid.setIssuer(cert_obj
                .getTbsCertificate()
                .getIssuer());
        sid.encode();
        signerInfo.setSid(sid);
    }

    public void setEncapContent(byte[] data, String contentOid) {
        // Any content type other than data (1.2.840.113549.1.7.1) raises both versions to 3.
        // Nothing here lowers the version afterwards, so it stays 3 even if setContent is called
        // later.
        if (!contentOid.equals("1.2.840.113549.1.7.1")) setVersion(3);
        EncapsulatedContentInfo info = signedData.getEncapContentInfo();
        ObjectIdentifier oid = new ObjectIdentifier("ect", contentOid);
        info.setEContentType(oid);
        info.setEContent(new OctetStringValue("ec", data));
        signedData.setEncapContentInfo(info);
    }

    public void setSigningTimeEnabled(boolean flag) {
        if (koscomMode && flag)
            throw new IllegalArgumentException("unsupported signing-time in KOSCOM_MODE");
        signer.signingTimeEnabled = flag;
    }

    public void setPrivateKey(byte[] pkcs1) {
        // Only the modulus and private exponent are used, so the resulting JCA key carries no CRT
        // values. The key is parsed before the certificate check, so a bad key fails first.
        RsaPrivateKeyImpl private_key = new RsaPrivateKeyImpl(pkcs1);
        PrivateKey key_obj;
        try {
            KeyFactory factory = KeyFactory.getInstance("RSA");
            RSAPrivateKeySpec spec = new RSAPrivateKeySpec(
                    private_key.getModulus(),
                    private_key.getPrivateExponent());
            key_obj = factory.generatePrivate(spec);
        } catch (Exception _ex) {
            throw new RuntimeException("pkcs1 private-key format failed : " + _ex.toString());
        }
        if (signer.cert != null) {
            AlgorithmIdentifier algid_rsaPublicKey = signer.cert.getSignatureAlgorithm();
            AlgorithmIdentifier algid_sha256WithRsaEncryption = AlgorithmIdentifier.create(
                    "sha256RsaAlgid",
                    "1.2.840.113549.1.1.11");
            // The digest switches to sha256 only when the certificate is signed with
            // sha256WithRSAEncryption; otherwise it stays at its current setting (sha-1 by
            // default).
            if (algid_sha256WithRsaEncryption.getAlgorithm().equals(algid_rsaPublicKey.getAlgorithm()))
                signer.setDigestAlg("sha256");
        } else {
            throw new RuntimeException("certicate must be set before settting private key");
        }
        signer.privateKey = key_obj;
    }

    public byte[] getEncapContent() {
        return (byte[]) signedData
                .getEncapContentInfo()
                .getEContent()
                .getValue();
    }

    public void setContent(byte[] content) {
        setEncapContent(content, "1.2.840.113549.1.7.1");
    }

    public byte[] getEncoded() {
        // The algorithm identifiers are copied from the config on every call, so config changes
        // made between calls take effect.
        signerInfo.setDigestAlgorithm(signer.digestAlgid);
        signerInfo.setSignatureAlgorithm(signer.signatureAlgid);
        addAttribute(signer.digestAlgid);
        if (signer.includeCert) addCertificate(signer.cert);
        byte tbs_data[] = getEncapContent();
        if (tbs_data != null) ; else
            throw new RuntimeException("encap-content is null");
        // The message digest covers the encapsulated content. tbs_data is then replaced by the
        // encoded attributes, so the signature covers the attributes rather than the content
        // itself.
        if (signer.signedAttrsEnabled) {
            initSignedAttrs(signer.signingTimeEnabled, signer.signedAttrsRandom != null);
            addContentType(getContentType());
            addMessageDigest(digest(signer.digestAlg, tbs_data));
            if (signer.signingTimeEnabled) addSigningTime(new Date());
            if (signer.signedAttrsRandom != null) addRdAttribute(signer.signedAttrsRandom);
            tbs_data = signedAttrs.encode();
            byte temp_copy[] = new byte[tbs_data.length];
            System.arraycopy(tbs_data, 0, temp_copy, 0, tbs_data.length);
            // The signature is computed over encode() as returned, but the copy stored in
            // signerInfo gets first byte 0xA0, the context-specific [0] tag.
            temp_copy[0] = -96;
            AttributeValue2 temp_attrs = new AttributeValue2("signedAttrs");
            temp_attrs.setCached(temp_copy);
            signerInfo.setSignedAttrs(temp_attrs);
        }
        byte signed_data[] = null;
        // Example: rsaEncryption with signWithJce false and digest sha-1 signs with "sha1WithRSA".
        // A combination with no branch, such as JCE with md5, leaves signed_data null.
        if (signer.signatureAlg.equals("rsaEncryption")) {
            if (signer.signWithJce) {
                if (signer.digestAlg.equals("sha-1"))
                    signed_data = signRsa("SHA1WITHRSA", signer.privateKey, tbs_data);
                else if (signer.digestAlg.equals("sha256"))
                    signed_data = signRsa("SHA256WITHRSA", signer.privateKey, tbs_data);
            } else if (signer.digestAlg.equals("md5"))
                signed_data = signWith("md5WithRSA", signer.privateKey, tbs_data);
            else if (signer.digestAlg.equals("sha-1"))
                signed_data = signWith("sha1WithRSA", signer.privateKey, tbs_data);
            else if (signer.digestAlg.equals("sha256"))
                signed_data = signWith("sha256WithRSA", signer.privateKey, tbs_data);
        } else if (signer.signatureAlg.equals("kcdsa1")) {
            signer.kcdsaSigner.setTbsData(tbs_data);
            signed_data = signer.kcdsaSigner.sign();
        }
        signerInfo.setSignature(new OctetStringValue("signature", signed_data));
        SetOf signer_infos = signedData.getSignerInfos();
        Vector temp_vector = (Vector) signer_infos.getComponents();
        // The contains check keeps the same signerInfo from being added twice when getEncoded is
        // called again.
        if (!temp_vector.contains(signerInfo)) temp_vector.addElement(signerInfo);
        signer_infos.setComponents(temp_vector);
        signedData.setSignerInfos(signer_infos);
        ContentInfo content_wrapper = new ContentInfo("contentInfo");
        ObjectIdentifier oid = new ObjectIdentifier("contentType", "1.2.840.113549.1.7.2");
        content_wrapper.setContentType(oid);
        HexPayload der_payload = new HexPayload("ci");
        byte inner_content_bytes[] = signedData.encode();
        // BigInteger.toByteArray gives the minimal two's-complement length bytes, and 0x80 + n is
        // DER long form. Length 100 gives A0 81 64, length 200 gives A0 82 00 C8 (with a sign
        // byte), and length 300 gives A0 82 01 2C.
        byte prefixed_content_bytes[] = BigInteger.valueOf(inner_content_bytes.length)
                .toByteArray();
        der_payload.setData((Object)
                ByteArrayUtils.concat(
                        ByteArrayUtils.concat(
                                new byte[] { -96, (byte) (128 + prefixed_content_bytes.length)
                                },
                                prefixed_content_bytes),
                        inner_content_bytes));
        content_wrapper.setContent(der_payload);
        return content_wrapper.encode();
    }

    public void setSignedAttrsRandom(byte[] rd) {
        if (koscomMode && rd != null)
            throw new IllegalArgumentException("unsupported signing-attrsRandom in KOSCOM_MODE");
        signer.signedAttrsRandom = rd;
    }

    /**
     * Per-signer settings that getEncoded reads. getInstance either clones it from the cache or
     * creates it and applies setDefaults.
     */
    class SignerConfig implements Cloneable {

        Certificate2 cert;
        PrivateKey privateKey;
        KcdsaSignature kcdsaSigner;
        boolean includeCert;
        boolean signingTimeEnabled;
        byte signedAttrsRandom[];
        boolean signWithJce;
        String digestAlg;
        String signatureAlg;
        AlgorithmIdentifier digestAlgid;
        AlgorithmIdentifier signatureAlgid;
        boolean signedAttrsEnabled;

        @Override
        protected Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

        void setDefaults() {
            setDigestAlg("sha-1");
            setSignatureAlg("rsaEncryption");
        }

        void setDigestAlg(String name) {
            // A repeated name returns early and keeps the existing identifier. An unknown name
            // throws and leaves the previous digest untouched.
            if (name.equals(digestAlg)) return;
            if (name.equals("md5"))
                digestAlgid = AlgorithmIdentifier.create("mdAlgid", "1.2.840.113549.2.5");
            else if (name.equals("sha-1"))
                digestAlgid = AlgorithmIdentifier.create("mdAlgid", "1.3.14.3.2.26");
            else if (name.equals("sha256"))
                digestAlgid = AlgorithmIdentifier.create("mdAlgid", "2.16.840.1.101.3.4.2.1");
            else if (name.equals("has160"))
                digestAlgid = AlgorithmIdentifier.create("mdAlgid", "1.2.410.200004.1.2");
            else throw new IllegalArgumentException("unsupported digest alg : " + name);
            digestAlg = name;
        }

        void setSignatureAlg(String str) {
            // It works the same way as setDigestAlg: a repeated name is a no-op, and an unknown
            // one throws without changing state.
            if (str.equals(signatureAlg)) return;
            if (str.equals("rsaEncryption"))
                signatureAlgid =
                        AlgorithmIdentifier.create("signatureAlgid", "1.2.840.113549.1.1.1");
            else if (str.equals("kcdsa1"))
                signatureAlgid =
                        AlgorithmIdentifier.create("signatureAlgid", "1.2.410.200004.1.21");
            else throw new IllegalArgumentException("unsupported signature alg : " + str);
            signatureAlg = str;
        }

        SignerConfig() {
            kcdsaSigner = null;
            // The certificate is included by default. The algorithms stay null until setDefaults
            // or the setters assign them.
            includeCert = true;
            signingTimeEnabled = false;
            signedAttrsRandom = null;
            signWithJce = false;
            digestAlg = null;
            signatureAlg = null;
            digestAlgid = null;
            signatureAlgid = null;
            signedAttrsEnabled = false;
        }
    }

}
