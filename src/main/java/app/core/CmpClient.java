/*
 * Builds, protects and frames CMP messages, and sends them over a plain socket. Setters store
 * keys, the PBM salt and iteration count, identifiers and evidence in fields. encodeMessage then
 * combines buildHeader and buildPkiBody, which both switch on messageType, and passes them to
 * protectMessage. protectMessage appends a key-based or private-key protection and rewraps the
 * outer SEQUENCE. sendAndReceive adds a length and type-byte frame, opens a socket on first use,
 * and parses the framed reply with readMessage. sendMessage is a separate path: it builds a type
 * 19 message from parser data and closes the streams.
 */
package app.core;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.Socket;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.util.Date;
import java.util.Vector;

/**
 * A class for setting up the communication with a CMP service provider
 */
public class CmpClient  {

    /**
     * Certificate given to setCertificateEvidence; when signingCert is set, its issuer name also
     * fills the issuer inside each certificate request's control.
     */
    EncodedCertificate evidenceCert;
    /**
     * Key identifier placed in the header; the header cases for types 21 and 211 add it only when
     * it is non-null.
     */
    byte[] senderKid;
    /**
     * Shared key passed to protectMessage by encodeMessage, and by sendMessage when no PIN is
     * given.
     */
    byte[] macKey;
    /**
     * Read only for type 211, where the bytes from the first '1' onward become the header
     * transaction ID.
     */
    byte[] transactionId;

    /**
     * The first pair supplies the template key and proof-of-possession signature of request 0; the
     * second pair, when its public key is set, does the same for request 1.
     */
    PrivateKey certPrivateKey, newCertPrivateKey;
    /**
     * Signs the protected part when protectMessage gets a null key.
     */
    PrivateKey protectionPrivateKey;
    PublicKey certPublicKey, newCertPublicKey;

    /**
     * Selects both the body built and the header fields; 211 is put on the wire with tag 21.
     */
    int messageType;
    /**
     * Opened lazily by sendAndReceive and reused by it and by sendMessage, which closes them.
     */
    OutputStream outStream;
    InputStream inStream;
    boolean omitMessageTime = false;

    /**
     * Its serial number feeds the revocation body and, when set, the control added to each
     * certificate request.
     */
    EncodedCertificate signingCert;
    /**
     * Set by setPbmParameters and used both in the header's parameter block and in the key-based
     * protection.
     */
    byte[] salt;
    int iterationCount;
    /**
     * Overwritten each time buildPbmParameter runs.
     */
    PbmParameter pbmParameter;
    String senderName;
    byte[] octetData;
    /**
     * Replaced by each buildHeader call that sets a nonce.
     */
    OctetStringValue senderNonce;
    /**
     * Optional revocation reason, with validity below as the bad-since date; each goes into the
     * revocation details only when non-null.
     */
    BitStringValue2 certExtras;
    GeneralizedTime validity;
    String freeText;
    /**
     * Filled in call order by addGeneralInfo and becomes the body content for types 21 and 211.
     */
    Vector generalInfo;
    /**
     * Built by setCertificateEvidence; when set, the first certificate request carries its
     * encoding as registration info.
     */
    VidRequestMessage evidence;

    /**
     * Only the message type is set here; keys, PBM parameters and identifiers come from the
     * setters before a message is built.
     */
    public CmpClient(int messageType) {
        this.messageType = messageType;
    }


