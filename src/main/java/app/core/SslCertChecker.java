/*
 * Verifies a server's TLS certificate by sending 32 random bytes and checking that the server
 * sends them back encrypted under a key derived from the certificate it presented. The caller
 * first sets the server URL, which also creates the SecureRandom. checkSslCertificate then opens
 * an HTTPS connection and picks the certificate whose subject matches the host. It hashes that
 * certificate with SHA-256 into SEED key and IV material and tries to decrypt each '|'-separated
 * segment of the reply. The method returns one of the codes listed above it.
 */
package app.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLHandshakeException;

public class SslCertChecker {
    String userAgent;
    Random random;
    /**
     * Read timeout in milliseconds (30 seconds); no connect timeout is set.
     */
    int timeout = 30 * 1000;
    private String serverUrl;

    public void setServerUrl(String strServerUrl) {
        serverUrl = strServerUrl;
        // random is created only here, so setServerUrl must run before checkSslCertificate, which
        // calls random.nextBytes.
        random = new SecureRandom();
    }

    // Result codes: 2100 ok, 2101 certificate not found or handshake failed,
    // 2102 echoed data mismatch, 2103 other error
    public int checkSslCertificate() {
        try {

            byte[] randomBytes = new byte[32];
            random.nextBytes(randomBytes);

            // The random bytes go to the server Base64-encoded and URL-encoded, as query
            // parameters appended to serverUrl.
            URL url = new URL(this.serverUrl + "?CODEGUARD_CMD=2100&SSLCHECK_PARAM="
                    + URLEncoder.encode(Base642.encode(randomBytes)));

            byte[] randomPlain;
            // SSL 인증서 체크
            if (this.serverUrl.startsWith("https")) {

                HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
                if (userAgent != null)
                {
                    connection.setRequestProperty("User-Agent", userAgent);
                }

                connection.setReadTimeout(timeout);

                connection.connect();

                String encResult = "";
                Certificate[] certs;
                BufferedReader br = null;
                try {
                    // Certificates are taken after connect and before the body is read. The
                    // finally block closes the reader and disconnects even when reading fails; an
                    // IOException raised here maps to 2103 below.
                    certs = connection.getServerCertificates();
                    br = new BufferedReader(new InputStreamReader(connection.getInputStream(), "EUC-KR"));
                    String readLine = null;

                    while ((readLine = br.readLine()) != null) {
                        // Lines are joined with no separator between them and decoded as EUC-KR.
                        encResult += readLine;
                    }
                } finally {
                    if (br != null) {
                        br.close();
                    }
                    connection.disconnect();
                }

                String[] plainText = encResult.split("\\|");
                X509Certificate targetCert = null;
                String host = url.getHost();
                for (int i = 0; i < certs.length; i++) {
                    X509Certificate x509 = (X509Certificate) certs[i];
                    String subject = x509.getSubjectDN().toString();
                    // A certificate matches when its subject DN contains the host, or contains a
                    // wildcard built from the part of the host after the first dot: for host a.b.c
                    // the code looks for *.b.c. The first match wins.
                    if (subject.indexOf(host) != -1
                            || (host.indexOf('.') > 0 && subject.indexOf("*" + host.substring(host.indexOf('.'))) != -1)) {
                        targetCert = (X509Certificate) certs[i];
                        break;
                    }
                }

                if (targetCert != null) {
                    byte[] keyIv;
                    try {
                        // The SHA-256 digest (32 bytes) of the certificate's encoding is the only
                        // key source: both the SEED key and the IV are cut from it, so the server
                        // must derive them from the same certificate.
                        keyIv = MessageDigest.getInstance("SHA256").digest(targetCert.getEncoded());
                        SecretKeySpec keySpec = new SecretKeySpec(ByteArrays.copyRange(keyIv, 0, 16), "SEED");
                        IvParameterSpec ivParameterSpec = new IvParameterSpec(ByteArrays.copyFrom(keyIv, 16));

                        for (int i = 0; i < plainText.length; i++) {
                            // A new cipher is built and initialised for each segment, so a segment
                            // that fails leaves no cipher state behind for the next one.
                            CipherWrapper cipher = CipherWrapper.getInstance("SEED/CBC/PKCS5");
                            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivParameterSpec);
                            byte[] decoded;
                            byte[] encrypted;
                            try {
                                encrypted = Base642.decode(plainText[i]);
                            } catch (Exception e) {
                                // Segments that are not valid Base64, fail to decrypt or are too
                                // short to trim are skipped, and the check moves on to the next
                                // segment.
                                continue;
                            }

                            try {
                                decoded = cipher.doFinal(encrypted);
                            } catch (Exception e) {
                                continue;
                            }

                            try {
                                // The decrypted bytes are trimmed at both ends, with copyFrom at 4
                                // and then copyRange ending at length - 4, before they are
                                // compared with the bytes that were sent.
                                byte[] uid = ByteArrays.copyFrom(decoded, 4);
                                randomPlain = ByteArrays.copyRange(uid, 0, uid.length - 4);
                            } catch (Exception e) {
                                continue;
                            }

                            if (ByteArrays.areEqual(randomBytes, randomPlain)) {
                                return 2100;
                            }
                        }

                        // Reaching this line means no segment matched. 2102 is also returned for
                        // any exception during key setup, such as an unknown digest or cipher
                        // name.
                        return 2102;
                    } catch (Exception e) {
                        e.printStackTrace();

                        return 2102;
                    }
                } else {
                    return 2101;
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();

            return 2103;
        } catch (SSLHandshakeException e) {
            e.printStackTrace();

            // A failed TLS handshake gets the same code as a certificate that was not found.
            return 2101;
        } catch (IOException e) {
            e.printStackTrace();

            return 2103;
        }

        return 2100;
    }

}
