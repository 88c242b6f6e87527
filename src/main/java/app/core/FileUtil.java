package app.core;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * Files of the app: its data root (MorpheusConfig.externalRoot), where the page's files and the
 * unzipped resources live, and its assets.
 */
public class FileUtil {

	/** The data root, ending in '/'. */
	public static String getBaseDir() {
		return MorpheusConfig.getInstance().externalRoot;
	}

	/** Where resource zips unpack: they hold res/www/..., res/locales/... */
	public static String getResourceDir() {
		return getBaseDir();
	}

	/**
	 * An absolute path stays; a path that is the data root without its leading '/' (as a file:///
	 * URL leaves it) gets the '/' back; any other relative path is taken under the data root.
	 */
	public static String getFullPath(String path) {
		if (path.startsWith("/")) return path;
		if (("/" + path).startsWith(getBaseDir())) return "/" + path;
		return getBaseDir() + path;
	}

	public static boolean existsOnDisk(String path) {
		return new File(getFullPath(path)).exists();
	}

	public static byte[] readFileBytes(String path) throws IOException {
		return readAll(new FileInputStream(getFullPath(path)));
	}

	public static byte[] readBytes(String path) throws IOException {
		return readFileBytes(path);
	}

	public static String readFile(String path, String encoding) throws IOException {
		return new String(readFileBytes(path), encoding == null || encoding.length() == 0 ? "UTF-8" : encoding);
	}

	/** Writes text in the given encoding; an unknown encoding throws before the file is touched. */
	public static boolean writeFile(String path, String text, String encoding) throws UnsupportedEncodingException {
		byte[] data = text.getBytes(encoding);
		try {
			File file = new File(getFullPath(path));
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(data);
			} finally {
				out.close();
			}
			return true;
		} catch (IOException e) {
			Log2.logException(e);
			return false;
		}
	}

	/** False when the target exists and overwrite is not "YES", or the copy fails. */
	public static boolean copyFile(String source, String target, String overwrite) throws IOException {
		File to = new File(getFullPath(target));
		if (to.exists() && !"YES".equalsIgnoreCase(overwrite)) return false;
		to.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(to);
		try {
			out.write(readFileBytes(source));
		} finally {
			out.close();
		}
		return true;
	}

	public static boolean copyDirectory(String source, String target, String overwrite) throws IOException {
		File from = new File(getFullPath(source));
		File to = new File(getFullPath(target));
		if (to.exists() && !"YES".equalsIgnoreCase(overwrite)) return false;
		to.mkdirs();
		String[] names = from.list();
		if (names == null) return false;
		for (String name : names) {
			String src = from.getPath() + "/" + name;
			String dst = to.getPath() + "/" + name;
			boolean ok = new File(src).isDirectory() ? copyDirectory(src, dst, "YES") : copyFile(src, dst, "YES");
			if (!ok) return false;
		}
		return true;
	}

	public static boolean moveFile(String source, String target, String overwrite) throws IOException {
		return copyFile(source, target, overwrite) && deleteFile(source);
	}

	public static boolean deleteFile(String path) {
		return new File(getFullPath(path)).delete();
	}

	/** Deletes a file that was moved elsewhere. */
	public static boolean deleteSource(String path) {
		return deleteFile(path);
	}

	public static boolean deleteDir(String path) {
		File dir = new File(getFullPath(path));
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) deleteDir(file.getPath());
				else file.delete();
			}
		}
		return dir.delete();
	}

	public static InputStream openAsset(Context context, String name) throws IOException {
		return context.getAssets().open(name);
	}

	public static boolean assetExists(Context context, String name) {
		try {
			openAsset(context, name).close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public static boolean existsInAssets(Context context, String name) {
		return assetExists(context, name);
	}

	public static byte[] readAssetBytes(Context context, String name) throws IOException {
		return readAll(openAsset(context, name));
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