    /**
     * Builds the content object chosen by messageType, encodes it, then tags it with the message
     * type and wraps it in a PkiBody.
     */
    private PkiBody buildPkiBody() {
        Asn1Object2  obj = null;

        switch (messageType) {

            case 0:
                case 2:
                case 7:
                case 9:
                    // Request 0 uses the certificate key pair for both its template and its proof
                    // of possession, so setCertKeyPair must come before building these types.
                    SignedCertRequests crms = new SignedCertRequests("crms");
                CertReqMessage crm = new CertReqMessage("crm");
                crm.setCertReq(buildCertRequest(0, 0));
                // The evidence goes under a fixed attribute type as registration info, and only on
                // the first request.
                if (evidence != null) {
                    AttributeTypeAndValue ri = new AttributeTypeAndValue("atav");
                    AttributeType at = new AttributeType("at");
                    at.setValue("1.2.410.200004.10.1.1.2");
                    AttributeValue av = new AttributeValue( "av");
                    av.setValue(evidence.encode());
                    ri.setAttributeType(at);
                    ri.setAttributeValue(av);
                    SequenceOf regInfo = new SequenceOf("ri", new AttributeTypeAndValue ("tv"));
                    regInfo.addComponent(ri);
                    crm.setRegInfo(regInfo);
                }
                crm.setPop(buildProofOfPossession(certPrivateKey, buildSubjectPublicKeyInfo(certPublicKey.getEncoded())));
                crms.addComponent(crm);
                // A second request with ID 1 is added when setNewCertKeyPair supplied a public
                // key; its signature then needs the matching private key as well.
                if (newCertPublicKey != null) {
                    CertReqMessage crm2 = new CertReqMessage("crm2");
                    crm2.setCertReq(buildCertRequest(1, 1));
                    crm2.setPop(buildProofOfPossession(newCertPrivateKey, buildSubjectPublicKeyInfo(newCertPublicKey.getEncoded())));
                    crms.addComponent(crm2);
                }
                crms.encode();
                obj = crms;
                break;




            // The revocation identifies the certificate by serial number alone: the template
            // carries the signing certificate's serial and nothing else.
            case 11:
                CertTemplate tbsCert = new CertTemplate("certTemplate");
                tbsCert.setSerialNumber(new AsnInteger("sn", signingCert.getSerialNumber()));
                RevocationDetails rd = new RevocationDetails("rd");
                rd.setCertDetails(tbsCert);
                if (certExtras != null)
                    rd.setRevocationReason(certExtras);
                if (validity != null)
                    rd.setBadSinceDate(validity);

                RevocationDetailsSeq seq = new RevocationDetailsSeq("rrc");
                seq.addComponent(rd);
                seq.encode();
                obj= seq;
                break;

            // Type 19 gets a NamedAlgorithm with no content set; the tag added below marks the
            // body type.
            case 19:
                NamedAlgorithm pcc  = new NamedAlgorithm("pcc");
                pcc.encode();
                obj = pcc;
                break;




            case 21:
            case 211:
                // The body content is the list from addGeneralInfo, in the order it was added.
                InfoTypeAndValueName genm  = new InfoTypeAndValueName("genm");
                genm.setComponents(this.generalInfo);
                genm.encode();
                obj = genm;
                break;
        }
        PkiBody body = new PkiBody("pkiBody");
        // the context tag tells the body its type, the message type (211 is a genm as well)
        obj.setTagClass((byte) -128);
        obj.setTagNumber(messageType == 211 ? 21 : messageType);
        body.setContent((Asn1Codec) obj);
        return body;
    }


    /**
     * Proof of possession signature
     * @param key the private key
     * @param pki the public key info
     * @return proof of possession object
     */

    private KeyUsage buildProofOfPossession(PrivateKey key, SubjectPublicKeyInfo pki) {
        // The sender name is a single space, the same placeholder buildHeader uses.
        TextString rfcName = new TextString("rfcName");
        rfcName.setText((Object)" ");
        rfcName.encode();
        GeneralName gn = new GeneralName("sender");
        gn.setRfc822Name(rfcName);
        gn.encode();

        PkiMacInfo ai = new PkiMacInfo("ai");
        ai.setSender(gn);
        PopoSignKey pski = new PopoSignKey("pski");
        pski.setMacInfo(ai);
        pski.setPublicKey(pki);

        PopoSigned psk = new PopoSigned("psk");
        psk.setKey(pski);
        psk.setAlgorithm(AlgorithmIdentifier.create("ai", "1.2.840.113549.1.1.11"));

        BitStringValue2 bs = new BitStringValue2("bs");
        // The signature covers pski's encoding, so the MAC info and public key must both be set
        // before this line.
        bs.setData((Object) CryptoUtil.sign(key, pski.encode()));

        psk.setSignature(bs);

        KeyUsage pop = new KeyUsage("pop");
        // psk is encoded only after its signature is attached.
        psk.encode();
        pop.setPopoSignature(psk);
        pop.setSelectedIndex(1);
        return pop;
    }



