/*
 * Guesses whether the device is rooted by running a series of separate checks: launching su,
 * looking for known packages and files, asking a command runner, and reading the build tags.
 * checkRootMethods always tries su first, which falls back to a list of packages. It then runs the
 * checks chosen by digit characters in its option string and stops at the first hit. Each check
 * that finds something writes a short label into the shared static detectionReason, so after a
 * true result it names the check that fired. Package lookups need MainService.appContext and
 * report false when it is null.
 */
package app.core;

import android.content.pm.PackageManager;
import android.os.Build;

import dorlato.codeguard.engine.MainService;

import java.io.File;

public class RootDetector {

	private static String TAG = RootDetector.class.getName();
	private static String debugCertificateHex = "308201e53082014ea00302010202044e644a30300d06092a864886f70d01010505003037310b30090603550406130255533110300e060355040a1307416e64726f6964311630140603550403130d416e64726f6964204465627567301e170d3131303930353034303430305a170d3431303832383034303430305a3037310b30090603550406130255533110300e060355040a1307416e64726f6964311630140603550403130d416e64726f696420446562756730819f300d06092a864886f70d010101050003818d0030818902818100aef57e2ab320044b4c3f9a11d708036eb1d572510653e5c3ad78997392e0acca16c9ddd24ede5499276138684fdec6d899ed7713d86a95809f63e98aa5c19585f9872092c01348b8abba2537014772102e9ff720312b0b3ad88624bd6aa73d04b974974e607f3d873b7add68c1c9cd1caf1694e96764843d7b41c971538366730203010001300d06092a864886f70d01010505000381810055529cee02d28ce53b5f2bbd10d917cd33843d06d4a8d382bc8f8007de4967ca0a55869de28cd38c1603c1e3cc225e7362ff76590ac9c2dbc16917e73dc0f6af3146952e252e373cc9ee57000f10b6f6bddba4c036b64b8349c3c3239a44c88823beeb3c4cd2a5dc63f86a9c148166aa91f79bd264d16c8bd725cb085fa9ae12";
	//checkRootMethods options: 0: Superuser.apk, 1: which su, 2: test-keys, 3: LagFix, 4: userSU.apk
	public static String detectionReason = "";
	
	/**
	 * True only when the package manager knows the package; an absent package throws
	 * NameNotFoundException, which is swallowed into false.
	 */
	static boolean hasLagfixApp(){
		try{
			// Without MainService.appContext no lookup is made and the answer is false.
			if (MainService.appContext != null)
			{
				PackageManager pm = MainService.appContext.getPackageManager();
				pm.getPackageInfo("com.tegrak.lagfix", PackageManager.GET_ACTIVITIES);
				detectionReason = "com.tegrak.lagfix";
				return true;
			}
		}catch(PackageManager.NameNotFoundException e){};

		return false;
	}

	/**
	 * Only the file's existence is tested; any exception thrown during the test is treated as not
	 * found.
	 */
	static boolean hasUserSuApk(){
		try {
			if(new File("/system/app/userSU.apk").exists()){
				detectionReason = "/system/app/userSU.apk";
				return true;
			}
		} catch (Exception e) { }
		return false;
	}

	/**
	 * Runs the su check plus options 0, 2, 3 and 4; option 1, the command runner check, is left
	 * out.
	 */
	public static boolean isRooted() {
		return checkRootMethods("0234");
	}
	
	/**
	 * getApplicationInfo throws NameNotFoundException for an unknown package, so only a successful
	 * lookup records the name in detectionReason.
	 */
	public static boolean isPackageInstalled(String packagename) {
		if (MainService.appContext == null) {
			return false;
		}
	    PackageManager pm = MainService.appContext.getPackageManager();
	    try {
	        pm.getApplicationInfo(packagename, PackageManager.GET_ACTIVITIES);
	        detectionReason = packagename;
    	} catch (PackageManager.NameNotFoundException e) {
	        return false;
	    }
	    return true;
	}
	
	public static boolean isSuAvailable() {
        Runtime runtime = Runtime.getRuntime();
        Process proc = null;
        try {
            // su counts as present as soon as exec starts without throwing; the process is
            // destroyed at once and its output is never read.
            proc = runtime.exec("su");
            proc.destroy();
            detectionReason = "run su";
            return true;
        } catch (Exception e) {
        	// The four package names are tried only when exec fails, in this order; the first one
        	// installed ends the search.
        	if (isPackageInstalled("s.spapafree.freebank")) return true;
        	else if (isPackageInstalled("eu.chainfire.supersu")) return true;
        	else if (isPackageInstalled("com.stump")) return true;
        	else if (isPackageInstalled("com.geohot.towelroot")) return true;
        }
        return false;
    }
	
	/**
	 * Each digit may appear anywhere in the string, and the checks always run in the fixed order 0
	 * to 4, so "40" behaves like "04". Characters other than 0 to 4 are ignored, so an empty
	 * string runs only the su check. A null string runs all five checks.
	 */
	public static boolean checkRootMethods(String options) {
		if (isSuAvailable()) {
			return true;
		}
		if (options != null) {
			if ((options.indexOf("0") != -1) && hasSuperuserApk())
				return true;
			if ((options.indexOf("1") != -1) && hasWhichSuBinary())
				return true;
			if ((options.indexOf("2") != -1) && hasTestKeys())
				return true;
			if ((options.indexOf("3") != -1) && hasLagfixApp())
				return true;
			if ((options.indexOf("4") != -1) && hasUserSuApk())
				return true;
		} else {
			if (hasSuperuserApk())
				return true;
			if (hasWhichSuBinary())
				return true;
			if (hasTestKeys())
				return true;
			if (hasLagfixApp())
				return true;
			if (hasUserSuApk())
				return true;
		}
		return false;
	}

	static boolean hasSuperuserApk(){
		try {
			if(new File("/system/app/Superuser.apk").exists()){
				detectionReason = "/system/app/Superuser.apk";
				return true;
			}
		} catch (Exception e) { }
		return false;
	}


	/**
	 * Any non-null string from the command runner, even an empty one, counts as a hit; null means
	 * nothing was found.
	 */
	static boolean hasWhichSuBinary() {
		CommandRunner c = new CommandRunner();
		String ret = c.run(CommandRunner.CommandType.check_su_binary);
		if ( ret != null) {
			detectionReason = "/system/xbin/which su";
			return true;
		} else {
			return false;
		}
	} 

	static boolean hasTestKeys() {
		String buildTags = Build.TAGS;
		// Build.TAGS can be null, so it is checked before contains is called.
		if (buildTags != null && buildTags.contains("test-keys")) {
			detectionReason = "test-keys";
			return true;
		}
		return false;
	}
}
