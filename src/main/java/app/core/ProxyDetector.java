/*
 * Reports whether an HTTP proxy host and a non-negative port are set, choosing the lookup by
 * Android version.
 */
package app.core;

import android.content.Context;
import android.net.Proxy;
import android.os.Build;

public class ProxyDetector
{
	public static boolean isProxyConfigured(Context context)
    {
		boolean retVal = false;
    	
    	try {
    		String host;
			int port;
			
	    	// From Ice Cream Sandwich on, the JVM system properties are read, and a missing port
	    	// becomes -1, which counts as no proxy. Older versions ask android.net.Proxy.
	    	boolean isAfterICS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	    	
	    	if (isAfterICS) {
	    		host = System.getProperty("http.proxyHost");
	    		String portStr = System.getProperty("http.proxyPort");
	    		port = Integer.parseInt((portStr != null ? portStr : "-1"));
	    	} else {
	    		host = Proxy.getHost(context);
	    		port = Proxy.getPort(context);
	    	}
	    	if (host != null && !host.equals("") && port >= 0) {
	    		retVal = true;
	    	} else {
	    		retVal = false;
	    	}
    	} catch (Exception e) {
    		e.printStackTrace();
    		retVal = false;
    	}
    	
    	return retVal;
    }
}
