/*
 * Runs one token request through the AgentManager singleton on a background thread and turns the
 * outcome into an error code, status text and result string. Callers first set the static server
 * and agent details with init, then the optional request data, server list and tags, and then
 * execute the task with a Context. doInBackground does all the work in checkConnection.
 * onPostExecute signals completion by sending an empty message to the handler given to setHandler.
 * After that, getErrorMessage returns either the raw result or a signed error token chosen by
 * errorCode.
 */
package app.core;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;

public class NetworkCheckTask extends AsyncTask<Context, Void, Boolean> {
	/**
	 * After a run, errorCode is 0 on success, 101 for a refused connection, 102 for a timeout and
	 * 121 for an engine load error. It is -1 when the result is null.
	 */
	int errorCode = -1;
	String extraInfo = "";
	String extraParams[];
	Handler handler;
	int messageWhat;
	String osResult = null;
	String appInfo = null;
	String requestData = "";
	String result = null;
	boolean resetEngine = false;
	private AgentManager engine;
	String serverCertificate = null;
	String statusMessage = "";
	long startTime;
	boolean connectedFlag = false;

	static int timeoutMs = 10000;
	static String serverUrl;
	static String agentName;
	static String agentKey;

	protected Boolean checkConnection(Context... param) {
		// This stores the start instant. finish later overwrites it with the elapsed milliseconds.
		this.startTime = System.currentTimeMillis();
		this.statusMessage = "ENGINE IS NOT CONNECTED";
		this.errorCode = 121;
		if (this.engine == null) {
			this.engine = AgentManager.getInstance();
		}
		// param[0] must be present. Executing with no Context throws
		// ArrayIndexOutOfBoundsException here.
		this.engine.setContext(param[0]);
		if (this.resetEngine) {
			// This sets a static flag on AgentManager, and nothing here clears it, so later tasks
			// see it too.
			AgentManager.compactLog = true;
		}

		// Whatever waitConnected does, the block below always runs and the task always returns
		// true.
		this.engine.waitConnected();

		if (true) {
			this.statusMessage = "ENGINE IS CONNECTED";
			this.errorCode = -1;
			// Each optional setting is pushed only when given, and nothing here resets what the
			// shared singleton already holds.
			if (this.extraParams != null && this.extraParams.length > 0) {
				this.engine.setServerList(this.extraParams);
			}
			if (this.serverCertificate != null) {
				this.engine.setTagPrimary(this.serverCertificate);
			}
			if (this.osResult != null) {
				this.engine.setTagSecondary(this.osResult);
			}
			if (this.appInfo != null) {
				this.engine.setTagExtra(this.appInfo);
			}
			AgentManager engine = this.engine;
			Context context = param[0];
			String data = this.requestData;
			this.result = engine.requestToken(context, data); //Requesting CG token

			// A null result leaves errorCode at -1. getErrorMessage's default branch then builds a
			// token from this status text.
			if (this.result == null) {
				this.statusMessage = "NETWORK NOT CONNECTED";
			} else if (this.result.indexOf("E101_NET_ERROR_000") != -1) {
				this.statusMessage = "CONNECTION REFUSED";
				this.errorCode = 101;
				try {
					this.extraInfo = this.result.split("&&")[1];
				} catch (Exception e) {
				}
				// The result is cleared so getErrorMessage builds an error token instead of
				// returning the marker text.
				this.result = null;
			} else if (this.result.indexOf("E101_NET_ERROR_001") != -1) {
				// Markers 001 through 004 are all reported the same way, as a timeout with code
				// 102.
				this.statusMessage = "CONNECTION TIMEOUT";
				this.errorCode = 102;
				try {
					this.extraInfo = this.result.split("&&")[1];
				} catch (Exception e) {
				}
				this.result = null;
			} else if (this.result.indexOf("E101_NET_ERROR_002") != -1) {
				this.statusMessage = "CONNECTION TIMEOUT";
				this.errorCode = 102;
				try {
					this.extraInfo = this.result.split("&&")[1];
				} catch (Exception e) {
				}
				this.result = null;
			} else if (this.result.indexOf("E101_NET_ERROR_003") != -1) {
				this.statusMessage = "CONNECTION TIMEOUT";
				this.errorCode = 102;
				try {
					this.extraInfo = this.result.split("&&")[1];
				} catch (Exception e) {
				}
				this.result = null;
			} else if (this.result.indexOf("E101_NET_ERROR_004") != -1) {
				this.statusMessage = "CONNECTION TIMEOUT";
				this.errorCode = 102;
				try {
					this.extraInfo = this.result.split("&&")[1];
				} catch (Exception e) {
				}
				this.result = null;
			} else if (this.result.indexOf("E101_ENGINE_LOAD_ERROR") != -1) {
				// The whole result text becomes the status message, which the default branch of
				// getErrorMessage passes as the token message.
				this.statusMessage = this.result;
				this.errorCode = 121;
				this.result = null;
			} else {
				// Any other non-null result counts as a token, and getErrorMessage returns it
				// unchanged.
				this.errorCode = 0;
			}
		}
		return true;
	}

