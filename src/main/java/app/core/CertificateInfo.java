/*
 * Wraps an X509Certificate and reads its fields and extensions, mostly by delegating to it. The
 * certificate comes from the constructor or from load, and one of these must run before any
 * getter, since each getter dereferences it. Extension readers unwrap the DER OCTET STRING that
 * getExtensionValue returns and cache a non-null result in a field. getCertificateType builds on
 * getPolicies to map a policy OID to a Korean category label. The name getters reformat
 * country-first DNs through DistinguishedName2.
 */
package app.core;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.NoSuchProviderException;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.cert.X509Extension;
import java.util.Date;
import java.util.Enumeration;

/**
 * A class representing the X509Certificate
 */
public class CertificateInfo {

    /**
     * Stays null until load or the one-argument constructor sets it.
     */
    X509Certificate certificate = null;

    /**
     * Lazily filled caches; a null result is not cached, so a missing extension is looked up again
     * on each call.
     */
    byte[] authorityKeyIdBytes = null;
    byte[] subjectKeyIdBytes = null;

    byte[] altNameBytes = null;

    String policyText = null;

    public CertificateInfo() {
    }

    public CertificateInfo(X509Certificate cert) {
        this.certificate = cert;
    }

    /**
     * Reads the outer OCTET STRING from the raw extension value, then parses its contents as the
     * extension's own ASN.1 object; an IOException becomes a CertPathValidatorException naming the
     * extension.
     */
    private Asn1Primitive parseExtension(String name, byte[] octetString)
            throws CertPathValidatorException {
        try {
            Asn1OctetString str = (Asn1OctetString) new Asn1InputStream(
                    octetString).readObject();
            return new Asn1InputStream(str.getOctets())
                    .readObject();
        } catch (IOException e) {
            throw new CertPathValidatorException(
                    "exception processing extension " + name);
        }
    }

    private Asn1Primitive getExtension(X509Extension ext, String oid)
            throws CertPathValidatorException {
        // A certificate without the extension yields null rather than an exception.
        byte[] octs = ext.getExtensionValue(oid);
        if (octs == null) {
            return null;
        }
        return parseExtension(oid, octs);
    }

    public X509Certificate getX509() {
        return certificate;
    }

    public int getVersion() {
        return certificate.getVersion();
    }

    public byte[] getSubjectAltName() {

        if (altNameBytes != null)
            return altNameBytes;

        int index = 0;

        byte[] altName = certificate.getExtensionValue("2.5.29.17");

        if (altName != null) {
            // value after the encoded OID 1.2.410.200004.10.1.1; its length byte sits at offset 10
            index = ByteArrays.indexOf(altName, HexCodec.decode("2A831A8C9A440A0101"));
            // Copying starts just past the length byte at index+10: a match at 20 reads the length
            // at 30 and, if that byte is 12, copies the range from 31 to 43.
            if (index >= 0)
                altNameBytes = ByteArrays.copyRange(altName, index + 11,
                        index + 11 + altName[index + 10]);
        }

        return altNameBytes;
    }

    public String getSigAlgName() {
        return this.certificate.getSigAlgName();
    }

    public byte[] getSubjectKeyIdentifier() {

        if (this.subjectKeyIdBytes == null) {

            subjectKeyIdBytes = certificate.getExtensionValue("2.5.29.14");

            if (subjectKeyIdBytes != null) {
                OctetStringValue val1 = new OctetStringValue("extValue");
                val1.decode(subjectKeyIdBytes);
                OctetStringValue val2 = new OctetStringValue("keyId");
                val2.decode((byte[]) val1.getValue());
                subjectKeyIdBytes = (byte[]) val2.getValue();
            }
        }
        return subjectKeyIdBytes;
    }

