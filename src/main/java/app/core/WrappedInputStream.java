/*
 * Base InputStream that wraps another stream together with an integer limit. Subclasses read
 * through the wrapped stream, and the detect flag can be passed down when that stream is an
 * IndefiniteLengthInputStream.
 */
package app.core;

import java.io.InputStream;

abstract class WrappedInputStream extends InputStream {
	
	protected final InputStream wrapped;
	private int limit;
	
	WrappedInputStream(InputStream wrapped, int limit) {
		this.wrapped = wrapped;
		this.limit = limit;
	}
	
	int getLimit() {
		return limit;
	}
	
	/**
	 * For any other kind of wrapped stream, the flag is ignored.
	 */
	protected void setWrappedFlag(boolean flag) {
		if (wrapped instanceof IndefiniteLengthInputStream) {
			((IndefiniteLengthInputStream)wrapped).setDetect(flag);
		}
	}
}
