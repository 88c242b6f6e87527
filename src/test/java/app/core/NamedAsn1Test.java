package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.math.BigInteger;
import java.util.Vector;
import org.junit.Test;

/** The named-field DER family: structures the CMP and CMS jobs build and read. */
public class NamedAsn1Test {

    /** A CMP kur body as CmpClient builds it: one CertReqMsg with a subject, and a signature POP. */
    private static PkiBody keyUpdateRequest() {
        DistinguishedName dn = new DistinguishedName();
        dn.parseDn("cn=csr,o=pki,c=kr");
        byte[] name = dn.getName().encode();
        HexPayload subject = new HexPayload("s");
        subject.setData((Object) ByteArrayUtils.concat(new byte[] {(byte) 0xa5, (byte) name.length}, name));
        CertTemplate template = new CertTemplate("certTemplate");
        template.setSubject(subject);
        CertRequest cr = new CertRequest("cr");
        cr.setCertReqId(new AsnInteger("ver", "7"));
        cr.setCertTemplate(template);

        PopoSigned psk = new PopoSigned("psk");
        psk.setAlgorithm(AlgorithmIdentifier.create("ai", "1.2.840.113549.1.1.11"));
        psk.setSignature(new BitStringValue2("bs", new byte[] {1, 2, 3}));
        psk.encode();
        KeyUsage pop = new KeyUsage("pop");
        pop.setPopoSignature(psk);
        pop.setSelectedIndex(1);

        CertReqMessage crm = new CertReqMessage("crm");
        crm.setCertReq(cr);
        crm.setPop(pop);
        SignedCertRequests crms = new SignedCertRequests("crms");
        crms.addComponent(crm);
        crms.setTagClass((byte) -128); // CmpClient tags the content with its message type
        crms.setTagNumber(7);
        PkiBody body = new PkiBody("pkiBody");
        body.setContent(crms);
        return body;
    }

    @Test
    public void certRequestEncodesAsCrmfAndDecodesBack() throws Exception {
        byte[] der = keyUpdateRequest().encode();

        // read with the stream family: kur [7] { CertReqMessages { CertReqMsg } }
        TaggedObject kur = (TaggedObject) new Asn1InputStream(der).readObject();
        assertEquals(7, kur.getTagNo());
        Asn1Sequence msgs = (Asn1Sequence) kur.getBaseObject();
        assertEquals(1, msgs.size());
        Asn1Sequence msg = (Asn1Sequence) msgs.getObjectAt(0);
        Asn1Sequence certReq = (Asn1Sequence) msg.getObjectAt(0);
        assertEquals(BigInteger.valueOf(7), ((IntegerType) certReq.getObjectAt(0)).getValue());
        Asn1Sequence template = (Asn1Sequence) certReq.getObjectAt(1);
        assertEquals(1, template.size()); // absent optional fields are left out
        TaggedObject subject = (TaggedObject) template.getObjectAt(0);
        assertEquals(5, subject.getTagNo());
        Asn1Sequence rdns = (Asn1Sequence) subject.getBaseObject();
        assertEquals(3, rdns.size());
        Asn1Sequence atv = (Asn1Sequence) ((AsnSet) rdns.getObjectAt(0)).getObjects().nextElement();
        assertEquals("2.5.4.6", ((Asn1Identifier) atv.getObjectAt(0)).getValue());
        TaggedObject pop = (TaggedObject) msg.getObjectAt(1);
        assertEquals(1, pop.getTagNo());
        Asn1Sequence popo = (Asn1Sequence) pop.getBaseObject();
        assertEquals("1.2.840.113549.1.1.11", ((Asn1Identifier) ((Asn1Sequence) popo.getObjectAt(0)).getObjectAt(0)).getValue());

        // and with the named-field decoders
        PkiBody back = new PkiBody("body");
        back.decode(der);
        assertEquals(7, back.getType());
        Vector reqs = (Vector) ((SignedCertRequests) back.getContent(7)).getValue();
        assertEquals(1, reqs.size());
    }

    @Test
    public void objectIdentifierUnderArcTwoReadsItsMultiByteFirstSubidentifier() {
        // X.690's example 2.999.3: the first subidentifier 999 + 80 takes two bytes
        ObjectIdentifier oid = new ObjectIdentifier("oid");
        oid.decode(new byte[] {6, 3, (byte) 0x88, 0x37, 3});
        assertEquals("2.999.3", oid.getValue());
    }

    @Test
    public void x509CertificateGivesTheSignerIdentifier() throws Exception {
        java.security.cert.X509Certificate x509 = Asn1StreamTest.certificateWithPolicies("1.2.3.4");
        // as SignedDataBuilder.setCertificate: issuer and serial of the signer's certificate
        Certificate2 cert = new Certificate2("cert");
        cert.decode(x509.getEncoded());
        IssuerSerialSelector sid = new IssuerSerialSelector("iasn");
        sid.setSerialNumber(cert.getTbsCertificate().getSerialNumber());
        sid.setIssuer(cert.getTbsCertificate().getIssuer());
        byte[] issuer = x509.getIssuerX500Principal().getEncoded();
        byte[] expected = ByteArrayUtils.concat(ByteArrayUtils.concat(new byte[] {0x30, (byte) (issuer.length + 3)}, issuer),
                new byte[] {2, 1, 10});
        assertArrayEquals(expected, sid.encode());
        assertEquals("cn=test,o=pki,c=KR", DistinguishedName2.toDnString(cert.getTbsCertificate().getIssuer(), false));
    }

