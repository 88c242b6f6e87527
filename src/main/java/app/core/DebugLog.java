/*
 * Debug logging sink whose log method discards every tag and message.
 */
package app.core;

public class DebugLog {

	public static void log(String tag, String msg) {
	}

}
