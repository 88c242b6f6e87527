package app.core;

import android.content.Intent;
import android.net.Uri;

/**
 * Phone actions started from the app context.
 */
public class PhoneUtil {

	/**
	 * Opens the dialer with the number filled in; the user places the call.
	 */
	public static void dial(String number) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
		// Started from the application context, so it needs a task of its own.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		MorpheusConfig.getInstance().getContext().startActivity(intent);
	}
}