    /**
     * Creates a CMP CertRequest structure
     * @param requestId the certificate request id
     * @param key 0 for the certificate key pair, otherwise the new certificate key pair
     * @return built CMP CertRequest
     */
    private CertRequest buildCertRequest(int requestId, int key) {
        CertTemplate tbsCert = new CertTemplate("certTemplate");

        DistinguishedName dn = new DistinguishedName();
        dn.parseDn("cn=csr,o=example,c=kr");
        byte[] name = dn.getName().encode();
        // Tag 0xa3 plus one length byte wraps the encoded name as the template's issuer; one byte
        // suffices because this fixed name is short.
        byte[] t = new byte[] { (byte)0xa3, 0};

        t[1] = (byte)name.length;
        HexPayload x = new HexPayload("i");
        x.setData((Object)ByteArrays.concat(t, name));
        tbsCert.setIssuer(x);

        DistinguishedName subject = new DistinguishedName();
        subject.parseDn("cn=csr,o=pki,c=kr");
        name = subject.getName().encode();
        // The subject is wrapped the same way, with tag 0xa5.
        t = new byte[] { (byte)0xa5, 0};

        t[1] = (byte)name.length;
        x = new HexPayload("s");
        x.setData((Object)ByteArrays.concat(t, name));
        tbsCert.setSubject(x);

        // key 0 picks the certificate key pair and any other value picks the new one, whose public
        // key must then be set.
        if (key == 0)
            tbsCert.setPublicKey(buildSubjectPublicKeyInfo(certPublicKey.getEncoded()));
        else
            tbsCert.setPublicKey(buildSubjectPublicKeyInfo(newCertPublicKey.getEncoded()));

        CertRequest cr = new CertRequest("cr");
        // The request ID is passed as decimal text; e.g. 1 becomes "1".
        cr.setCertReqId(new AsnInteger("ver", requestId + ""));
        cr.setCertTemplate(tbsCert);
        // This control needs evidenceCert too, because the issuer comes from it while the serial
        // comes from signingCert.
        if (signingCert != null) {


            AsnInteger serialNumber = new AsnInteger("sn", signingCert.getSerialNumber());

            AttributeType at = new AttributeType("at");
            at.setValue("1.3.6.1.5.5.7.5.1.5");

            String issuerName = evidenceCert.getIssuerName();
            DistinguishedName dn2 = new DistinguishedName("n");
            dn2.parseDn(issuerName);
            name = dn2.getName().encode();
            // derHeader picks the length form, so issuer names of 128 bytes or more also get a
            // valid header.
            t = derHeader(0xa4, name.length);
            x = new HexPayload("ci");
            x.setData((Object)ByteArrays.concat(t, name));


            CertIdSequence ocis = new CertIdSequence("oci");
            ocis.setIssuer(x);
            ocis.setSerialNumber(serialNumber);

            AttributeValue acv = new AttributeValue("avv");
            acv.setValue((Object)ocis.encode());
            AttributeTypeAndValue av = new AttributeTypeAndValue("atav");
            av.setAttributeType(at);
            av.setAttributeValue(acv);
            NamedAttributeField ctrs = new NamedAttributeField("ctrs");
            ctrs.addComponent(av);
            cr.setControls(ctrs);
        }
        return cr;
    }


    /**
     * Builds an CMP header structure
     * @param senderNonceValue the sender nonce
     * @param transactionIdValue the recipient nonce
     * @return the built header structure
     */

