package app.core;

/**
 * The constructors only pass their arguments to the superclass.
 */
public class UniqueIdentifier extends BitStringValue2 {
	public UniqueIdentifier() {
		super();
	}

	public UniqueIdentifier(String msg) {
		super(msg);
	}
}
