/*
 * Copies the "res" tree from the app's bundled assets into external storage under
 * /Android/data/<package>/ and reports progress, completion or failure to a CopyListener. start
 * checks free external space against the expected total size, fixes rootDir, then copyAssetDir
 * hands off to listAndCopy. listAndCopy recurses through asset folders and sends each file to
 * copyStream. copyStream adds to the shared byte counters, so progress covers the whole tree
 * rather than one file. The counters live on the instance and are never reset, so each instance
 * tracks a single copy run.
 */
package app.core;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetCopier2 {
	private final String internalTag = "INT";
	private final String externalTag = "EXT";
	private final String externalUnavailableCode = "EXT_MEM_NOT_AVAIL";
	private final String insufficientMemoryCode = "INSUFFICIENT_MEMORY";
	private String basePath = null;
	private Context appContext = null;
	private CopyListener listener = null;
	private String rootDir = null;
	private final String resourceFileName = "OrgResFile.ogg";

	/**
	 * totalSize is the caller's expected byte count for all assets. It is used both for the space
	 * check and as the divisor for percent, and it is a float so that division keeps fractions.
	 */
	private float totalSize = 0;
	private float remaining = 0;
	private float copiedBytes = 0;
	private float percent = 0;

	public AssetCopier2(Context appContext, long totalSize, CopyListener listener) {
		super();

		basePath = "/Android/data/" + appContext.getPackageName() + "/";
		this.listener = listener;
		this.totalSize = totalSize;
		this.appContext = appContext;
	}

	public void start() {
		String storageTag = internalTag;
		boolean done = true;
		String errCode = "FAIL";
		Exception errExc = null;
		try {
			long internalStoreSpace = StorageUtils.getInternalAvailableBytes();
			long externalStoreSpace = StorageUtils.getExternalAvailableBytes();

			// Requires 50% headroom: with a totalSize of 100 MB, more than 150 MB must be free on
			// external storage.
			if ((externalStoreSpace) > (this.totalSize * 1.5)) {
				if (StorageUtils.isExternalStorageMounted()) {
					String sdCard = null;
					storageTag = externalTag;
					sdCard = Environment.getExternalStorageDirectory().getAbsolutePath();
					rootDir = sdCard + this.basePath;
					this.copyAssetDir("res");
				} else {
					// external memory not available
					done = false;
					errCode = externalUnavailableCode;
				}
			} else {
				done = false;
				errCode = insufficientMemoryCode;
			}
		} catch (Exception e) {
			errExc = e;
			errCode = "FAIL";
			done = false;
		}
		if (this.listener != null) {
			// notify success
			if (done) {
				// On success storageTag is always EXT, because only the external branch leaves
				// done true.
				NetworkState.storePoperaConfig("CF_DEFAULT_DOCUMENT_LOCATION", storageTag, appContext);
				this.listener.onComplete();
			} else {// report the error
				try {
					// Waits 100 ms before reporting the error; an interrupt during the pause is
					// swallowed.
					Thread.sleep(100);
				} catch (Exception e) {
				}
				this.listener.onError(errCode, errExc);
			}
		}
	}

	private void copyAssetDir(String assetsPath) throws IOException {
		// mkdirs creates any missing parents, so the root exists before listAndCopy writes into
		// it.
		new File(rootDir + assetsPath).mkdirs();
		this.listAndCopy(assetsPath);

		if (this.listener != null) {
			// Sent once, after the whole tree is copied: 100 percent, with zero bytes and zero
			// remaining.
			this.listener.onProgress(NetworkState.getStringResource(this.appContext, "mp_resource_copy_is_completed"), (int) totalSize, 0, 0, 100);
		}

	}

	private void listAndCopy(String asspath) throws IOException {
		AssetManager assetManager = this.appContext.getAssets();
		String[] files = null;
		files = assetManager.list(asspath);
		for (String file : files) {
			String curPath = asspath + File.separator + file;

			// A name containing a dot is opened as a file. A name without one is treated as a
			// directory, created under rootDir and recursed into.
			if (file.contains(".")) {
				InputStream in = assetManager.open(curPath, AssetManager.ACCESS_BUFFER);
				try {
					copyStream(in, curPath);
				} finally {
					// The finally block closes the asset stream even when copyStream throws.
					in.close();
				}
			} else {
				new File(rootDir + curPath).mkdir();
				this.listAndCopy(curPath);
			}
		}
	}

	private void copyStream(InputStream in, String filePath) throws IOException {
		BufferedInputStream bin = new BufferedInputStream(in);
		// The destination is rootDir plus the asset-relative path, so its folder must already
		// exist from the mkdir or mkdirs calls.
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(rootDir + filePath));
		try {
			final int bufferSize = 10 * 1024;
			int bytesRead = 0;
			byte b[] = new byte[bufferSize];
			while ((bytesRead = bin.read(b, 0, bufferSize)) != -1) {
				bos.write(b, 0, bytesRead);
				// copiedBytes spans all files. With a totalSize of 2000, after 1500 bytes percent
				// is 75 and remaining is 500; percent is capped at 100 if the assets exceed the
				// declared total.
				this.copiedBytes += bytesRead;
				this.remaining = (this.totalSize - this.copiedBytes);
				this.percent = (this.copiedBytes / this.totalSize) * 100;
				if (percent > 100) {
					percent = 100;
				}
				if (this.listener != null) {
					// Arguments are passed in this order: message, total size, bytes in this
					// chunk, bytes remaining, percent.
					this.listener.onProgress(NetworkState.getStringResource(this.appContext, "mp_resource_is_copying"), (int) this.totalSize, bytesRead, (int) this.remaining, (int) this.percent);
				}
			}
			bos.flush();
		} finally {
			bos.close();
		}
	}

	/**
	 * Only onComplete must be implemented. onProgress does nothing by default, and onError logs by
	 * default; errExc is null for the EXT_MEM_NOT_AVAIL and INSUFFICIENT_MEMORY codes.
	 */
	public abstract static class CopyListener {
		public abstract void onComplete();

		public void onProgress(String message, int percent, int done, int total, int p) {
		}

		public void onError(String code, Exception xcp) {
			Log2.logException(xcp);
		}
	}
}