    private PkiHeader buildHeader(byte[] senderNonceValue, byte[] transactionIdValue) {
        PkiHeader header = new PkiHeader("header", this.omitMessageTime);
        header.setPvno(new AsnInteger("pvno", "0"));
        GeneralizedTime  gt = new GeneralizedTime("messageTime");
        gt.setDate(new Date());
        // With omitMessageTime set, the time is still built but not added here.
        if (this.omitMessageTime == false)
            header.setMessageTime(gt);
        // The default sender is a single space and the default recipient is "PKI"; some cases
        // below replace the sender.
        TextString rfcName = new TextString("rfcName");
        rfcName.setText((Object)" ");
        rfcName.encode();
        GeneralName sender = new GeneralName("sender");
        sender.setRfc822Name(rfcName);
        TextString rfcName2 = new TextString("rfcName2");
        rfcName2.setText((Object)"PKI");
        rfcName2.encode();
        GeneralName recipt = new GeneralName("recpt");
        recipt.setRfc822Name(rfcName2);

        switch (messageType) {
            // These types declare password-based MAC protection. The algorithm parameters carry
            // the salt and iteration count from setPbmParameters, and a fresh 128-byte random
            // nonce is stored in senderNonce.
            case 0:
            case 2:
            case 4:
            case 9:
                AlgorithmIdentifier protectionAlg = new AlgorithmIdentifier("protectionAlg");
                ObjectIdentifier objectIdentifier = new ObjectIdentifier("algorithm");
                objectIdentifier.setValue((Object)"1.2.840.113533.7.66.13");
                protectionAlg.setAlgorithm(objectIdentifier);
                HexPayload parameters = new HexPayload("pbmParameter");
                parameters.setData((Object)buildPbmParameter().encode());
                protectionAlg.setParameters(parameters);
                senderNonce = new OctetStringValue("senderNonce");
                SecureRandom rnd = new SecureRandom();
                byte[] temp = new byte[128];
                rnd.nextBytes(temp);
                senderNonce.setValue(temp);
                header.setSender(sender, 1);
                header.setRecipient(recipt, 1);
                header.setSenderKID(buildSenderKid());
                header.setSenderNonce(senderNonce);
                header.setProtectionAlg(protectionAlg);
                gt.setDate(new Date());
                header.setMessageTime(gt);
                break;

            // Type 7 declares signature protection, uses a 16-byte random nonce and sends as
            // "UPDATE".
            case 7:
                protectionAlg = new AlgorithmIdentifier("protectionAlg");
                objectIdentifier = new ObjectIdentifier("algorithm");
                objectIdentifier.setValue((Object)"1.2.840.113549.1.1.11");
                protectionAlg.setAlgorithm(objectIdentifier);
                senderNonce = new OctetStringValue("senderNonce");
                rnd = new SecureRandom();
                byte[] senderNonceData = new byte[16];
                rnd.nextBytes(senderNonceData);
                senderNonce.setValue(senderNonceData);

                TextString rfcNameUpdate = new TextString("rfcName");
                rfcNameUpdate.setText((Object)"UPDATE");
                rfcNameUpdate.encode();
                GeneralName send = new GeneralName("sender");
                send.setRfc822Name(rfcNameUpdate);
                header.setSender(send, 1);
                header.setRecipient(recipt, 1);
                header.setSenderKID(buildSenderKid());
                header.setSenderNonce(senderNonce);
                header.setProtectionAlg(protectionAlg);
                break;

            // Revocation headers get a 16-byte nonce and the "REVOKE" sender, but no protection
            // algorithm or key ID.
            case 11:
                TextString rfcNameRevoke = new TextString("rfcName");
                rfcNameRevoke.setText((Object)"REVOKE");
                rfcNameRevoke.encode();
                GeneralName sg = new GeneralName("sender");
                sg.setRfc822Name(rfcNameRevoke);
                header.setSender(sg, 1);
                header.setRecipient(recipt, 1);
                senderNonce = new OctetStringValue("senderNonce");
                rnd = new SecureRandom();
                senderNonceData = new byte[16];
                rnd.nextBytes(senderNonceData);
                senderNonce.setValue(senderNonceData);
                header.setSenderNonce(senderNonce);
                break;
            // Both nonces come from the caller. With no break, execution continues into case 21,
            // which adds sender, recipient and key ID.
            case 19:
                if (senderNonceValue != null) {
                    senderNonce = new OctetStringValue("senderNonce");
                    senderNonce.setValue(senderNonceValue);
                    header.setSenderNonce(senderNonce);
                }

                // The second argument is stored as the recipient nonce, not as a transaction ID.
                if (transactionIdValue != null) {
                    OctetStringValue recipientNonce = new OctetStringValue("recipientNonce");
                    recipientNonce.setValue(transactionIdValue);
                    header.setRecipNonce(recipientNonce);
                }

            case 21:
                header.setSender(sender, 1);
                header.setRecipient(recipt, 1);
                if (senderKid != null) {
                    header.setSenderKID(buildSenderKid());
                }
                break;

            // Without a senderName, this case sets no sender.
            case 211:
                if (this.senderName != null) {
                    TextString subjectRfc822Name = new TextString("rfcName");
                    subjectRfc822Name.setText((Object)senderName);
                    subjectRfc822Name.encode();
                    GeneralName senderMa = new GeneralName("sender");
                    senderMa.setRfc822Name(subjectRfc822Name);
                    header.setSender(senderMa, 1);
                }

                header.setRecipient(recipt, 1);
                if (senderKid != null) {
                    header.setSenderKID(buildSenderKid());
                }

                // The ID is cut to start at the first byte equal to '1'; e.g. "AB1234" yields
                // "1234".
                if (this.transactionId != null) {
                    OctetStringValue tid = new OctetStringValue("tid");
                    tid.setExplicitTag(16);
                    tid.setTagNumber(16);
                    tid.setConstructed(true);
                    tid.setTagging(1);

                    int t = ByteArrays.indexOf(transactionId, new byte[] { '1'});
                    tid.setValue((Object) ByteArrays.copyFrom(transactionId, t));
                    header.setTransactionID(tid);
                }

                if (this.freeText != null) {
                    Utf8StringType value = new Utf8StringType("ft");
                    Utf8StringValue temp2 = new Utf8StringValue("UTF8String");
                    temp2.setValue((Object)freeText);
                    value.addComponent(temp2);
                    header.setFreeText(value);
                }

                // octetData, when set, is sent as the recipient key ID.
                if (this.octetData != null) {
                    NamedElement value = new NamedElement("os");
                    value.setValue((Object)octetData);
                    header.setRecipKID(value);
                }
                break;
        }
        return header;
    }



