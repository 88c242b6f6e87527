package app.core;

public class NavigationException extends HexPayload {

	/**
	 * Passes the search text to the HexPayload constructor unchanged.
	 */
	public NavigationException(String search) {
		super(search);
	}

}
