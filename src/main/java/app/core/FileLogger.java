/*
 * Appends timestamped lines to one of two log files in the directory set by initLogDir,
 * alternating between them so that neither grows much past a size limit. Until initLogDir
 * succeeds, logDir is empty and paths are "/" plus the file name. Failures go to Log2.logException
 * and are never thrown to the caller.
 */
package app.core;

import android.content.Context;
import android.os.Environment;
import android.text.format.DateFormat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class FileLogger {

	private static String logDir = "";
	private static String log1Name = "morphues_log1.txt";
	private static String log2Name = "morphues_log2.txt";
	/**
	 * 3145728 bytes is 3 × 1024 × 1024. A file is switched only once its length already exceeds
	 * this, so the last write can push it past the limit.
	 */
	private static int maxLogSize = 3145728; // 3 mb

	public static void initLogDir(Context context) {

		// If external storage is unmounted, logDir is reset to empty; if resolving the root throws
		// IOException, logDir keeps its previous value.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String root;
			try {
				root = Environment.getExternalStorageDirectory().getCanonicalPath();
				String logDirPath = root + "/Android/" + context.getPackageName() + "/log";
				File dir = new File(logDirPath);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				logDir = logDirPath;

			} catch (IOException e) {
				Log2.logException(e);
			}

		} else
			logDir = "";
	}

	public static void log(String message, Object... args) {

		if (message == null || message.length() == 0)
			return;
		String text = message;

		try {

			// String.format runs only when arguments are given, so a message containing % and no
			// arguments is written unchanged.
			if (args.length != 0)

				text = String.format(message, args);

			text = timestamp() + " " + text + "\r\n";
			File logFile = new File(logDir + "/" + log1Name);
			// log1 fills first. Once it is over the limit, writes go to log2, which is deleted
			// first if log1 was modified more recently. If log2 is also over the limit, log1 is
			// deleted and reused. Example: log1 at 3.1 MB, newer than log2, means log2 is deleted
			// and the line starts a fresh log2.
			if (logFile.length() > maxLogSize) {
				logFile = new File(logDir + "/" + log2Name);
				File logFile1 = new File(logDir + "/" + log1Name);
				// the first file is newer: start the second one afresh
				if (logFile1.lastModified() > logFile.lastModified()) {
					logFile.delete();
					logFile = new File(logDir + "/" + log2Name);
				}				
				if (logFile.length() > maxLogSize) {
					logFile1.delete();
					logFile = new File(logDir + "/" + log1Name);
				}
			}

			FileOutputStream outputStream = null;
			try {

				outputStream = new FileOutputStream(logFile, true);
				if (outputStream != null) {
					outputStream.write(text.getBytes());
				}
			} catch (Exception e) {
				Log2.logException(e);
			} finally {
				if (outputStream != null) {
					try {
						outputStream.close();
					} catch (Exception e) {
						Log2.logException(e);
					}
				}
			}

		} catch (Exception e) {
			Log2.logException(e);
		}

	}

	private static String timestamp() {
		
		long time = new Date().getTime();
		// "hh" with "a" gives a 12-hour clock plus an AM/PM marker.
		CharSequence formatted = DateFormat.format("yyyy-MM-dd hh:mm:ss a", time);
		return formatted.toString(); 
	}
}