  /**
     * A method for reading an response message from the CMP server
     * @return the decoded CMP message as raw byte data
     */
    private byte[] readMessage(InputStream stream) throws IOException {
        // Reads the 4-byte length prefix, looping because read may return fewer bytes than asked.
        byte[] len = new byte[4];
        int got = 0;
        while (got < 4) {
            int r = inStream.read(len, got, 4 - got);
            if (r < 0)
                throw new IOException("EssCMP[001]: Connection closed -1");
            got += r;
        }

        // Big-endian length; e.g. bytes 00 00 01 2C give 300.
        int messageLen = ((len[0] & 0xff) << 24)
                | ((len[1] & 0xff) << 16)
                | ((len[2] & 0xff) << 8)
                |  (len[3] & 0xff);

        byte[] data = new byte[messageLen];
        int ptr = 0;
        // Milliseconds slept across consecutive zero-byte reads.
        int timeout = 0;

        while (ptr != messageLen) {
            int l = inStream.read(data, ptr, messageLen - ptr);
            if (l < 0)
                throw new IOException("EssCMP[001]: Connection closed -1");
            // Each zero-byte read sleeps 100 ms; the fifth in a row, seen with the counter at 400,
            // throws. Any read with data resets the counter.
            if (l == 0) {
                if (timeout > 300)
                    throw new IOException("EssCMP[002]: Read timeout");

                try {
                    Thread.sleep(100);
                    timeout += 100;
                }
                catch (InterruptedException e) {
                }
            }
            else
                timeout = 0;
            ptr += l;
        }
        // The first byte is a type: 6 marks an error whose text follows. Otherwise the type byte
        // is dropped and the rest is returned.
        if (data[0] == 6) {
            // Error message
            byte[] errorData = ByteArrays.copyFrom(data, 1);
            throw new IOException("EssCMP[002]: " + new String(errorData));
        }
        return ByteArrays.copyFrom(data, 1);
    }


    /**
     * The is a method for creating a protected CMP message
     * @param header the PKI header
     * @param body the PKI body (content)
     * @param key the PBM shared key, or null to sign with the protection private key
     * @return the protected PKIMessage
     */

    private byte[] protectMessage(PkiHeader header, PkiBody body, byte[] key) {

        PkiPartialMessage protectedPartBuilder = new PkiPartialMessage("protectedPart");
        protectedPartBuilder.setHeader(header);
        // 211 is written into the protected part with tag 21.
        if (messageType == 211) {
            protectedPartBuilder.setBody(body, 21);
        }
        else {
            protectedPartBuilder.setBody(body, messageType);
        }
        byte[] encodedProtectedPart = protectedPartBuilder.encode();

        // Types 21 and 211 go out as header plus body, with no protection field.
        if (messageType == 21 || messageType == 211)
            return encodedProtectedPart;

        byte[] signature;
        // A non-null key selects the key-based transform using the PBM salt and iteration count;
        // otherwise protectionPrivateKey signs.
        if (key != null)
            signature = CryptoUtil.encryptDesHashed(encodedProtectedPart, key, salt, iterationCount);
        else
            signature = CryptoUtil.sign(protectionPrivateKey, encodedProtectedPart);
        StringParam protection = new StringParam("protection");
        protection.setValue((Object)signature);
        byte[] encoded = protection.encode();
        // Builds the length for the [0] wrapper. E.g. 100 stays 0x64; 130 gives 00 82, whose
        // leading zero becomes 0x81; 300 gives 01 2C with 0x82 prepended.
        byte[] len = new BigInteger(encoded.length + "").toByteArray();
        if (len[0] == 0)
            len[0] = (byte)0x81;
        else if (len.length > 1)
            len = ByteArrays.concat(new byte[] { (byte)0x82 }, len);
        byte[] protectionHeader = ByteArrays.concat(Asn1Headers.contextTag0, len);
        byte[] protectedMessage = ByteArrays.concat(encodedProtectedPart, ByteArrays.concat(protectionHeader, encoded));
        byte[] finalBuffer;
        // Drops the protected part's outer header by its second byte: 0x82 means four header
        // bytes, 0x81 three, otherwise two. What remains is the header and body contents plus the
        // protection, which are rewrapped below.
        if (protectedMessage[1] == (byte)0x82)
            finalBuffer = ByteArrays.copyFrom(protectedMessage, 4);
        else if (protectedMessage[1] == (byte)0x81)
            finalBuffer = ByteArrays.copyFrom(protectedMessage, 3);
        else
            finalBuffer = ByteArrays.copyFrom(protectedMessage, 2);

        // New outer length with BigInteger's sign byte removed; e.g. 200 gives 00 C8, trimmed to
        // C8, and takes the under-256 prefix.
        len = new BigInteger(finalBuffer.length + "").toByteArray();
        if (len[0] == 0)
            len = ByteArrays.copyFrom(len, 1);
        if (finalBuffer.length < 256) {
            return ByteArrays.concat(ByteArrays.concat(Asn1Headers.sequenceLen1, len), finalBuffer);
        } else
            return ByteArrays.concat(ByteArrays.concat(Asn1Headers.sequenceLen2, len), finalBuffer);
    }