    public String getCertificateType() {

        // Several policies come back comma-joined, which none of the single-OID comparisons below
        // match, so such a certificate falls through to the final default label.
        String type = getPolicies();

        // With no policy extension, the label for a private certificate is returned.
        if (type == null)
            return "사설";

        // Each branch groups the policy OIDs of one category; the credit-card label is returned by
        // two separate branches.
        if (type.equals("1.2.410.200004.5.2.1.1")
                || type.equals("1.2.410.200004.5.1.1.7")
                || type.equals("1.2.410.200005.1.1.5")
                || type.equals("1.2.410.200004.5.3.1.2")
                || type.equals("1.2.410.200012.1.1.3")
                || type.equals("1.2.410.200004.2.3")) {
            return "범용기업";
        } else if (type.equals("1.2.410.200004.5.2.1.2")
                || type.equals("1.2.410.200004.5.1.1.5")
                || type.equals("1.2.410.200005.1.1.1")
                || type.equals("1.2.410.200004.5.3.1.9")
                || type.equals("1.2.410.200004.5.4.1.1")
                || type.equals("1.2.410.200012.1.1.1")
                || type.equals("1.2.410.200004.2.1")
                || type.equals("1.2.410.200004.2.2")) {
            return "범용개인";
        } else if (type.equals("1.2.410.200004.5.2.1.7.1")
                || type.equals("1.2.410.200005.1.1.4")
                || type.equals("1.2.410.200004.5.4.1.101")
                || type.equals("1.2.410.200012.1.1.101")) {
            return "은행개인";
        } else if (type.equals("1.2.410.200004.5.2.1.7.2")
                || type.equals("1.2.410.200004.5.1.1.9")
                || type.equals("1.2.410.200004.5.4.1.102")
                || type.equals("1.2.410.200012.1.1.103")) {
            return "증권";
        } else if (type.equals("1.2.410.200004.5.2.1.7.3")
                || type.equals("1.2.410.200004.5.1.1.9.2")
                || type.equals("1.2.410.200005.1.1.6.2")
                || type.equals("1.2.410.200004.5.4.1.103")
                || type.equals("1.2.410.200012.1.1.105")) {
            return "신용카드";
        } else if (type.equals("1.2.410.200004.5.2.1.4")
                || type.equals("1.2.410.200004.2.5")) {
            return "신용카드";
        } else if (type.equals("1.2.410.200004.2.4")) {
            return "공공기관(범용)";
        } else if (type.equals("1.2.410.200004.2.21")) {
            return "서버(OCSP용)";
        } else if (type.equals("1.2.410.200004.2.22")) {
            return "서버(시점확인용)";
        } else if (type.equals("1.2.410.200004.2.101")) {
            return "특별등급";
        } else if (type.equals("1.2.410.200005.1.1.6.3")) {
            return "조달기업";
        } else if (type.equals("1.2.410.200005.1.1.2")) {
            return "은행기업";
        } else if (type.equals("1.2.410.200005.1.1.6.1")) {
            return "은행용";
        } else if (type.equals("1.2.410.100001.2.2.1")) {
            return "공무원서명";
        }
        return "일반인증서";

    }

    public String getIssuerName() {

        String issuer = certificate.getIssuerDN().toString();

        // DN strings that begin with the country are reparsed and reformatted through
        // DistinguishedName2; any other string is returned as the provider printed it.
        if (issuer.startsWith("C=")) {
            DistinguishedName2 dn = new DistinguishedName2("idn");
            dn.parseDn(issuer, true);
            issuer = DistinguishedName2
                    .toDnStringFormatted(dn.getName(), true, true);
        }

        return issuer;
    }

    public void load(InputStream input) throws CertificateException {

        try {
            // Prefers the BC provider; getInstance throws NoSuchProviderException before the
            // stream is read, so the fallback below still reads it from the start.
            CertificateFactory cf = CertificateFactory.getInstance("X.509",
                    "BC");

            certificate = (X509Certificate) cf.generateCertificate(input);
            certificate.getVersion();
        } catch (NoSuchProviderException noSuchProv) {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            certificate = (X509Certificate) cf.generateCertificate(input);
        }
    }

    public void load(String file) throws IOException, CertificateException {

        // The finally block closes the file whether parsing succeeds or throws.
        FileInputStream fis = new FileInputStream(file);
        try {
            load(fis);
        } finally {
            fis.close();
        }

    }

    public String getSubjectName() {

        String subject = certificate.getSubjectDN().toString();

        if (subject.startsWith("C=")) {
            DistinguishedName2 dn = new DistinguishedName2("sdn");
            dn.parseDn(subject, true);
            subject = DistinguishedName2
                    .toDnStringFormatted(dn.getName(), true, true);

        }

        return subject;

    }

    public Date getNotAfter() {
        return certificate.getNotAfter();
    }

    public Date getNotBefore() {
        return certificate.getNotBefore();
    }

    public BigInteger getSerialNumber() {
        return certificate.getSerialNumber();
    }

    public String getPolicies() {

        if (policyText != null) {
            return policyText;
        }

        if (certificate.getExtensionValue("2.5.29.32") != null) {

            try {

                Asn1Sequence certPols = (Asn1Sequence) getExtension(
                        certificate, "2.5.29.32");

                @SuppressWarnings("rawtypes")
                Enumeration e = certPols.getObjects();
                Asn1Identifier polId = null;

                // Each sequence element becomes a PkiKeyInfo whose identifier value is appended,
                // comma-separated, in extension order.
                while (e.hasMoreElements()) {

                    PkiKeyInfo s = PkiKeyInfo.getInstance(e.nextElement());
                    polId = s.getIdentifier();

                    if (policyText == null)
                        policyText = polId.getValue();
                    else {
                        policyText = policyText + "," + polId.getValue();
                    }
                }

            } catch (CertPathValidatorException e) {
                // A parse failure is only printed, and the method then returns whatever policyText
                // holds.
                e.printStackTrace();
            }
        }

        return policyText;
    }

    /**
     * get authority key identifier
     *
     */
    public byte[] getAuthorityKeyIdentifier() {

        if (this.authorityKeyIdBytes == null) {

            authorityKeyIdBytes = certificate.getExtensionValue("2.5.29.35");

            if (authorityKeyIdBytes != null) {
                OctetStringValue val1 = new OctetStringValue("extValue");
                val1.decode(authorityKeyIdBytes);

                AuthorityKeyIdentifierTemplate asSeq = new AuthorityKeyIdentifierTemplate(
                        "aki");
                asSeq.decode((byte[]) val1.getValue());

                authorityKeyIdBytes = (byte[]) asSeq.getKeyIdentifier().getValue();

            }

        }
        return authorityKeyIdBytes;
    }
}
