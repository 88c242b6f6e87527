package app.core;

/**
 * The object identifier that names an attribute's type. Each constructor only forwards to the
 * base constructor of the same shape.
 */
public class AttributeType extends ObjectIdentifier {
	public AttributeType() {
	}

	public AttributeType(String message) {
		super(message);
	}

	public AttributeType(String message, String detail) {
		super(message, detail);
	}
}
