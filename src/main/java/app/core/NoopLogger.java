/*
 * Logging entry points whose bodies are empty, so every call is discarded.
 */
package app.core;

public class NoopLogger {

	public static void logDebug(String tag, String msg) {
	}
	
	public static void logInfo(String tag, String msg) {
	}
	
	public static void logError(String tag, String err) {
	}
}
