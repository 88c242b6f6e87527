package app.core;

/**
 * Defines a holder for parameters.
 */

public interface ParameterHolder {

	/**
	 * Returns the parameters this holder carries, as a UrlParams object.
	 */
	UrlParams getParameters();
}
