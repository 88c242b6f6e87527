/*
 * An OctetStringValue subtype that adds only its two constructors.
 */
package app.core;

public class NamedElement extends OctetStringValue {
	public NamedElement() {
		super();
	}
	public NamedElement(String name) {
		super(name);
	}

}
