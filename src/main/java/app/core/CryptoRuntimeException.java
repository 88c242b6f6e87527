/*
 * Unchecked exception carrying a message and, optionally, its underlying cause.
 */
package app.core;

public class CryptoRuntimeException extends RuntimeException {

	public CryptoRuntimeException(String message) {
        super(message);
    }

    public CryptoRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