    /*
    * Build PBM parameters
    *
    *
    * @return the PbmParameter data object
    * */
    private PbmParameter buildPbmParameter() {
        // The same salt and iteration count reach CryptoUtil in protectMessage, so
        // setPbmParameters must run before types that use this.
        pbmParameter = new PbmParameter("pbmParameter");
        OctetStringValue saltValue = new OctetStringValue("salt");
        saltValue.setValue(salt);

        AsnInteger it = new AsnInteger("iteraionCount", iterationCount + "");
        AlgorithmIdentifier owf = AlgorithmIdentifier.create("owf", "2.16.840.1.101.3.4.2.1");
        AlgorithmIdentifier mac = AlgorithmIdentifier.create("mac", "1.2.840.113549.2.9");
        pbmParameter.setSalt(saltValue);
        pbmParameter.setOwf(owf);
        pbmParameter.setIterationCount(it);
        pbmParameter.setMac(mac);

        return pbmParameter;
    }



    /**
     * A method for creating a subject public key info structure
     * @param subjectPublicKey the encoded public key data
     * @return the created subject public key info structure
     */
    private SubjectPublicKeyInfo buildSubjectPublicKeyInfo(byte[] subjectPublicKey) {

        // The bytes go into the bit string as given, under a fixed algorithm identifier whatever
        // key type is passed.
        SubjectPublicKeyInfo spk = new SubjectPublicKeyInfo("spki");
        spk.setAlgorithm(AlgorithmIdentifier.create("pubalg", "1.2.840.113549.1.1.1"));
        BitStringValue2 bs = new BitStringValue2("spk");
        bs.setData((Object)subjectPublicKey);
        spk.setSubjectPublicKey(bs);
        return spk;
    }



    /*
    *
    * @return specific kid value
    * */
    private NamedElement buildSenderKid() {
        // Wraps the current senderKid field; the type 21 and 211 header paths check it for null
        // first.
        NamedElement senderKid = new NamedElement("senderKID");
        senderKid.setValue((Object)this.senderKid);
        senderKid.encode();
        return senderKid;
    }


    /*
    *
    * @return wrap a sequence value with a sequence asn1 header
    * */
    private static byte[] wrapAsn1Sequence(byte[] data) {

        // The length counts data plus one type byte, and BigInteger can add a sign byte. E.g. 200
        // bytes give 201, encoded 00 C9, which is two bytes, so buffer2 is prepended.
        byte[] len = new BigInteger((data.length + 1) + "").toByteArray(); // +1 for message type.

        switch(len.length) {
            case 1:
                len = ByteArrays.concat(Asn1Headers.buffer3, len);
                break;

            case 2:
                len = ByteArrays.concat(Asn1Headers.buffer2, len);
                break;

            case 3:
                len = ByteArrays.concat(Asn1Headers.buffer1, len);
                break;
        }
        // buffer1 then supplies the byte counted by the +1.
        return ByteArrays.concat(ByteArrays.concat(len, Asn1Headers.buffer1), data);
    }

