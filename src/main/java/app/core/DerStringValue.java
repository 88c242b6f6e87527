/*
 * Adds no behavior; both constructors pass straight through to BitStringValue2.
 */
package app.core;

public class DerStringValue extends BitStringValue2 {
	public DerStringValue() {
		super();
	}

	public DerStringValue(String name) {
		super(name);
	}
}
