/*
 * Input stream that rewrites each CR LF pair into the platform line separator when that separator
 * is not CR LF; on CR LF platforms every read passes straight through. readNormalized does the
 * rewrite by pushing the separator bytes back and returning the first of them, so the rest come
 * from later reads. The array read loops over readNormalized and uses the shared pending counter
 * to bound how many bytes it delivers.
 */
package app.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

public final class CrlfInputStream extends PushbackInputStream {
	
	static final String lineSeparator = System.getProperty("line.separator");
	static final boolean isCrlf = lineSeparator.equals("\r\n");
	static final byte[] separatorBytes = lineSeparator.getBytes();	
	private int pending = 0;
	
	public CrlfInputStream(InputStream is) {
		// The pushback buffer has room for the whole separator plus one more unread byte.
		super(is, separatorBytes.length + 1);
	}
	
	private int readNormalized() throws IOException {
		
		int ch = super.read();
		if (ch == '\r') {
			
			ch = super.read();
			if (ch == '\n') {
				
				unread(separatorBytes);
				ch = super.read();
				pending--;
			}
			else {
				if (ch != -1) unread(ch);
				ch = '\r';
			}
		}
		
		return ch;
	}
	
	@Override
	public int read() throws IOException {
		
		if (isCrlf) {
			return super.read();
		}
		else {
			return readNormalized();
		}
	}
	
	@Override
	public int read(byte[] b) throws IOException {
		return read(b, 0, b.length);
	}
	
	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		
        if (isCrlf) {        	
        	
        	return super.read(b, off, len);
        }
        else {
        	
        	if (len < 1) return 0;
        	
        	int av = available();
        	// Caps the count at what is available without blocking, but keeps it at least one so
        	// the call still waits for data. For example, len 10 with 3 available delivers at most
        	// 3 bytes.
        	pending = (len > av)?av:len;
        	if (pending < 1) pending = 1;
        	
        	int ch = readNormalized();
        	if (ch == -1) return -1;
        	
        	int cnt = off;
        	do {
        		b[off++] = (byte) ch;
        	} while (--pending > 0 && (ch = readNormalized()) != -1);
        	
        	return (off - cnt);
        }
		
	}
	
	@Override
	public int available() throws IOException {
		
		if (in == null)
            throw new IOException("Stream closed");
		
		return (buf.length - pos + in.available());
	}
}
