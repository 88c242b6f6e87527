/*
 * Computes a fingerprint of an installed package's signer: each signature is parsed as an X.509
 * certificate, and the certificate's encoded public key is hashed with SHA-256 and Base64-encoded.
 * When there are several signatures, only the value from the last one is returned.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class PackageCertHash
{
    public static String charsetName = "UTF-8";

    public static String getPackageCertHash(Context ctx, String packageName)
            throws PackageManager.NameNotFoundException
    {
        String signature = null;
        PackageManager pm = ctx.getPackageManager();
        // GET_SIGNATURES fills the signatures array read below; an unknown package name throws
        // NameNotFoundException to the caller.
        PackageInfo pi = pm.getPackageInfo(packageName,
                PackageManager.GET_SIGNATURES);
        Signature[] signatures = pi.signatures;
        try
        {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            for (int i = 0; i < signatures.length; i++)
            {
                Signature oneSig = signatures[i];
                InputStream is = new ByteArrayInputStream(oneSig.toByteArray());
                X509Certificate cert = (X509Certificate) cf
                        .generateCertificate(is);
                // The hash covers the public key rather than the whole certificate, so a reissued
                // certificate with the same key gives the same value.
                byte[] sigBytes = cert.getPublicKey().getEncoded();
                MessageDigest md = MessageDigest.getInstance("SHA-256");
                byte[] digestBytes = md.digest(sigBytes);
                signature = Base64Codec.encode(digestBytes).trim();
            }
        }
        catch (Exception e)
        {
            // Any parse or digest failure is only printed; the method then returns the value from
            // an earlier signature, or null if none was computed.
            e.printStackTrace();
        }
        return signature;
    }
}
