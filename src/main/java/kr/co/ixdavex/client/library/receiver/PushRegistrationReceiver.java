package kr.co.ixdavex.client.library.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.core.MorpheusConfig;

/**
 * Hands the push service's registration answer (com.google.android.c2dm.intent.REGISTRATION) to the
 * handler that wnSetPushService left in MorpheusConfig.callbackHandler: an error to onFailure, a
 * registration id or an unregistration to onSuccess.
 */
public class PushRegistrationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		MorpheusConfig.Callback callback = MorpheusConfig.getInstance().callbackHandler;
		if (callback == null) {
			return;
		}
		if (intent.getStringExtra("error") != null) {
			callback.onFailure(intent.getStringExtra("error"));
		} else if (intent.getStringExtra("unregistered") != null) {
			callback.onSuccess(intent.getStringExtra("unregistered"));
		} else {
			callback.onSuccess(intent.getStringExtra("registration_id"));
		}
	}
}
