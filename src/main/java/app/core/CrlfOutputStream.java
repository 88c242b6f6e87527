package app.core;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/*
 * This class will convert all LF to CRLF.
 */

public final class CrlfOutputStream extends FilterOutputStream {
    /**
     * Kept across calls, so a CR ending one write and an LF starting the next still give a single
     * CRLF.
     */
    private boolean lastWasCR = false;

    public CrlfOutputStream (OutputStream out) {
        super(out);
    }

    /*
     * write single characters to the destination.
     */
    public synchronized void write(int d) throws IOException {
    	// "\n" becomes "\r\n", "\r\n" passes unchanged, and a lone "\r" is kept as is.
    	switch (d) {
    		case '\n':
    			if (!lastWasCR) {
    				out.write('\r');
    			}
    			break;
    		case '\r':
    			lastWasCR = true;
    			out.write('\r');
    			return;
    		default:
    			break;
    	}
    	
    	lastWasCR = false;
    	out.write(d);
    }
    
    public synchronized void write(byte[] data) throws IOException {
    	// Routed byte by byte so array writes are converted too.
    	write(data, 0, data.length);
    }
    
    /*
     * Write array of bytes to the destination.
     */
    public synchronized void write(byte[] data, int offset, int len) throws IOException {
    	while (len-- > 0) {
    		write(data[offset++]);
    	}
    }
}
