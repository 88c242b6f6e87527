package app.core;

/**
 * The constructors only pass their arguments to the superclass.
 */
public class ValueException extends BitStringValue2 {
	public ValueException() {
		super();
	}

	public ValueException(String msg) {
		super(msg);
	}
}
