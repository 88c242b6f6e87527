package app.core;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

/**
 * Runs one request on an executor thread and reports it to the handler: a start message, then the
 * response or the error, then a finish message. The response body is left for the handler to
 * read.
 */
class AsyncHttpRequest implements Runnable {

	private final DefaultHttpClient client;
	private final HttpContext context;
	private final HttpUriRequest request;
	private final HttpResponseHandler2 responseHandler;

	AsyncHttpRequest(DefaultHttpClient client, HttpContext context, HttpUriRequest request,
			HttpResponseHandler2 responseHandler) {
		this.client = client;
		this.context = context;
		this.request = request;
		this.responseHandler = responseHandler;
	}

	@Override
	public void run() {
		responseHandler.sendStartMessage();
		try {
			HttpResponse response = client.execute(request, context);
			responseHandler.sendSuccessMessage(response);
		} catch (Exception e) {
			// Timeouts, refused connections and unregistered schemes alike
			responseHandler.sendFailureMessage(e);
		} finally {
			responseHandler.sendFinishMessage();
		}
	}
}