	public String getErrorMessage() {
		String stepLog;
		String hmm = "";
		// An empty result is handled the same way as a null one.
		if (this.result == null || this.result.length() == 0) {
			stepLog = AgentManager.getStepLog();
			hmm = this.extraInfo;
			switch (this.errorCode) {
			case 101:
				// For example, code 101 with extraInfo "x" gives a third argument of the form
				// "CG_CONN_REFUSED(agent:<step log>&&x)<model>(<release>)url:<AgentManager server
				// url>".
				stepLog = AgentManager.createSignedToken("CG_CONN_REFUSED01", "Connection Refused",
						"CG_CONN_REFUSED(agent:" + stepLog + "&&" + hmm + ")" + Build.MODEL + "(" + Build.VERSION.RELEASE
								+ ")url:" + AgentManager.serverUrl);
				break;
			case 102:
				stepLog = AgentManager.createSignedToken("CG_CONN_TIMEOUT01", "Connection Timeout",
						"CG_CONN_TIMEOUT(agent:" + stepLog + "&&" + hmm + ")" + Build.MODEL + "(" + Build.VERSION.RELEASE
								+ ")url:" + AgentManager.serverUrl);
				break;
			default:
				if (this.statusMessage == null) {
					this.statusMessage = "Connection Engine Error";
				}
				stepLog = AgentManager.createSignedToken("CG_CONN_ENGINE01", this.statusMessage, "CG_CONN_ENGINE");
				break;
			}
		} else {
			stepLog = this.result;
		}
		return stepLog;
	}

	public void setTimeoutMs(int timeout) {
		timeoutMs = timeout;
	}

	public void init(Context context, String url, String agentName, String agentKey) {
		// These are static fields, so init overwrites the values for every instance of this task.
		NetworkCheckTask.serverUrl = url;
		NetworkCheckTask.agentName = agentName;
		NetworkCheckTask.agentKey = agentKey;
		this.engine = AgentManager.getInstance();
		this.engine.setAppCredentials(NetworkCheckTask.agentName, NetworkCheckTask.agentKey);
		this.engine.init(context, NetworkCheckTask.serverUrl);
	}

	public void setHandler(Handler handler, int what) {
		this.handler = handler;
		this.messageWhat = what;
	}

	protected void finish(Boolean success) {
		// This turns startTime into the elapsed milliseconds. The handler receives only the what
		// code, so the receiver must read the outcome from this task.
		this.startTime = System.currentTimeMillis() - this.startTime;
		if (this.handler != null) {
			this.handler.sendEmptyMessage(this.messageWhat);
		}
	}

	public void setRequestData(String data) {
		setRequestData(data, false);
	}

	/**
	 * With arrange true, the data is first passed through AgentManager.arrangeUrl. The
	 * one-argument overload passes false and stores the data unchanged.
	 */
	public void setRequestData(String data, boolean arrange) {
		if (arrange) {
			this.requestData = AgentManager.arrangeUrl(data);
			return;
		}
		this.requestData = data;
	}

	public void reset() {
		// This disconnects the shared AgentManager instance, not only this task's use of it.
		AgentManager.getInstance().disconnect();
	}

    @Override 
    protected Boolean doInBackground(Context... params){ 
        return checkConnection(params); //여기서 일할 거 다 한다.  
    }

	@Override
	protected void onPostExecute(Boolean result) {
		finish(result);
	}
}
