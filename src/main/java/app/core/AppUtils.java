/*
 * Static helpers for the app: random letter strings, path clean-up, version comparison, device and
 * memory reports as JSON strings, locale resolution and cache clearing. The locale methods work as
 * a chain. resolveLocale parses a code, builds candidate paths with localePath, probes them with
 * assetExists and applies the result with setLocale. setLocale also saves the language and
 * country, which currentLocale reads back on old API levels. Paths and the default locale come
 * from the shared MorpheusConfig singleton.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils
{
	/**
	 * Tag used only by the failure log in compareVersion.
	 */
	static String logTag = "Utils";
	
	/**
	 * Builds a string of length uppercase letters, each drawn independently and uniformly from A
	 * to Z with a new java.util.Random; a length of zero or less gives an empty string.
	 */
	static public String randomLetters( int length )
	{
		StringBuffer rndStr = new StringBuffer();

		Random rnd = new Random();
		String chset_full = "A,B,C,D,E,F,G,H,I,J,K,L,M,N,O,P,Q,R,S,T,U,V,W,X,Y,Z";
		// Splitting on commas yields the 26 single-letter strings that nextInt indexes.
		String[] charset = chset_full.split(",");

		for( int i=0; i<length; i++ )
			rndStr.append( charset[ rnd.nextInt(charset.length) ] );

		return rndStr.toString();
	}

	/**
	 * Collapses '.' and '..' segments by walking from the last segment to the first and prepending
	 * the kept ones, so each run of '..' skips that many earlier segments. Example: for a/b/../c,
	 * c is kept as /c, the '..' skips b and a is prepended, giving a/c; an empty path returns an
	 * empty string.
	 */
	public static String relativePath(String path) {
		// '/'단위로 나눔.
		String[] tmpAry = path.split("/");

		// 앞이랑 붙여줄 string 변수.
		String returnString = "";

		if (tmpAry.length > 0) {
			int tmpCount; // 처리 숫자(pass count)
			// 뒤에서부터 처리함.
			for (int i = tmpAry.length - 1; i>=0; i--) {
				// 'base_path/bbb/..' 이런 경우 '..' 는 지운다.
				if (tmpAry[i].equals("..") == true) {
					// After the inner while, i sits on the first segment the run cancels;
					// subtracting the run length lands before all cancelled ones, e.g.
					// a/b/c/../../d lands on a with c and b dropped.
					tmpCount = 1;

					// 앞쪽으로 이동하며 '..'가 아닌 항목이 나올 때까지 개수를 셈.
					while (i > 0 && tmpAry[--i].equals("..") == true) {
						tmpCount++;
					}

					// 제일 처음 문자열에 만나 loop를 탈출하였지만 여기서는 '.'를 검사해야함.
					if (tmpAry[i].equals(".") == true) {
						// '.'도 함께 건너뛰도록 +1을 함.
						tmpCount++;
					}

					// 센 횟수만큼 i를 앞으로 이동함.
					i -= tmpCount;
					// A run longer than the segments before it, as in a/../../b, leaves i
					// negative; the leftover leading separator is stripped so a relative input
					// gives b, not /b.
					if (i < 0) {
						// nothing is left before the '..' run, so a relative path stays relative
						if (tmpAry[0].length() > 0 && returnString.startsWith(File.separator)) {
							returnString = returnString.substring(1);
						}
						break;
					}
				}
				// If the landing segment is itself '..', i is bumped so the loop's decrement
				// revisits it as the start of a new run.
				if (tmpAry[i].equals("..") == true) {
					i++;
				} else if (tmpAry[i].equals(".") == true) {

				} else {
					// The first segment is prepended without a separator; when it is the empty
					// segment before a leading slash, the separator added for segment 1 stays in
					// front and keeps the result absolute.
					if (i == 0) {
						returnString = tmpAry[i] + returnString;
					} else {
						returnString = File.separator + tmpAry[i]
								+ returnString;
					}
				}
			}
		}
		return returnString;
	}

	/**
	 * Returns the text after the last '/', the whole path when there is none, and an empty string
	 * when the path ends with '/'; e.g. www/js/app.js gives app.js.
	 */
	public static String fileName(String path) {
		String filename = "";
		filename = path.substring(path.lastIndexOf("/") + 1);
		return filename;
	}

	/**
	 * Probes the key through JSONObject.get, which throws JSONException for a missing key, so each
	 * miss is logged through Log2 before false is returned.
	 */
	public static boolean hasJsonKey(JSONObject jsGet, String key) {
		try {
			jsGet.get(key);
			return true;
		} catch (JSONException e) {
			Log2.logException(e);
		}
		return false;
	}

	/**
	 * Collects MAC address, device id, app version, display size, model, SIM operator data, API
	 * level, phone number and a DEVINFO_SUPPORT object of telephone and camera flags into one JSON
	 * string. All puts share one try, so an exception partway keeps the keys already put and drops
	 * the rest; the string is returned either way.
	 */
	public static String deviceInfoJson(Context context) {
		JSONObject jsDevInfo = new JSONObject();

		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		
		WifiManager mWifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo mWifiInfo  = mWifiMgr.getConnectionInfo();
		
		PackageManager ptPmgr = context.getPackageManager();
		
		String macAddress="";
		// Colons are stripped so the address is stored without separators; a null address is
		// replaced by a fixed message.
		String tmpMacAddress = mWifiInfo.getMacAddress();
		if (tmpMacAddress!=null) {
			// Mac address exist.
			macAddress = tmpMacAddress.replaceAll(":", "");
		} else {
			macAddress = "Not Found Mac Address"; 
		}

		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);

			jsDevInfo.put("DEVINFO_MAC_ADDRESS", macAddress);
			jsDevInfo.put("DEVINFO_DEVICE_ID", telephonyManager.getDeviceId());
			jsDevInfo.put("DEVINFO_SOFTWARE_VERSION", packageInfo.versionName);
			jsDevInfo.put("DEVINFO_DISP_WIDTH", display.getWidth());
			jsDevInfo.put("DEVINFO_DISP_HEIGHT", display.getHeight());
			jsDevInfo.put("DEVINFO_MODEL", android.os.Build.MODEL);
			jsDevInfo.put("DEVINFO_COMM_BRAND",
					telephonyManager.getSimOperatorName());

			// A null or empty SIM operator is stored as an empty string.
			if ((telephonyManager.getSimOperator() == null)
					|| (telephonyManager.getSimOperator().length() <= 0)) {
				jsDevInfo.put("DEVINFO_COMM_MCCMNC", "");
			} else {
				/*
				 * The SIM operator is given as MCC (Mobile Country Code)
				 * followed by MNC (Mobile Network Code).
				 */
				jsDevInfo.put("DEVINFO_COMM_MCCMNC",
						telephonyManager.getSimOperator());
			}
			// The OS version is the numeric API level as a string, not the release name.
			jsDevInfo.put("DEVINFO_OS_VERSION",
					String.valueOf(android.os.Build.VERSION.SDK_INT));
			jsDevInfo.put("DEVINFO_PHONE_NUMBER",
					telephonyManager.getLine1Number());
			
			
			// The support flags are the strings "true" and "false", not JSON booleans, so readers
			// must compare text.
			JSONObject jsonSupport = new JSONObject();
			
			// PHONE_TYPE_NONE marks a device with no phone radio; every other phone type counts as
			// TELEPHONE true.
			if ( (telephonyManager.getPhoneType()) == TelephonyManager.PHONE_TYPE_NONE )
			{
				jsonSupport.put("TELEPHONE", "false");
			}
			else
			{
				jsonSupport.put("TELEPHONE", "true");
			}

			if( ptPmgr.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT))
			{
				jsonSupport.put("CAMERA_FRONT", "true");
			}
			else
			{
				jsonSupport.put("CAMERA_FRONT", "false");
			}
			
			if( ptPmgr.hasSystemFeature(PackageManager.FEATURE_CAMERA))
			{
				jsonSupport.put("CAMERA_BACK", "true");
			}
			else
			{
				jsonSupport.put("CAMERA_BACK", "false");
			}

			jsDevInfo.put("DEVINFO_SUPPORT", jsonSupport);
		}
		catch (Exception e) {
			Log2.logException(e);
		}
		return jsDevInfo.toString();
	}

	/**
	 * Reports the VM heap in whole KiB: totalMemory is the heap currently allocated and freeMemory
	 * the unused part of it, so 16384 total and 4096 free give mem_used 12288. On any exception a
	 * zero-filled object is built instead, and the result is logged under MEMORY before it is
	 * returned.
	 */
	public static String memoryInfoJson(Context context) {
		JSONObject jsMem = null;

		try {
			long totalMem = Runtime.getRuntime().totalMemory() / 1024;
			long freeMem = Runtime.getRuntime().freeMemory() / 1024;

			jsMem = new JSONObject();
			jsMem.put("mem_total", totalMem);
			jsMem.put("mem_used", totalMem - freeMem);
			jsMem.put("mem_free", freeMem);
		} catch (Exception e) {
			try {
				jsMem = new JSONObject();
				jsMem.put("mem_total", 0);
				jsMem.put("mem_used", 0);
				jsMem.put("mem_free", 0);
			} catch (Exception e1) {
				Log2.logException(e1);
			}
			Log2.logException(e);
		}
		Log2.info("MEMORY", jsMem.toString());
		return jsMem.toString();
	}

	/**
	 * Reads versionName of this package; if the package manager cannot find it, the empty string
	 * is returned.
	 */
	public static String appVersionName(Context context) {
		String mVersion = "";
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			mVersion = packageInfo.versionName;
			Log2.info("Application Info", "App version: " + mVersion);
		} catch (NameNotFoundException e) {
			Log2.info("Application Info", "Not Found Version Name");
		}
		return mVersion;
	}

	/**
	 * Compares dotted numeric versions segment by segment as integers: 1 means version1 is lower,
	 * -1 higher, 0 equal. 99 means a null argument or a segment that does not parse, such as an
	 * empty string, so callers must treat 99 apart. Example: 2.4 vs 2.10 gives 1 because 4 < 10,
	 * and 2.4 vs 2.4.0 gives 0 because extra zero segments are ignored.
	 */
	public static int compareVersion(String version1, String version2) {

		if (version1 == null || version2 == null) {
			return 99;
		}
		try {
			String[] arr_Version1 = version1.split("\\.");
			String[] arr_Version2 = version2.split("\\.");

			// All three branches set the shorter segment count, the span both versions share.
			int len_Version1 = 0;

			// determine the minimum length of the two versoin character array
			if (arr_Version1.length > arr_Version2.length)
				len_Version1 = arr_Version2.length;
			else if (arr_Version1.length < arr_Version2.length)
				len_Version1 = arr_Version1.length;
			else
				len_Version1 = arr_Version1.length;

			// compare each decimal point...
			// if a decimal point in version1 is smaller than version2,
			// return 1,
			// if a decimal point in version1 is larger than version2,
			// return -1,
			// Otherwise go and compare next decimal point...
			for (int i = 0; i < len_Version1; i++) {
				int val_Version1 = Integer.parseInt(arr_Version1[i]);
				int val_Version2 = Integer.parseInt(arr_Version2[i]);
				if (val_Version1 < val_Version2) {
					return 1;
				} else if (val_Version1 > val_Version2) {
					return -1;
				}
			}
			// now check the decimal points beyond the minimum length;
			// any non-zero one makes the longer version larger
			// forExample: compare 2.4 and 2.4.0
			// return 0

			if (arr_Version1.length > len_Version1) {
				// A non-zero extra segment in version1, as in 2.4.1 vs 2.4, makes version1 the
				// higher one.
				for (int j = len_Version1; j < arr_Version1.length; j++) {

					if (Integer.parseInt(arr_Version1[j]) > 0)
						return -1;
				}
			}

			if (arr_Version2.length > len_Version1) {
				for (int j = len_Version1; j < arr_Version2.length; j++) {

					if (Integer.parseInt(arr_Version2[j]) > 0)
						return 1;
				}
			}

			return 0;

		} catch (Exception e) {
			Log2.info(logTag, "compareToVersion Exception Error");
			return 99;
		}
	}

	/**
	 * Returns the configured locale in lower case as {language, country, combined}; en_US gives
	 * {en, us, en-us}, and with no country the combined value is just the language.
	 */
	public static String[] localeParts(Context context)
	{
		Locale locale = context.getResources().getConfiguration().locale;
		
		String strLang = locale.getLanguage().trim().toLowerCase();
		String strCountry = locale.getCountry().trim().toLowerCase();
		String strFull = strLang + (strCountry.equals("")?"":("-"+strCountry));
		
		return new String[] {strLang, strCountry, strFull};
	}
	
	/**
	 * Picks the lang.js to load for a code such as ko-kr or system. It tries the full code's path,
	 * then the language-only path, then the configured default locale, and finally the root
	 * lang.js. Every outcome applies a locale through setLocale: the requested one when its full
	 * or language file exists, otherwise the configured default.
	 */
	public static String resolveLocale(Activity activity, String locale)
	{
		String strLang = "";
		String strCountry = "";
		
		// locale must be non-null; trimming and lower-casing let inputs such as System or " KO-KR
		// " match.
		locale = locale.trim().toLowerCase();
		
		if ( locale.equals("system") )
		{
			String[] parts = AppUtils.localeParts(activity);
			
			strLang = parts[0];
			strCountry = parts[1];
			locale = parts[2];
		}
		else
		{
			int idx = locale.indexOf("-");
			
			if ( idx < 0 )
			{
				strLang = locale;
			}
			else
			{
				// Splitting at the first hyphen makes pt-br give language pt and country br.
				strLang = locale.substring(0, idx);
				strCountry = locale.substring(idx+1);
			}
		}
		
		Log2.info("WNLoadLocaleInfo", "Locale["+locale+"], strLang["+strLang+"], strCountry["+strCountry+"]");
		
		String strPath = AppUtils.localePath(activity, locale);

		if ( !AppUtils.assetExists(activity, strPath) )
		{
			strPath = AppUtils.localePath(activity, strLang);

			if ( !AppUtils.assetExists(activity, strPath) )
			{
				// fall back to the configured default locale
				AppUtils.setLocale(activity, MorpheusConfig.getInstance().languageCode, MorpheusConfig.getInstance().countryCode);
				
				// The combined code probed here is read back through localeParts after the default
				// has been applied, not taken from the request.
				strPath = AppUtils.localePath(activity, AppUtils.localeParts(activity)[2]);

				if ( !AppUtils.assetExists(activity, strPath) )
				{
					// With no locale file found, the root path without a locale folder is returned
					// unprobed.
					return AppUtils.localePath(activity, "");
				}
				return strPath;
			}
		}
		
		// Reached when the full or language-only file exists; the requested language and country
		// are applied even if only the language file was found.
		AppUtils.setLocale(activity, strLang, strCountry);
		
		return strPath;
	}

	/**
	 * Builds [externalRoot]/res/locales/<locale>/lang.js; the root prefix is left off in develop
	 * mode or on first run, and an empty locale drops the folder, giving /res/locales/lang.js.
	 * locale must be non-null.
	 */
	public static String localePath(Context context, String locale)
	{
		StringBuffer buffer = new StringBuffer();
		
		if ( !MorpheusConfig.getInstance().developMode && !MorpheusConfig.getInstance().isFirstExecuting )
		{
			buffer.append(MorpheusConfig.getInstance().externalRoot);
		}
		buffer.append( "/res/locales/" );
		if ( !locale.equals("") )
		{
			buffer.append( locale );
			buffer.append( "/" );
		}
		buffer.append( "lang.js" );
		
		Log2.info("WNLoadLocaleInfo", "LocalePath["+buffer.toString()+"]");
		return buffer.toString();
	}
	
	/**
	 * Cuts the path to start at res/, so any externalRoot prefix falls away and the rest is looked
	 * up in the APK assets; /res/locales/en/lang.js becomes res/locales/en/lang.js. The path must
	 * contain res/, because the substring call sits outside the try. Opening and closing the
	 * stream is the probe, and any exception means false.
	 */
	public static boolean assetExists(Context context, String filename)
	{
		filename = filename.substring(filename.indexOf("res/"));
		
		boolean exists = false; 
		try { 
			context.getAssets().open(filename).close(); 
			exists = true; 
		} catch (Exception e) { 
		} 
		
		return exists; 
	}

	/**
	 * Builds the Locale with an upper-cased country, or with the language only when country is
	 * null or empty. It sets that Locale as the JVM default and on the base context's resources,
	 * then saves lang and country as passed for currentLocale to restore.
	 */
	public static void setLocale(Activity activity, String lang, String country)
	{
		Locale locale;
		
		if ( country == null || country.equals("") )
			locale = new Locale(lang);
		else
			locale = new Locale(lang, country.toUpperCase());
		
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		activity.getBaseContext().getResources().updateConfiguration(config, activity.getBaseContext().getResources().getDisplayMetrics());
		
		Log2.info("setLocale","Locale-info set locale["+locale.getLanguage().toLowerCase()+"]");
		
		Log2.info("setLocale","Locale-info set CF_SAVED_LOCALE lang["+lang+"], country["+country+"]");
		NetworkState.storePoperaConfig("CF_SAVED_LOCALE_LANG", lang, activity);
		NetworkState.storePoperaConfig("CF_SAVED_LOCALE_COUNTRY", country, activity);
	}
	/**
	 * Returns the current locale as a lower-case language plus -country when a country is set,
	 * e.g. en-us or id.
	 */
	public static String currentLocale(Activity activity)
	{
		Locale locale = activity.getResources().getConfiguration().locale;
		
		// on old API levels the saved locale is restored if it differs
		if( android.os.Build.VERSION.SDK_INT <= 10){
			
			// The saved pair written by setLocale is rebuilt the same way setLocale builds it, so
			// equals compares like with like.
			String lang = NetworkState.readPoperaConfig("CF_SAVED_LOCALE_LANG", activity);
			String country = NetworkState.readPoperaConfig("CF_SAVED_LOCALE_COUNTRY", activity);
			Locale savedLocale;
			if ( country == null || country.equals("") ){
				savedLocale = new Locale(lang);
			}
			else 
				savedLocale = new Locale(lang, country.toUpperCase());
		
			if ( !locale.equals(savedLocale) )
			{
				AppUtils.setLocale(activity, lang, country);
				
				locale = savedLocale;
			}
		}
		
		String strLang = locale.getLanguage().toLowerCase();
		String strCountry = locale.getCountry().toLowerCase();
		
		// Rewrites in to id, he to iw and yi to ji; other codes pass through unchanged.
		if ( strLang.equals("in") )
			strLang = "id";
		else if ( strLang.equals("he") )
			strLang = "iw";
		else if ( strLang.equals("yi") )
			strLang = "ji";
		
		Log2.info("setLocale","Locale-info get strLang[" + strLang + "], strCountry[" + strCountry + "]");
		
		return strLang+(strCountry.trim().equals("")?"":("-"+strCountry));
	}

	/**
	 * Deletes the entries one level inside each subdirectory of the app cache directory. Plain
	 * files directly in it are skipped, because listFiles on a file gives null. Non-empty nested
	 * folders stay, since File.delete removes only files and empty directories, and failed deletes
	 * are ignored.
	 */
	public static void clearCache(Context context)
	{
		File cacheDir = context.getCacheDir();

		if ( cacheDir == null || !cacheDir.isDirectory() )
			return;
		
		try
		{
			File[] files = cacheDir.listFiles();
			// A null listing throws inside the try and is logged as a failed clean.
			if(files.length > 0){
				for(int i=0; i<files.length; i++){
					File[] target = files[i].listFiles();
					if ( target != null ){
						for(int j=0; j<target.length; j++){
							target[j].delete();
						}
					}
				}
			}
			Log.i("Cache", "cache is cleaned");
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Log.e("Cache", "failed cache clean");
		}
	}
}
