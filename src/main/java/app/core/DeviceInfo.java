/*
 * Reads device and locale facts into constants once, at class load, and composes them into a
 * cached user-agent string.
 */
package app.core;

import android.os.Build;

import java.util.Locale;

public class DeviceInfo
{
    public static final int sdkVersion = Build.VERSION.SDK_INT;

    /**
     * For example, model "Pixel 7" becomes "PIXEL-7".
     */
    public static final String deviceModel = Build.MODEL.replaceAll("\\s", "-").toUpperCase();

    public static final String languageCode = Locale.getDefault().getLanguage().toLowerCase();

    public static final String countryCode = Locale.getDefault().getCountry().toUpperCase();

    /**
     *  Cached description of the SDK, OS, language and device
     */
    private static String cachedUserAgent = null;
    public static String getUserAgent()
    {
        // The string is built on first use. Concurrent first calls just build the same string.
        if (cachedUserAgent == null)
        {
            // For example: "sdk/1.0.45 os/android-33 lang/en-US device/PIXEL-7".
            cachedUserAgent =
                "sdk/1.0.45" + " " +
                "os/android-" + sdkVersion + " " +
                "lang/" + languageCode + "-" + countryCode + " " +
                "device/" + deviceModel;
        }
        return cachedUserAgent;
    }
}
