/*
 * Copies one asset file or a whole asset folder tree into app storage on a background thread and
 * reports through a CopyListener. The constructor trims the source path and fixes the expected
 * byte count, either from the caller or by walking the assets with measureSize. run picks internal
 * storage if it has more than 1.5 times that count free, otherwise mounted external storage under
 * the package's data folder. It sets destDir and calls copyPath, which goes through copyDirectory
 * into writeStream. writeStream updates the shared copied, remaining and percent fields that every
 * progress callback carries.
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

public class AssetCopier extends Thread {
    /**
     * Callbacks made during run arrive on the copier thread, while errors found in the constructor
     * are reported on the thread that builds the copier; only onComplete must be overridden,
     * onError logs by default and onProgress does nothing.
     */
    public static abstract class CopyListener {
        public abstract void onComplete();

        public void onError(String currentFilePath, Exception error) {
            Log2.logException(error);
        }

        public void onProgress(String currentFilePath, int totalSize, int size, int remainingSize, int percent) {
        }
    }

    private Context context = null;
    /**
     * Running byte total across every file written in one run; writeStream derives remaining bytes
     * and percent from it.
     */
    private double copiedBytes;
    private CopyListener listener = null;
    private String destDir = null;
    /**
     * Default asset root, replaced by the caller's path whenever that path is not blank.
     */
    private String srcPath = "res";
    /**
     * Folder path under the package's data directory, appended to the external storage root only
     * when run falls back to external storage.
     */
    private String storageDir = null;

    /**
     * Accumulator for measureSize; because it is a field, every recursive call adds into the same
     * total.
     */
    private int totalSize = 0;
    private String targetPath = "";
    private double progressPercent;
    private double remainingBytes;
    /**
     * Byte count all progress figures are measured against; it stays 0.0 if the source path is
     * blank or measuring throws.
     */
    private double expectedBytes;

    private String separator = File.separator;

    public AssetCopier(Context context, String srcPath, String targetPath,
                       int sizeInByte, CopyListener listener) {
        this.context = context;
        this.listener = listener;
        this.expectedBytes = 0.0D;
        this.copiedBytes = 0.0D;
        this.remainingBytes = 0.0D;
        this.totalSize = 0;
        this.progressPercent = 0.0D;
        // A blank source skips all setup and reports FAIL with no exception; a null target reports
        // FAIL but setup still continues, leaving targetPath null.
        if (srcPath != null && !srcPath.trim().equals("")) {
            if (targetPath == null) {
                Log2.error("", "Target path is empty!!");
                this.listener.onError("FAIL", null);
            }

            this.storageDir = "/Android/data/" + context.getPackageName() + this.separator;
            // Drops one trailing separator, e.g. "www/" becomes "www", so later joins like
            // fromPath + separator + name give no doubled separator.
            this.srcPath = srcPath.substring(srcPath.length() - 1).equals(this.separator) ? srcPath.substring(0, srcPath.length() - 1) : srcPath;
            this.targetPath = targetPath;

            try {
                // A positive size from the caller is used as given; zero or negative makes the
                // constructor walk the assets to total their sizes.
                if (sizeInByte > 0) {
                    this.expectedBytes = (double) sizeInByte;
                } else {
                    this.expectedBytes = (double) this.measureSize(this.srcPath);
                }
            } catch (Exception e) {
                this.listener.onError("FAIL", e);
            }
        } else {
            Log2.error("", "Source path is empty!!");
            this.listener.onError("FAIL", null);
        }
    }

    private final String typeInternal = "INT";
    private final String typeExternal = "EXT";
    private final String errExtMemNotAvail = "EXT_MEM_NOT_AVAIL";
    private final String errInsufficientMemory = "INSUFFICIENT_MEMORY";

    @Override
    public void run() {
        String location = typeInternal;
        String errType = "FAIL";
        boolean success = true;
        Exception exception = null;
        try {
            long internalAvail = StorageUtils.getInternalAvailableBytes();
            long externalAvail = StorageUtils.getExternalAvailableBytes();
            // Example: with expectedBytes 10,000,000, internal storage needs more than 15,000,000
            // free bytes; otherwise external storage is tried with the same threshold.
            if ((double) internalAvail > this.expectedBytes * 1.5D) {
                location = typeInternal;
                this.destDir = this.context.getFilesDir() + this.separator;
                this.copyPath(this.srcPath, this.targetPath);
            } else if ((double) externalAvail > this.expectedBytes * 1.5D) {
                // External storage is used only while mounted; otherwise the run fails with
                // EXT_MEM_NOT_AVAIL and nothing is copied.
                if (StorageUtils.isExternalStorageMounted()) {
                    location = typeExternal;
                    File path = Environment.getExternalStorageDirectory();
                    this.destDir = path.getAbsolutePath() + this.storageDir;
                    this.copyPath(this.srcPath, this.targetPath);
                } else {
                    success = false;
                    errType = errExtMemNotAvail;
                }
            } else {
                success = false;
                errType = errInsufficientMemory;
            }
        } catch (Exception e) {
            exception = e;
            success = false;
            errType = "FAIL";
        }

        // Without a listener the outcome is dropped, and the chosen location is not stored either.
        if (this.listener != null) {
            if (success) {
                // The location is saved before onComplete, so a listener that reads that config
                // entry sees the new value.
                NetworkState.storePoperaConfig("CF_DEFAULT_DOCUMENT_LOCATION", location, this.context);
                this.listener.onComplete();
            } else {
                try {
                    // Fixed 100 ms pause before the error callback; an interruption here is
                    // swallowed.
                    Thread.sleep(100L);
                } catch (Exception e) {
                }

                this.listener.onError(errType, exception);
            }
        }
    }

    /**
     * A dot in a name marks a file and its absence a folder, for both source and destination. For
     * a file source a dot-free dest is the folder to put it in, e.g. src "res/a.txt" with dest
     * "docs" writes destDir + "docs/a.txt"; a dotted dest is the full file name and only its
     * parent folders are made.
     */
    private void copyPath(String src, String dest) throws IOException {
        if (src.contains(".")) {
            AssetManager assetManager = this.context.getAssets();
            String filename = src.substring(src.lastIndexOf(this.separator) + 1);
            if (!dest.contains(".")) {
                (new File(this.destDir + dest)).mkdirs();
                dest = dest + this.separator + filename;
            } else {
                int sepIndex = dest.lastIndexOf(this.separator);
                String path = sepIndex >= 0 ? dest.substring(0, sepIndex) : "";
                (new File(this.destDir + path)).mkdirs();
            }

            // Mode 3 matches AssetManager.ACCESS_BUFFER; writeStream closes this stream in its
            // finally block.
            InputStream in = assetManager.open(src, 3);
            this.writeStream(in, dest);
        } else {
            String fullPath = this.destDir + dest;
            File dir = new File(fullPath);
            dir.mkdirs();
            this.copyDirectory(src, dest);
        }

        // Both branches end with one extra progress call reporting 100 percent with zero sizes.
        if (this.listener != null) {
            this.listener.onProgress("", (int) this.expectedBytes, 0, 0, 100);
        }

    }

    /**
     * Walks one asset folder listing: entries with a dot are copied as files, the rest get a
     * directory made and are walked recursively.
     */
    private void copyDirectory(String fromPath, String toPath) throws IOException {
        AssetManager assetManager = this.context.getAssets();
        String[] files = assetManager.list(fromPath);

        for (String filename : files) {
            String fullFromPath = fromPath + this.separator + filename;
            String fullToPath = toPath;
            if (!toPath.contains(".")) {
                fullToPath = toPath + this.separator + filename;
            }

            if (filename.contains(".")) {
                InputStream in = assetManager.open(fullFromPath, 3);
                this.writeStream(in, fullToPath);
            } else {
                File dir = new File(this.destDir + fullToPath);
                // mkdir creates only the last level, which works because the parent was made by
                // copyPath or by the enclosing call.
                dir.mkdir();
                this.copyDirectory(fullFromPath, fullToPath);
            }
        }

    }

    /**
     * Uses the same dot rule as copyPath, taking each asset's size from InputStream.available() on
     * the opened stream and adding it into totalSize.
     */
    private int measureSize(String path) throws IOException {
        AssetManager assetManager = this.context.getAssets();
        if (!path.contains(".")) {
            String[] files = assetManager.list(path);

            for (String filename : files) {
                String fullPath = path + this.separator + filename;
                if (filename.contains(".")) {
                    InputStream in = assetManager.open(fullPath);
                    this.totalSize += in.available();
                    in.close();
                } else {
                    // The return value is not needed here because the sub-folder's sizes are
                    // already added to the shared totalSize.
                    this.measureSize(fullPath);
                }
            }
        } else {
            InputStream in = assetManager.open(path);
            this.totalSize += in.available();
            in.close();
        }

        return this.totalSize;
    }

    /**
     * Copies in 10240-byte chunks into destDir + dest, creating or overwriting that file, and
     * updates progress after every chunk.
     */
    private void writeStream(InputStream in, String dest) throws IOException {
        BufferedInputStream bis = new BufferedInputStream(in);
        BufferedOutputStream bos = null;
        try {
            FileOutputStream fos = new FileOutputStream(this.destDir + dest);
            bos = new BufferedOutputStream(fos);
            byte[] buffer = new byte[10240];

            int bytesRead;
            while ((bytesRead = bis.read(buffer, 0, 10240)) != -1) {
                bos.write(buffer, 0, bytesRead);
                this.copiedBytes += (double) bytesRead;
                this.remainingBytes = this.expectedBytes - this.copiedBytes;
                // Example: expectedBytes 40,000 and copiedBytes 30,720 give remaining 9,280 and
                // percent 76.8, reported as 76; with expectedBytes 0 the division yields infinity,
                // which the cap below turns into 100.
                this.progressPercent = this.copiedBytes / this.expectedBytes * 100.0D;
                if (this.progressPercent > 100.0D) {
                    this.progressPercent = 100.0D;
                }

                if (this.listener != null) {
                    // The size argument is this chunk's byte count, not a running total.
                    this.listener.onProgress(dest, (int) this.expectedBytes, bytesRead, (int) this.remainingBytes, (int) this.progressPercent);
                }
            }

            bos.flush();
        } finally {
            try {
                if (bos != null) {
                    bos.close();
                }
            } finally {
                bis.close();
            }
        }
    }
}
