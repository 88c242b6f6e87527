package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.CertificatePolicies;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.ExtensionsGenerator;
import org.bouncycastle.asn1.x509.PolicyInformation;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;
import org.junit.Test;

/** The DER-stream family: the reader the certificate-policy label and PBE parsing rest on. */
public class Asn1StreamTest {

    /** A self-signed RSA certificate carrying the given certificate policies. */
    static X509Certificate certificateWithPolicies(String... oids) throws Exception {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(1024);
        KeyPair kp = kpg.generateKeyPair();
        org.bouncycastle.asn1.x509.AlgorithmIdentifier sha256Rsa = new org.bouncycastle.asn1.x509.AlgorithmIdentifier(
                new ASN1ObjectIdentifier("1.2.840.113549.1.1.11"), DERNull.INSTANCE);
        V3TBSCertificateGenerator gen = new V3TBSCertificateGenerator();
        X500Name name = new X500Name("CN=test,O=pki,C=KR");
        gen.setSerialNumber(new org.bouncycastle.asn1.ASN1Integer(BigInteger.TEN));
        gen.setIssuer(name);
        gen.setSubject(name);
        gen.setStartDate(new Time(new Date(0)));
        gen.setEndDate(new Time(new Date(4102444800000L)));
        gen.setSignature(sha256Rsa);
        gen.setSubjectPublicKeyInfo(org.bouncycastle.asn1.x509.SubjectPublicKeyInfo.getInstance(kp.getPublic().getEncoded()));
        PolicyInformation[] infos = new PolicyInformation[oids.length];
        for (int i = 0; i < oids.length; i++)
            infos[i] = new PolicyInformation(new ASN1ObjectIdentifier(oids[i]));
        ExtensionsGenerator ext = new ExtensionsGenerator();
        ext.addExtension(Extension.certificatePolicies, false, new CertificatePolicies(infos));
        gen.setExtensions(ext.generate());
        TBSCertificate tbs = gen.generateTBSCertificate();
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(kp.getPrivate());
        signer.update(tbs.getEncoded("DER"));
        byte[] der = new org.bouncycastle.asn1.DERSequence(new org.bouncycastle.asn1.ASN1Encodable[] {
                tbs, sha256Rsa, new DERBitString(signer.sign())}).getEncoded("DER");
        return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
    }

    @Test
    public void readsCertificatePoliciesOfAnX509Certificate() throws Exception {
        X509Certificate cert = certificateWithPolicies("1.2.410.200004.5.2.1.2", "1.2.410.200005.1.1.4");
        // as CertificateInfo.getPolicies: unwrap the extension's OCTET STRING, then read PolicyInformation
        Asn1OctetString value = (Asn1OctetString) new Asn1InputStream(cert.getExtensionValue("2.5.29.32")).readObject();
        Asn1Sequence policies = (Asn1Sequence) new Asn1InputStream(value.getOctets()).readObject();
        List<String> ids = new ArrayList<>();
        for (Enumeration e = policies.getObjects(); e.hasMoreElements();)
            ids.add(PkiKeyInfo.getInstance(e.nextElement()).getIdentifier().getValue());
        assertEquals(List.of("1.2.410.200004.5.2.1.2", "1.2.410.200005.1.1.4"), ids);
    }

    @Test
    public void indefiniteLengthTagGivesTheOctetSegments() throws Exception {
        // [0] IMPLICIT constructed OCTET STRING in two segments, as PbeCipher.parseEncryptedData reads it
        byte[] ber = {(byte) 0xa0, (byte) 0x80, 4, 2, 1, 2, 4, 1, 0, 0, 0};
        TaggedObject tagged = (TaggedObject) new Asn1InputStream(ber).readObject();
        assertTrue(tagged.getBaseObject() instanceof ConstructedOctets);
        Enumeration e = ((ConstructedOctets) tagged.getBaseObject()).getEnumeration();
        assertEquals(2, ((DerOctetString) e.nextElement()).getOctets().length);
        assertEquals(0, ((DerOctetString) e.nextElement()).getOctets()[0]); // a zero byte inside content is data
        assertTrue(!e.hasMoreElements());
    }

    @Test
    public void oidAndSequenceEncodeBackToTheSameDer() throws Exception {
        byte[] der = {0x30, 0x0d, 0x06, 0x09, 0x2a, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xf7, 0x0d, 0x01, 0x01, 0x0b, 0x05, 0x00};
        Asn1Primitive seq = new Asn1InputStream(der).readObject();
        assertEquals("1.2.840.113549.1.1.11", AlgorithmId.getInstance(seq).getOid().getValue());
        assertTrue(java.util.Arrays.equals(der, seq.getEncoded()));
    }

    private static void assertFails(Class<? extends Exception> type, byte[] input) {
        try {
            new Asn1InputStream(input).readObject();
            fail("read " + input.length + " bytes without error");
        } catch (Exception e) {
            assertTrue(e.toString(), type.isInstance(e));
        }
    }

    @Test
    public void utf8StringWithAFourByteCharacterDecodes() throws Exception {
        // "a" and U+1F600 (F0 9F 98 80)
        Asn1Primitive s = new Asn1InputStream(new byte[] {0x0c, 0x05, 'a', (byte) 0xf0, (byte) 0x9f, (byte) 0x98, (byte) 0x80}).readObject();
        assertEquals("a\uD83D\uDE00", ((Utf8StringObject) s).getValue());
    }

    @Test
    public void shortOrMalformedInputIsRefused() throws Exception {
        assertFails(EOFException.class, new byte[] {0x30, 0x05, 0x02, 0x01});  // content cut short
        assertFails(EOFException.class, new byte[] {0x04});                   // no length
        assertFails(EOFException.class, new byte[] {0x04, (byte) 0x82, 0x01}); // length octets cut short
        assertFails(IOException.class, new byte[] {0x00, 0x00});              // end-of-contents outside BER
        assertFails(IOException.class, new byte[] {0x04, (byte) 0x80, 0, 0}); // indefinite primitive
        assertEquals(null, new Asn1InputStream(new byte[0]).readObject());
    }

    @Test
    public void wrongTagIsRefusedByTheTypedGetters() throws Exception {
        Asn1Primitive integer = new Asn1InputStream(new byte[] {0x02, 0x01, 0x05}).readObject();
        try {
            Asn1Sequence.getInstance(integer);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            PkiKeyInfo.getInstance(integer);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        Asn1Primitive octets = new Asn1InputStream(new byte[] {0x04, 0x01, 0x05}).readObject();
        try {
            IntegerType.getInstance(octets);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
