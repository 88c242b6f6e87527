package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class IntentUtil {
	
	/**
	 * Checks if the application with the given package name is installed on user's phone.
	 * @param context
	 * @param packageName The package name like  com.example.android.sample 
	 * @return true, if installed, false otherwise
	 */
    public static boolean isInstalled(Context context, String packageName) {
        
        boolean exists = true;
        if(null == packageName) {
          return false;
        }
        
        PackageManager packageManager = context.getPackageManager();
 
        try {
          packageManager.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
        } catch (PackageManager.NameNotFoundException e) {
          exists = false;
        }
        
        return exists;
    }
    
    public static int openUrl(Context context, String url) {
    	if (null == url) {
            return -1;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
        return 0;
    }

    /**
     * Starts the installed app's launcher activity; -1 when the package has none.
     */
    public static int launchApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (null == intent) {
            return -1;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return 0;
    }

}
