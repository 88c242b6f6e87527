/*
 * Checked exception that can be created either with no detail or with a message string.
 */
package app.core;

public class AppException extends Exception {

	public AppException() {
	
	}
	
	
	public AppException(String message) {
		super(message);
	}

}
