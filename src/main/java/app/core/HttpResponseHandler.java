package app.core;

import org.apache.http.HttpResponse;

/**
 * Protocol for handling certain HTTP request response types.
 */
public abstract class HttpResponseHandler {
	
	/**
	 * Called with the response; subclasses decide how to handle it.
	 */
	public abstract void handleResponse(HttpResponse response);
}
