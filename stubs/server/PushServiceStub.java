/*
 * Stand-in for the push service (C2DM, a host program of the device, which can't be had). It takes
 * the REGISTER and UNREGISTER requests wnSetPushService sends and answers each with the
 * REGISTRATION broadcast to the requesting app (named by the request's "app" PendingIntent): for
 * REGISTER a registration id made from the app's package and the "sender" (an error INVALID_SENDER
 * when no sender is given), for UNREGISTER "unregistered" with the app's package.
 */
package stubs.server;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PushServiceStub extends Service {

	@Override
	public int onStartCommand(Intent request, int flags, int startId) {
		String app = ((PendingIntent) request.getParcelableExtra("app")).getCreatorPackage();
		String sender = request.getStringExtra("sender");
		Intent answer = new Intent("com.google.android.c2dm.intent.REGISTRATION").addCategory(app).setPackage(app);
		if (request.getAction().endsWith("UNREGISTER")) {
			answer.putExtra("unregistered", app);
		} else if (sender == null || sender.isEmpty()) {
			answer.putExtra("error", "INVALID_SENDER");
		} else {
			answer.putExtra("registration_id", registrationId(app, sender));
		}
		sendBroadcast(answer);
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	/** "APA91b" and the URL-safe Base64 of the SHA-256 of "package:sender". */
	static String registrationId(String app, String sender) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest((app + ":" + sender).getBytes(StandardCharsets.UTF_8));
			return "APA91b" + Base64.encodeToString(digest, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
