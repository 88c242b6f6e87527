/*
 * Stand-in for the push service (C2DM, a host program of the device, which can't be had). It answers
 * the REGISTER and UNREGISTER requests of wnSetPushService with the REGISTRATION broadcast to the app
 * named by the request's "app" PendingIntent: a registration id made from the app's package and the
 * "sender" (a name-based UUID of both), INVALID_SENDER without a sender, or "unregistered".
 */
package stubs.server;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.UUID;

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
			answer.putExtra("registration_id", "APA91b" + UUID.nameUUIDFromBytes((app + ":" + sender).getBytes()));
		}
		sendBroadcast(answer);
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
