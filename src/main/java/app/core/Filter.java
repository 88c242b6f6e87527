/*
 * Predicate saying whether a certificate record passes.
 */
package app.core;

public interface Filter {
	public boolean matches(CertRecord cert);
}
