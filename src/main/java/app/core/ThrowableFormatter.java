package app.core;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Formats the stack trace of a throwable as a string.
 */
public class ThrowableFormatter {

	public static String getStackTrace(Throwable t) {
		StringWriter w = new StringWriter();
		PrintWriter pw = new PrintWriter(w);
		t.printStackTrace(pw);
		// Flush so all printed trace text reaches the StringWriter first.
		pw.flush();
		return w.toString();
	}
}
