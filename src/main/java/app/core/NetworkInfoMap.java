/*
 * Reports Wi-Fi connection parameters as a map. When Wi-Fi is connected or connecting, it fills a
 * new map through four put calls, and otherwise it returns null. The service name and every key
 * and value are rebuilt at runtime from encodedShorts by unscramble, with arguments derived from
 * seed.
 */
package app.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.HashMap;
import java.util.Map;

public class NetworkInfoMap {
	private static final short[] encodedShorts = {40, -21, 119, -25, 178, 193, 169, 182, 187, 15240, -17840, 192, 179, 180, 171, 178, 197, 169, 193, 167, 191, 185, 1696, 16308, -14324, 2668, -8005, 20389, 227, 198, 145, 215, 116, -14757, -1024, 16312, -14311, -3756, 2923, 15864, -17016, 2312, 15244, -14440, 4033, -3981, 15108, -19956, 7384, -6344, 19636, -15700, 16060, -14308, -1055, -3897, 208, 19966, 166, -21160, 5501, 16199, -16064, 1713, 3939, -4552, -5512, 5833, -3897, -968, 21159, -4552, 5136, 169, 191, 172, 173, 176, 172, 194, 180, 162, 186, 178};
	private static int seed = 48;
	
	public Map<String, String> getNetworkParams(Context context) {
		// Stays null unless Wi-Fi is up, so callers must handle a null map.
		Map<String, String> networkParams = null;
		
		ConnectivityManager connManager = (ConnectivityManager)context.getSystemService(unscramble(38, 0, 7));
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		
		if (mWifi != null && mWifi.isConnectedOrConnecting()) {
			// wifi 네트워크가 연결되어 있음
	    	networkParams = new HashMap<String, String>();
			// With seed 48, seed-3 is 45, so this key is 5 chars long and starts reading
			// encodedShorts at index 73.
			networkParams.put(unscramble(seed-3, 17, 69), unscramble(seed-1, 50409, 5));
			networkParams.put(unscramble(seed-5, (seed-5) >>> 2, (seed-5) >>> 2 | 64), unscramble(0, 47825, 18));
			networkParams.put(unscramble(seed, seed >>> 2, 73), unscramble(seed+1, 50597, 5));
			networkParams.put(unscramble(seed-4, 0, 0), unscramble(seed-1, 50401, 67));
		}
		
		return networkParams;
	}
	
	/**
	 * Builds a string of 50 - lengthOffset chars. The first is initialChar + 99, and each next
	 * char adds encodedShorts[keyIndex] - 180, with keyIndex starting at startIndex + 4. A
	 * lengthOffset above 50 throws, and too long a run reads past the array.
	 */
	private static String unscramble(int lengthOffset, int initialChar, int startIndex) {
		int keyIndex = startIndex + 4;
		int length = 50 - lengthOffset;
		int decodedChar = initialChar + 99;
		int index = 0;
		char[] result = new char[length];
		while(true) {
			result[index++] = (char)decodedChar;
			if(index == length) {
				return new String(result, 0, result.length);
			}
			decodedChar = encodedShorts[keyIndex++] + decodedChar - 180;
		}
	}
}
