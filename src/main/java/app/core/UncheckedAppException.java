/*
 * Unchecked exception for application errors, with or without a message.
 */
package app.core;

public class UncheckedAppException extends RuntimeException {

	public UncheckedAppException() {
	}
	
	public UncheckedAppException(String msg) {
		super(msg);
	}
}
