/*
 * IOException that keeps an optional cause in its own field and returns it from getCause instead
 * of the superclass's.
 */
package app.core;

import java.io.IOException;

public class ChainedIOException extends IOException {
	
	private Throwable cause;

	ChainedIOException(String message) {
		super(message);
	}
	
	ChainedIOException(String message, Throwable cause) {
		super(message);
		this.cause = cause;
	}
	
	@Override
	public Throwable getCause() {
		return cause;
	}
}