    /**
     * Builds a header without sender and recipient nonces.
     * @return PKI header
     */

    private PkiHeader buildEmptyHeader() {
        // With both arguments null, type 19 gets neither nonce; other types ignore these
        // arguments.
        return buildHeader((byte[])null, (byte[])null);
    }

    /**
     * Uses the short form below 128; otherwise 0x81, 0x82 or 0x83 followed by 1 to 3 length bytes.
     * E.g. 200 gives tag 81 C8, and 300 gives tag 82 01 2C.
     */
    private static byte[] derHeader(int tag, int length) {
        if (length < 0x80)
            return new byte[] { (byte)tag, (byte)length };
        if (length < 0x100)
            return new byte[] { (byte)tag, (byte)0x81, (byte)length };
        if (length < 0x10000)
            return new byte[] { (byte)tag, (byte)0x82, (byte)(length >> 8), (byte)length };
        return new byte[] { (byte)tag, (byte)0x83, (byte)(length >> 16), (byte)(length >> 8), (byte)length };
    }


    /**
     * One-way: no setter turns the message time back on.
     */
    public void setOmitMessageTime() {
        this.omitMessageTime = true;
    }

    /**
     * Allows changing the cmp message type on fly
     * @param messageType cmp message type
     */

    public void setMessageType(int messageType) {
        // The next header, body and protection built all follow the new type.
        this.messageType = messageType;
    }

