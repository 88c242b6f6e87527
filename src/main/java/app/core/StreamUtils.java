package app.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public final class StreamUtils {

    /**
     * Utility methods to copy between streams of bytes + notify of progress.
     * 
     * @param source      the stream to read bytes from
     * @param target      the stream to write bytes to
     * @param bufferSize  the size of the copy buffer
     * @param totalBytes  the total stream size, passed on to the listener
     * @param listener    the listener to get notifications of bytes written
     * @param flush       whether to flush the target stream after writing a block
     * @return  the number of bytes copied
     * @throws TimedIOException if reading or writing fails
     */
    public static final long copyStream(final InputStream source,
            final OutputStream target, final int bufferSize, 
            final long totalBytes, final TimedEventListener listener, 
            final boolean flush) throws TimedIOException {
        int read;
        final byte[] buffer = new byte[bufferSize];

        long written = 0;
        try {
            while ((read = source.read(buffer)) != -1) {
                // A read of 0 happens with a zero-sized buffer or a stream that returns nothing
                // yet. One byte is then read to tell real end (-1) from a byte to copy.
                if (read == 0) {
                    // Nothing was read into the buffer: read a single
                    // byte to check for the end of the stream.
                    int i = source.read();
                    if (i < 0) {
                        break;
                    }
                    target.write(i);
                    if (flush) {
                        target.flush();
                    }
                    ++written;
                    if (listener != null) {
                        listener.onEvent(written, 1, totalBytes);
                    }
                    continue;
                }

                target.write(buffer, 0, read);
                if (flush) {
                    target.flush();
                }

                written += read;
                if (listener != null) {
                    // The listener gets the running total, the size of this block and totalBytes
                    // unchanged; written is never checked against totalBytes.
                    listener.onEvent(written, read, totalBytes);
                }
            } // while
        } catch (IOException e) {
            // The exception carries the count of bytes already written, so the caller can tell how
            // far the copy got.
            throw new TimedIOException(
                    "IOException caught while copying.", written, e);
        }

        // Neither stream is closed here; the caller owns both.
        return written;
    }

    /**
     * Close a socket quietly.
     * 
     * @param source the socket
     */
    public static void closeQuietly(final Socket source) {
        if (source != null) {
            try {
                source.close();
            } catch (final IOException e) {
                // Ignore
            }
        }
    }
}
