/*
 * A Handler on the main looper that turns request events into callbacks. The send methods post
 * messages (0 success, 1 failure, 2 start, 3 finish), and handleMessage dispatches them to methods
 * that subclasses override. Statuses of 300 or more become onFailure with that status. Lower
 * statuses go to a ResponseParseTask, which reads the headers and body off the main thread and
 * calls onSuccess there.
 */
package app.core;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;

public class HttpResponseHandler2 extends Handler {

	private String charsetName = null;

	public HttpResponseHandler2() {
		// Messages are handled on the main thread.
		super(Looper.getMainLooper());
	}

	public HttpResponseHandler2(String charsetName) {
		// Calling this() keeps the handler on the main looper. A null charsetName lets EntityUtils
		// use the entity's declared charset or the library default.
		this();
		this.charsetName = charsetName;
	}

	/**
	 * Posts a start message; onStarted then runs on the main thread.
	 */
	public void sendStartMessage() {
		sendMessage(obtainMessage(2));
	}

	public void sendFinishMessage() {
		sendMessage(obtainMessage(3));
	}

	public void sendSuccessMessage(HttpResponse response) {
		sendMessage(obtainMessage(0, response));
	}

	public void sendFailureMessage(Throwable error) {
		// Only the cause is logged, which is null for an exception created without one.
		Log2.info("", "ErrorMessage:" + error.getCause());
		Message msg = obtainMessage(1, error);
		sendMessage(msg);
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 0: // 성공
				handleSuccess((HttpResponse) msg.obj);
				break;
			case 1: // 에러
				handleFailure((Throwable) msg.obj);
				break;
			case 2: // 시작
				onStarted();
				break;
			case 3: // 종료
				onFinished();
				break;
			default:
				break;
		}
	}

	public void onStarted() {
	}

	public void onFinished() {
	}

	// 성공시 호출
	public void onSuccess(Header[] headers, String response) {
	}

	// 에러시 호출
	public void onFailure(int status, Throwable error) {
	}

	protected void handleSuccess(HttpResponse response) {
		StatusLine status = response.getStatusLine();
		// A 404, for example, calls onFailure(404, ...) with the reason phrase, and redirects in
		// the 3xx range count as failures too.
		if (status.getStatusCode() >= 300) {
			Throwable ex = new HttpResponseException(status.getStatusCode(), status.getReasonPhrase());
			onFailure(status.getStatusCode(), ex);

		} else {
			// Headers and body are read on a worker thread before onSuccess
			ResponseParseTask task = new ResponseParseTask();

			// Only the first array element is read, so the two nulls are ignored.
			task.execute(new HttpResponse[]{response, null, null});
		}
	}

	/**
	 * Timeouts map to 9996 (connect) and 9998 (socket), and any other error maps to 9997, each
	 * with a message from ErrorCodes.
	 */
	protected void handleFailure(Throwable e) {

		if (e instanceof ConnectTimeoutException) {
			onFailure(9996, new HttpResponseException(9996, ErrorCodes.Messages.connectionError));
		} else if (e instanceof SocketTimeoutException) {
			onFailure(9998, new HttpResponseException(9998, ErrorCodes.Messages.timeout));
		} else {
			onFailure(9997, new HttpResponseException(9997, ErrorCodes.Messages.networkError));
		}
	}

	protected String getResponseString(HttpResponse response) throws IOException {
		HttpEntity temp = response.getEntity();
		HttpEntity entity = null;

		if (temp != null) {
			// BufferedHttpEntity reads the whole body into memory. A response with no entity
			// yields an empty string.
			entity = new BufferedHttpEntity(temp);
		}

		return entity != null ? EntityUtils.toString(entity, charsetName) : "";
	}

	class ResponseParseTask extends AsyncTask {
		@Override
		protected Object doInBackground(Object... params) {
			// This runs on a worker thread, so onSuccess, and onFailure on an IOException, run off
			// the main thread, unlike the other callbacks.
			return parseHeaders((HttpResponse[]) params);
		}

		private ResponseParseTask() {
		}

		protected Void parseHeaders(HttpResponse... response) {
			try {
				Header[] headers = response[0].getAllHeaders();
				onSuccess(headers, getResponseString(response[0]));
			} catch (IOException e) {
				// Read errors use code 9997 and pass the raw IOException, not an
				// HttpResponseException.
				onFailure(9997, e);
			}
			return null;
		}
	}
}
