/*
 * Computes a CRC-32 of a file's contents by streaming it in 16384-byte chunks and reporting each
 * chunk's size to an optional ProgressTracker. Every failure, including IO errors, reaches the
 * caller wrapped in a CodedException.
 */
package app.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;

public class FileCrc {

    public static long computeFileCrc(String filename, ProgressTracker progressTracker) throws CodedException {
        if (!FileUtils.isValidPath(filename)) {
            throw new CodedException("input file is null or empty, cannot calculate CRC for the file");
        }

        InputStream inputStream = null;
        try {
            FileUtils.ensureExists(filename);
            inputStream = new FileInputStream(new File(filename));
            byte[] buff = new byte[1024 * 16];
            int len;
            CRC32 checksum = new CRC32();

            while (true) {
                len = inputStream.read(buff);
                if (len == -1) {
                    break;
                }
                checksum.update(buff, 0, len);
                // Cancellation is checked after each chunk. On cancel the tracker is set to state
                // 3 with percent 0 and 0 is returned, but 0 is also a possible CRC, so callers
                // must read the tracker's state to tell the two apart.
                if (progressTracker != null) {
                    progressTracker.addProgress(len);
                    if (progressTracker.isCancelled()) {
                        progressTracker.setState(3);
                        progressTracker.setPercent(0);
                        return 0;
                    }
                }
            }
            return checksum.getValue();
        } catch (IOException e) {
            throw new CodedException(e);
        } catch (Exception e) {
            throw new CodedException(e);
        } finally {
            // An exception thrown while closing leaves the finally block and replaces both the
            // computed return value and any exception already in flight.
            if (inputStream != null)
                try {
                    inputStream.close();
                } catch (IOException e) {
                    throw new CodedException("error while closing the file after calculating crc");
                }
        }
    }
}
