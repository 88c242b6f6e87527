/*
 * Implements Delegable by exposing a stored delegate through getDelegate.
 */
package app.core;

/**
 * Holds a delegate.
 */
public class DelegatingHolder implements Delegable {

	private Delegable delegate;

	public Delegable getDelegate() {
		return this.delegate;
	}
	
}
