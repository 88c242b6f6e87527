/*
 * Performs one HTTP POST on a background thread, then parses the response text into an XmlNode on
 * the main thread and hands it to resultListener. resultListener is the task itself unless it is
 * replaced, so a subclass receives the node in visit. Which of params, keys and values were
 * supplied decides the form of the request. A request failure cancels the task and is routed
 * through onCancelled. A parse error goes to errorCallback. The optional pre- and post-execute
 * callbacks are called with an empty string.
 */
package app.core;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;

public abstract class XmlPostTask extends AsyncTask<String, Void, Void> implements Asn1Visitor {
	AlgorithmFilter cancelledCallback;
	AlgorithmFilter failureCallback;
	Asn1Visitor resultListener;
	private String url = "";
	AlgorithmFilter preExecuteCallback;
	AlgorithmFilter postExecuteCallback;
	private String response = null;
	private String errorMessage = null;
	private HashMap<String, String> params = null;
	HttpClient2 httpClient;
	private ArrayList<String> keys = null;
	private ArrayList<String> values = null;
	AlgorithmFilter errorCallback;
	boolean flag = false;

	@Override
	protected Void doInBackground(String... strings) {
		return doRequest(strings);
	}

	@Override
	protected void onPostExecute(Void result) {
		handleResult(result);
	}

	public XmlPostTask(String url, HashMap<String, String> params, ArrayList<String> keys,
			ArrayList<String> values) {
		this.url = url;
		this.params = params;
		this.keys = keys;
		this.values = values;
		this.httpClient = new HttpClient2();
		// The task registers itself as its result listener, so an anonymous subclass's visit
		// receives the parsed node unless setResultListener replaces it.
		setResultListener(this);
	}

	public XmlPostTask setCancelledCallback(AlgorithmFilter algorithmfilter) {
		// Returns this for chaining. Set it before execute, because onCancelled reads this field
		// on the main thread after the request.
		this.cancelledCallback = algorithmfilter;
		return this;
	}

	public XmlPostTask setFailureCallback(AlgorithmFilter algorithmfilter) {
		this.failureCallback = algorithmfilter;
		return this;
	}

	public void setResultListener(Asn1Visitor asn1visitor) {
		this.resultListener = asn1visitor;
	}

	public XmlPostTask(String url) {
		this(url, null, null, null);
	}

	@Override
	protected void onPreExecute() {
		DebugLog2.debug("HYY.Frame", getClass() + ".onPreExecute()");
		if (this.preExecuteCallback != null) {
			// The callback's boolean result is ignored.
			this.preExecuteCallback.isSupported("");
			DebugLog2.debug("HYY.Frame", getClass() + ".2. onPreExecute():" + this.preExecuteCallback);
		} else {
			DebugLog2.debug("HYY.Frame", getClass() + ".1. onPreExecute():" + this.preExecuteCallback);
		}
	}

	protected void handleResult(Void voidR) {
		DebugLog2.debug("HYY.Frame", getClass() + ".onPostExecute()");
		try {
			DebugLog2.error("HYY", "onPostExecute:" + isCancelled());
			// Parse errors are handled inside parseResponse. Anything else thrown, including an
			// exception from visit, is logged here, and the post-execute callback still runs
			// afterwards.
			parseResponse(this.response);
		} catch (Exception e) {
			DebugLog2.error("HYY", "onPostExecute.Exception:" + e.toString());
		}
		if (this.postExecuteCallback != null) {
			this.postExecuteCallback.isSupported("");
		}
	}

	protected Void doRequest(String... strings) {
		DebugLog2.debug("HYY.Frame", getClass() + ".doInBackground()");
		try {
			// With nothing supplied, the POST goes to the URL alone. If keys or values is missing,
			// params is sent, and it may be null. keys and values together take precedence over
			// params.
			if (this.keys == null && this.values == null && this.params == null) {
				DebugLog2.debug("HYY.Frame", getClass() + "-1. sendPOSTString");
				this.response = this.httpClient.post(this.url);
			} else if (this.keys == null || this.values == null) {
				DebugLog2.debug("HYY.Frame", getClass() + "-2. sendPOSTString");
				this.response = this.httpClient.post(this.url, this.params);
			} else {
				DebugLog2.debug("HYY.Frame", getClass() + "-3. sendPOSTString");
				this.response = this.httpClient.post(this.url, this.keys, this.values);
			}
			DebugLog2.debug("HYY", "result :" + this.response);
		} catch (SocketTimeoutException socketTimeoutException) {
			// Runs on the background thread. Cancelling means onPostExecute, and with it parsing,
			// is skipped and onCancelled runs instead, on the main thread: failureCallback gets the
			// message, or cancelledCallback when no failureCallback is set.
			cancel(true);
			DebugLog2.error("HYY", "SocketTimeoutException:" + socketTimeoutException.toString());
			socketTimeoutException.printStackTrace();
			this.errorMessage = socketTimeoutException.toString();
		} catch (IOException iOException) {
			cancel(true);
			DebugLog2.error("HYY", "IOException:" + iOException.toString());
			iOException.printStackTrace();
			this.errorMessage = iOException.toString();
		} catch (Exception e) {
			cancel(true);
			DebugLog2.error("HYY", "Exception:" + e.toString());
			e.printStackTrace();
			this.errorMessage = e.toString();
		}
		// The return value is always null. The outcome travels in the response and errorMessage
		// fields.
		return null;
	}

	@Override
	protected void onCancelled() {
		// errorMessage is null if the task was cancelled without a request failure. A failure is
		// reported once.
		DebugLog2.debug("HYY.Frame", getClass() + ".onCancelled()");
		// A cancel from outside therefore reaches cancelledCallback with a null argument, and
		// failureCallback is skipped even when it is set.
		if (this.errorMessage != null && this.failureCallback != null) {
			this.failureCallback.isSupported(this.errorMessage);
		} else if (this.cancelledCallback != null) {
			this.cancelledCallback.isSupported(this.errorMessage);
		}
	}

	private void parseResponse(String str) {
		XmlNodeParser xmlnodeparser = new XmlNodeParser();
		XmlNode xmlnode = null;
		try {
			xmlnode = xmlnodeparser.parse((Object) str);
		} catch (Exception e) {
			DebugLog2.debug("HYY", "XmlPullParserException:" + e.toString());
			e.printStackTrace();
			// When there is no errorCallback, xmlnode stays null and the failure is only logged.
			if (this.errorCallback != null) {
				this.errorCallback.isSupported(e.toString());
				return;
			}
		}
		// visit runs only for a non-null node.
		if (xmlnode != null) {
			this.resultListener.visit(xmlnode);
		}
	}
}
