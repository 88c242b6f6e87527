package app.core;

/**
 * Each constructor only forwards to the base constructor of the same shape.
 */
public class MessageException extends ObjectIdentifier {
	public MessageException() {
	}

	public MessageException(String message) {
		super(message);
	}

	public MessageException(String message, String detail) {
		super(message, detail);
	}
}
