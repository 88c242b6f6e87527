/*
 * IOException that keeps a timestamp and an underlying IOException in private final fields, set
 * once by the constructor.
 */
package app.core;

import java.io.IOException;

public class TimedIOException extends IOException {

	private final long timestamp;
	private final IOException cause;
	
	public TimedIOException(String message, long timestamp, IOException cause) {
		
		super(message);
		this.timestamp = timestamp;
		this.cause = cause;
	}
}
