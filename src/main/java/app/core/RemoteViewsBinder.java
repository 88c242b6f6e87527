package app.core;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

public class RemoteViewsBinder {

	public static void setClickBroadcast(Context context, RemoteViews views,
			String action, int layoutId, ComponentName provider) {

		// The broadcast names the widget's own provider, so a tap reaches only the widget it was
		// made on. Request code 0 with FLAG_UPDATE_CURRENT means calls with the same action and
		// provider share one PendingIntent.
		PendingIntent pending = PendingIntent.getBroadcast(context, 0,
				new Intent(action).setComponent(provider), PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(layoutId, pending);
	}

}