    /**
     * Allows setting the basic CMP parameters such as message type and the PBM MAC parameters
     * @param messageType the CMP message type
     * @param senderKid the PBM shared key identifier
     * @param macKey the PBM shared key
     */
    public void configure(int messageType, byte[] senderKid, byte[] macKey) {
        // macKey is what encodeMessage, and sendMessage without a PIN, use as the protection key.
        this.messageType = messageType;
        this.senderKid = senderKid;
        this.macKey = macKey;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    /**
     * Each call appends one entry with no duplicate check; null data leaves the entry's value
     * absent.
     */
    public void addGeneralInfo(String info, byte[] data) {
        ObjectIdentifier it = new ObjectIdentifier("it");
        it.setValue((Object)info);
        InfoTypeAndValue itav = new InfoTypeAndValue("itav");
        itav.setInfoType(it);
        if (data != null) {
            HexPayload iv = new HexPayload("iv");
            iv.setData((Object)data);
            itav.setInfoValue(iv);
        }
        if (generalInfo == null)
            generalInfo = new Vector();
        generalInfo.add(itav);
    }
    /**
     * Allows setting the private key for the protected part signing
     * @param key the private key
     */
    public void setProtectionKey(PrivateKey key) {
        // Used by protectMessage whenever it is given a null key.
        this.protectionPrivateKey = key;
    }


    public void setCertKeyPair(PrivateKey key, PublicKey pub) {
        this.certPrivateKey = key;
        this.certPublicKey = pub;
    }


    public void sendMessage(SignedDataParser parser, byte[] pin) throws IOException {
        // Forces type 19, and the instance keeps that type afterwards.
        messageType = 19;
        // The parser's signature bytes become the sender nonce and its TBS bytes the recipient
        // nonce.
        PkiHeader header = buildHeader(parser.getSignatureBytes(), parser.getTbsBytes());
        PkiBody body = buildPkiBody();
        byte[] pm;
        // A PIN replaces macKey: its HexCodec text, lower-cased, is turned into bytes with the
        // platform default charset.
        if (pin != null)
            pm = protectMessage(header, body, HexCodec.encode(pin).toLowerCase().getBytes());
        else
            pm = protectMessage(header, body, macKey);
        // Writes to the streams opened by an earlier sendAndReceive, then closes both.
        outStream.write(wrapAsn1Sequence(pm));
        outStream.flush();
        outStream.close();
        inStream.close();
    }

    public void setSigningCert(EncodedCertificate cert) {
        this.signingCert = cert;
    }


    public void setCertificateEvidence(app.core.EncodedCertificate cert, String evidenceString, byte[] IDN) {
        this.evidenceCert = cert;

        OctetStringValue ev = new OctetStringValue("ev");
        byte[] pt;
        // With an identifier string, the plaintext is a structure holding a double SHA-256 hash of
        // (identifier, random) plus the random value; without one, IDN itself is encrypted.
        if (evidenceString != null) {
            Asn1Builder e = new Asn1Builder("vid");
            OctetStringValue m = new OctetStringValue("virtualVID");
            AlgorithmIdentifier ha = AlgorithmIdentifier.create("ha", "2.16.840.1.101.3.4.2.1");
            MessageDigest digest = null;
            try {
                digest = MessageDigest.getInstance("SHA-256");
            } catch (NoSuchAlgorithmException e1) {
                e1.printStackTrace();
            }

            PrintableStringValue idn = new PrintableStringValue("idn", evidenceString);
            IdnRandomSequence hc = new IdnRandomSequence("HashContent");
            hc.setIdentifier(idn);
            BitStringValue2 bs = new BitStringValue2("bs", IDN);
            hc.setRandomNumber(bs);
            // MessageDigest resets after digest, so the second call hashes only the 32-byte first
            // result.
            byte[] hd = digest.digest(hc.encode());
            byte[] d = digest.digest(hd);
            m.setValue(d);
            e.setHashAlg(ha);
            e.setEncryptedVid(m);

            SignedRequest ec = new SignedRequest("ec");
            ec.setVid(e);
            ec.setRandomNum(bs);
            pt = ec.encode();
        }
        else {
            pt = IDN;
        }

        ev.setValue(pt);
        // The RSA key is built from the bytes that cert.getSignature() returns.
        byte[] modulus = cert.getSignature();
        RsaPublicKey pk = new RsaPublicKey(modulus);
        byte[] epv = CryptoUtil.encryptRsa(pk, pt);
        evidence = new VidRequestMessage("evid");

        AlgorithmIdentifier a = AlgorithmIdentifier.create("vha", "2.16.840.1.101.3.4.2.1");
        byte[] t = a.encode();
        // A 0xa1 tag and one length byte wrap the encoded algorithm identifier; 0xa2 does the same
        // below.
        byte[] hx = ByteArrays.concat(new byte[] { (byte)0xa1,(byte)t.length }, t);
        HexPayload h = new HexPayload("a");
        h.setData((Object)hx);
        evidence.setVidHashAlg(h);

        a = AlgorithmIdentifier.create("vea", "1.2.840.113549.1.1.1");
        t = a.encode();
        hx = ByteArrays.concat(new byte[] { (byte)0xa2 ,(byte)t.length }, t);
        h = new HexPayload("a");
        h.setData((Object)hx);
        evidence.setVidEncAlg(h);

        String issuerName = cert.getIssuerName();
        DistinguishedName dn = new DistinguishedName("n");
        dn.parseDn(issuerName);
        IssuerAndSerial iss = new IssuerAndSerial("i");
        iss.setIssuer(dn.getName());
        iss.setSerialNumber(new   SerialNumber("s", cert.getSerialNumber()));

        t = iss.encode();
        // derHeader is used here because the issuer-and-serial encoding can exceed the short
        // length form.
        hx = ByteArrays.concat(derHeader(0xa3, t.length), t);
        h = new HexPayload("a");
        h.setData((Object)hx);
        evidence.setCertId(h);

        OctetStringValue cx = new OctetStringValue("o", epv);
        evidence.setEncryptedVid(cx);
    }

    public void setTransactionId(byte[] transactionId) {
        this.transactionId = transactionId;
    }

    public void setNewCertKeyPair(PrivateKey private2, PublicKey public2) {
        this.newCertPrivateKey = private2;
        this.newCertPublicKey = public2;
    }

    public void setSenderKid(byte[] skid) {
        this.senderKid  = skid;
    }

    public void setPbmParameters(byte[] salt, int itCount) {
        this.salt = salt;
        this.iterationCount = itCount;
    }
    /**
     *
     * @return The encoded response message from the CMP server as raw data
     * @throws IOException
     */

    public byte[] sendAndReceive(String host, int port, byte[] data) throws IOException {
        // The socket opens on the first call only; later calls reuse its streams, so host and port
        // are then ignored.
        if (outStream == null || inStream == null) {
            Socket socket = new Socket(host, port);
            outStream = new BufferedOutputStream(socket.getOutputStream());
            inStream = new BufferedInputStream(socket.getInputStream());
        }
        outStream.write(wrapAsn1Sequence(data));
        outStream.flush();
        return readMessage(inStream);
    }

    public void setFreeText(String text) {
        this.freeText = text;
    }


    /**
     * Builds header, body and protection from the current settings, keyed with macKey; the result
     * is what sendAndReceive takes as data.
     */
    public byte[] encodeMessage() {
        return protectMessage(buildEmptyHeader(), buildPkiBody(), macKey);
    }
}
