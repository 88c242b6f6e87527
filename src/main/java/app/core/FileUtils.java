package app.core;

import java.io.File;

/**
 * Path checks of FileCrc.
 */
public class FileUtils {
	/** A path is usable when it is neither null nor empty. */
	public static boolean isValidPath(String path) {
		return path != null && path.trim().length() > 0;
	}

	public static void ensureExists(String path) throws CodedException {
		if (!new File(path).exists()) {
			throw new CodedException("file does not exist: " + path);
		}
	}
}
