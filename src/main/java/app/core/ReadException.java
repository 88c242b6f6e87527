/*
 * An IOException subtype, built with or without a detail message.
 */
package app.core;

import java.io.IOException;

public class ReadException extends IOException {
	public ReadException() {
	}

	public ReadException(String message) {
		super(message);
	}
}