    @Test
    public void dnWithAnEmailAddressGetsNoLocality() {
        DistinguishedName2 dn = new DistinguishedName2("sdn");
        dn.parseDn("C=KR,O=pki,CN=test,EMAILADDRESS=test@pki.kr", true);
        assertEquals("cn=test,o=pki,c=KR", DistinguishedName2.toDnString(dn.getName(), false));
    }

    @Test
    public void timeReadsAGeneralizedTimeChoice() {
        // a validity date from 2050 on is a GeneralizedTime
        byte[] der = new byte[17];
        der[0] = 24;
        der[1] = 15;
        System.arraycopy("20500101000000Z".getBytes(), 0, der, 2, 15);
        Time time = new Time("notAfter");
        time.decode(der);
        assertEquals("20500101000000Z", new String(time.getContents()));
    }

    @Test
    public void pbes2KeyParametersDecodeAsPbeCipherReadsThem() throws Exception {
        // an NPKI-style signPri.key: PBES2, PBKDF2 without keyLength and prf, SEED-CBC with an IV
        byte[] salt = {1, 2, 3, 4, 5, 6, 7, 8};
        byte[] iv = new byte[16];
        iv[15] = 9;
        org.bouncycastle.asn1.pkcs.PBES2Parameters pbes2 = new org.bouncycastle.asn1.pkcs.PBES2Parameters(
                new org.bouncycastle.asn1.pkcs.KeyDerivationFunc(org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers.id_PBKDF2,
                        new org.bouncycastle.asn1.pkcs.PBKDF2Params(salt, 1024)),
                new org.bouncycastle.asn1.pkcs.EncryptionScheme(new org.bouncycastle.asn1.ASN1ObjectIdentifier("1.2.410.200004.1.4"),
                        new org.bouncycastle.asn1.DEROctetString(iv)));
        byte[] der = new org.bouncycastle.asn1.pkcs.EncryptedPrivateKeyInfo(
                new org.bouncycastle.asn1.x509.AlgorithmIdentifier(org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers.id_PBES2, pbes2),
                new byte[] {42, 43}).getEncoded("DER");

        EncryptedPrivateKeyInfo epki = new EncryptedPrivateKeyInfo("pbe");
        epki.decode(der);
        assertArrayEquals(new byte[] {42, 43}, (byte[]) epki.getEncryptedData().getValue());
        AlgorithmIdentifier encAlg = epki.getEncryptionAlgorithm();
        assertEquals("1.2.840.113549.1.5.13", encAlg.getAlgorithm().getValue());
        Pbes2Parameters params = new Pbes2Parameters("pbes2-params");
        params.decode(encAlg.getParameters().getBytes());
        AlgorithmIdentifier kdf = params.getKeyDerivationFunc();
        assertEquals("1.2.840.113549.1.5.12", kdf.getAlgorithm().getValue());
        PbeParameters pbkdf2 = new PbeParameters("pbkdf2-params");
        pbkdf2.decode(kdf.getParameters().getBytes());
        assertArrayEquals(salt, (byte[]) pbkdf2.getSalt().getValue());
        assertEquals(BigInteger.valueOf(1024), pbkdf2.getIterationCount().getValue());
        assertEquals(null, pbkdf2.getKeyLength().getValue());
        assertEquals(null, pbkdf2.getPrf().getAlgorithm().getValue());
        AlgorithmIdentifier scheme = params.getEncryptionScheme();
        assertEquals("1.2.410.200004.1.4", scheme.getAlgorithm().getValue());
        OctetStringValue cbcParams = new OctetStringValue("cbc-params");
        cbcParams.decode(scheme.getParameters().getBytes());
        assertArrayEquals(iv, (byte[]) cbcParams.getValue());
    }

    @Test
    public void setOfEncodesItsElementsInDerOrder() {
        // DER sorts a SET OF by unsigned bytes, so 0x7f comes before 0x80
        SetOf set = new SetOf("set", new OctetStringValue("any"));
        set.addComponent(new OctetStringValue("high", new byte[] {(byte) 0x80}));
        set.addComponent(new OctetStringValue("low", new byte[] {0x7f}));
        assertArrayEquals(new byte[] {0x31, 6, 4, 1, 0x7f, 4, 1, (byte) 0x80}, set.encode());
    }

    @Test
    public void headerDecodeSkipsAbsentOptionalFields() {
        PkiHeader header = new PkiHeader("header");
        header.setPvno(new AsnInteger("pvno", "2"));
        TextString rfcName = new TextString("rfcName");
        rfcName.setText((Object) "PKI");
        GeneralName sender = new GeneralName("sender");
        sender.setRfc822Name(rfcName);
        header.setSender(sender, 1);
        GeneralName recipient = new GeneralName("recipient");
        recipient.setRfc822Name(rfcName);
        header.setRecipient(recipient, 1);
        header.setSenderNonce(new OctetStringValue("sn", new byte[] {1, 2}));
        header.setRecipNonce(new OctetStringValue("rn", new byte[] {3, 4, 5}));
        byte[] der = header.encode();

        // messageTime .. transactionID ([0]..[4]) are absent; the nonces are [5] and [6]
        PkiHeader back = new PkiHeader("back");
        back.decode(der);
        assertArrayEquals(new byte[] {1, 2}, (byte[]) back.getSenderNonce().getValue());
        assertArrayEquals(new byte[] {3, 4, 5}, (byte[]) back.getRecipNonce().getValue());

        // a header built for the CMP2000 order leaves this one's order alone
        header.setTransactionID(new OctetStringValue("tid", new byte[] {7}));
        der = header.encode();
        new PkiHeader("cmp2000", true);
        assertArrayEquals(der, header.encode());
    }
}
