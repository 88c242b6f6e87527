/*
 * Static helpers that ask the PackageManager about the calling app's own package: manifest
 * meta-data, activity resolution, package info, version code, package name, and a hash of the
 * signing certificate. A NameNotFoundException is turned into a null result rather than thrown.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class PackageUtils {

    private static final String TAG = PackageUtils.class.getCanonicalName();

    /**
     * Returns null when the lookup fails, when the package has no meta-data bundle, or when the
     * key is absent or does not hold a string.
     */
    public static String getMetaDataString(Context context, String metaDataKey) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai == null) {
                return null;
            }

            Bundle metaData = ai.metaData;
            if (metaData != null) {
                return metaData.getString(metaDataKey);
            }
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        return null;
    }

    public static ResolveInfo resolveActivity(Context context, Intent intent) {
        // Uses no extra flags and returns null when no activity matches the intent.
        return context.getPackageManager().resolveActivity(intent, 0);
    }

    public static PackageInfo getPackageInfo(Context context) {
        return getPackageInfoWithFlags(context, 0);
    }

    /**
     * extraFlags decides which optional parts, such as signatures, are filled in; a failed lookup
     * is logged as a warning and yields null.
     */
    public static PackageInfo getPackageInfoWithFlags(Context context, int extraFlags) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(),
                    extraFlags);
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "Unable to get PackageInfo", e);
            return null;
        }
    }

    /**
     * Reads versionCode from the same flagless lookup as getPackageInfo.
     */
    public static int getVersionCode(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        return packageInfo.versionCode;
    }

    public static String getPackageName(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        return packageInfo.packageName;
    }

    /**
     * Returns the Base64 text, without line breaks, of a digest of the first signature; the loop
     * moves past a signature only when the digest algorithm is unavailable, and then null results.
     */
    public static String getSignatureHash(Context context) {
        PackageInfo packageInfo = getPackageInfoWithFlags(context, PackageManager.GET_SIGNATURES);
        if (packageInfo == null) {
            return null;
        }
        for (Signature signature : packageInfo.signatures) {
            try {
                // "SHA" is the standard Java alias for SHA-1.
                MessageDigest digest = MessageDigest.getInstance("SHA");
                digest.update(signature.toByteArray());
                return Base64.encodeToString(digest.digest(), Base64.NO_WRAP);
            } catch (NoSuchAlgorithmException e) {
                Log.w(TAG, "Unable to get MessageDigest. signature=" + signature, e);
            }
        }
        return null;
    }
}
