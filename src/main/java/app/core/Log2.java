/*
 * Static logger that forwards each message to Android's Log when the global level allows it. It
 * also copies every message to FileLogger whenever remote logging is on, regardless of level.
 * setLevel maps a level name to a threshold, and enableRemoteLogging switches the file copy on or
 * off.
 */
package app.core;

import android.content.Context;
import android.util.Log;

public class Log2 {

	/**
	 * A message prints when level <= the method's threshold. For example, level 4 (WARN) lets warn
	 * (4) and error (5) through and drops info, debug and verbose; 999 silences all of them.
	 */
	static public int level = 1;
	static public int levelError = 5;
	static public int levelWarn = 4;
	static public int levelInfo = 3;
	static public int levelDebug = 2;
	static public int levelVerbose = 1;
	static public int levelAll = 0;
	static public int levelOff = 999;
	static public boolean remoteLogging = false;

	static public void verbose(String tag, String msg) {
		if (level <= levelVerbose) {
			Log.v(tag, msg);
		}
		if (remoteLogging) {
			FileLogger.log("%s \t %s", tag, msg);
		}
	}

	static public void debug(String tag, String msg) {
		if (level <= levelDebug) {
			Log.d(tag, msg);
		}
		if (remoteLogging) {
			FileLogger.log("%s \t %s", tag, msg);
		}
	}

	static public void info(String tag, String msg) {
		if (level <= levelInfo) {
			Log.i(tag, msg);
		}
		if (remoteLogging) {
			FileLogger.log("%s \t %s", tag, msg);
		}
	}

	static public void warn(String tag, String msg) {
		if (level <= levelWarn) {
			Log.w(tag, msg);
		}
		if (remoteLogging) {
			FileLogger.log("%s \t %s", tag, msg);
		}
	}

	static public void error(String tag, String msg) {
		if (level <= levelError) {
			Log.e(tag, msg);
		}
		if (remoteLogging) {
			FileLogger.log("%s \t %s", tag, msg);
		}
	}

	/**
	 * The file copy records only tag and message, not the throwable.
	 */
	static public void error(String tag, String msg, Throwable t) {
		if (level <= levelError) {
			Log.e(tag, msg, t);
		}
		if (remoteLogging) {
			FileLogger.log("%s \t %s", tag, msg);
		}
	}

	/**
	 * Matching is exact and case-sensitive: "Y" enables everything, and any unrecognised name
	 * turns console output off; a null argument throws NullPointerException.
	 */
	static public void setLevel(String levels) {
		if (levels.equals("Y")) {
			level = levelAll;
		} else if (levels.equals("ERROR")) {
			level = levelError;
		} else if (levels.equals("WARN")) {
			level = levelWarn;
		} else if (levels.equals("INFO")) {
			level = levelInfo;
		} else if (levels.equals("DEBUG")) {
			level = levelDebug;
		} else if (levels.equals("VERBOSE")) {
			level = levelVerbose;
		} else {
			level = levelOff;
		}
	}

	/**
	 * The log directory is initialised even when enable is false.
	 */
	public static void enableRemoteLogging(boolean enable, Context appContext) {
		remoteLogging = enable;
		FileLogger.initLogDir(appContext);
	}

	/**
	 * Uses the exception's toString as the tag. The stack trace is printed only when level is
	 * levelAll (0) or lower.
	 */
	public static void logException(Exception e) {
		if (e == null) {
			return;
		}

		try {
			error(e.toString(), e.getMessage());

			if (level <= levelAll) {
				e.printStackTrace();
			}
		} catch (Exception e2) {
			error(e2.toString(), "printTrace Exception");
			error(e2.toString(), e2.getMessage());
		}
	}
}
