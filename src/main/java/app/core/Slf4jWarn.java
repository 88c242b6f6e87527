/*
 * Writes error and warning messages to standard error, the warning prefixed with "SLF4J: ".
 */
package app.core;

public class Slf4jWarn {
	public static final void logError(String msg, Throwable e) {
		System.err.println(msg);
		System.err.println("Reported exception:");
		e.printStackTrace();
	}

	public static final void logWarn(String msg) {
		System.err.println(new StringBuffer().append("SLF4J: ").append(msg).toString());
	}
}
