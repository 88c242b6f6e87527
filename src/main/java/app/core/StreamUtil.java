/*
 * Static helpers for blocking stream reads: fill a buffer, copy until end of stream, or collect
 * every remaining byte.
 */
package app.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamUtil {
	
	private static int bufferSize = 512;
    public static int readFully(InputStream inputStream, byte[] buffer) throws IOException {
        return readFully(inputStream, buffer, 0, buffer.length);
    }

    /**
     * Loops because read may return fewer bytes than asked and stops at end of stream, so a result
     * below length means the stream ended early. Example: length 10 with reads of 6 then -1
     * returns 6.
     */
    public static int readFully(InputStream inputStream, byte[] buffer, int offset, int length) throws IOException {
      int result = 0;
      while (result < length) {
        int expectedRead = length - result;
        int read = inputStream.read(buffer, offset + result, expectedRead);
        if (read < 0) {
          // nothing more to be read
          break;
        }
        result += read;
      }
      return result;
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
    	final byte[] buffer = new byte[bufferSize];
        int read;
        // A zero-byte read keeps the loop going; only -1 ends it.
        while((read = in.read(buffer, 0, buffer.length)) >= 0) {
          out.write(buffer, 0, read);
        }
    }

    public static byte[] readBytes(InputStream in) throws IOException {
      ByteArrayOutputStream output = new ByteArrayOutputStream();
      StreamUtil.copy(in, output);
      return output.toByteArray();
    }
    
}
