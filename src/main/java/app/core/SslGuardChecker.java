/*
 * Runs an SSL certificate check on an AsyncTask thread. Any result other than 2100 sets BLOCK_INFO
 * in the SSLGUARD_Pref preferences. The code is then broadcast with isBlocking set to true, unless
 * broadcasting is disabled or the code is 2103 or 2104.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

/**
 * Runs the SSL check and broadcasts blocking result codes.
 */
public class SslGuardChecker {

	private static SslGuardChecker instance;
	private SslCertChecker client = new SslCertChecker();
	private Context context;
	private boolean enabled = true;

	public SslGuardChecker(Context context) {
		this.context = context;
	}

	/**
	 * The instance is created on the first call with that caller's context; later calls ignore
	 * their context argument.
	 */
	public static SslGuardChecker getInstance(Context context) {
		if (instance == null)
			instance = new SslGuardChecker(context);

		return instance;
	}

	/**
	 * Broadcasts the given code, except for 2103 and 2104.
	 */
	private void broadcastCode(int res) {
		// Disabling stops only the broadcast; checkBlockState still writes the preference first.
		if (!enabled)
			return;

		switch (res) {
		case 2103:
		case 2104:
			break;

		default:
			Intent ssl = new Intent("dorlato.sslsign.SSLValidator");
			ssl.putExtra("isBlocking", true);
			ssl.putExtra("code", res);
			context.sendBroadcast(ssl);
		}
	}

	private void checkBlockState() {
		int res = client.checkSslCertificate();

		// The flag is written even when the broadcast is then skipped, e.g. for code 2103.
		if (res != 2100) {
			SharedPreferences.Editor settings = context.getSharedPreferences("SSLGUARD_Pref", 0).edit();
			settings.putBoolean("BLOCK_INFO", true);
			// commit writes synchronously, and here it runs on the task's background thread.
			settings.commit();

			broadcastCode(res);
		}
	}

	class CheckTask extends AsyncTask<Void, Void, Boolean> {

		protected Boolean doCheck(Void... params) {
			checkBlockState();
			// The task result is always null, and nothing reads it.
			return null;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			return doCheck(params);
		}
	}

	public void runCheck() {
		new CheckTask().execute(new Void[0]);
	}

	public void setServerUrl(String serverUrl) {
		// The path is appended with no separator, so the base URL must end with its own slash.
		client.setServerUrl(serverUrl + "CodeGuard/check.jsp");
	}

	public void setEnabled(boolean enable) {
		this.enabled = enable;
	}
}
