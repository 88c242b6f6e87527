package nh.smart.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import kr.co.ixdavex.client.framework.view.MainActivity;

import app.core.ActivityStack;
import app.core.MorpheusConfig;

import org.json.JSONArray;

import java.util.Locale;

public class SmsReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Only SMS_RECEIVED broadcasts are handled; any other action is ignored.
		if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
			Bundle bundle = intent.getExtras();
			if (bundle == null) { return; }

			Object[] pdus = (Object[]) bundle.get("pdus");
			if (pdus == null) { return; }

			String message = "";
			SmsMessage[] messages = new SmsMessage[pdus.length];

			try {
				JSONArray patterns = new JSONArray(MorpheusConfig.getInstance().getValue("sms_pattern"));
				// isNull(0) is also true for an empty array, so no patterns means nothing is
				// dispatched.
				if (patterns.isNull(0)) { return; }

				for (int i = 0; i < pdus.length; i++) {
					messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
					String currentAddr = messages[i].getOriginatingAddress();
					for (int j = 0; j < patterns.length(); j++) {
						// The sender must equal a pattern, ignoring case; the bodies of all matching
						// parts are joined and sent together.
						if (currentAddr.equalsIgnoreCase(patterns.getString(j))) {
							message += messages[i].getMessageBody();
							break;
						}
					}
				}
			} catch (Exception e) {
				// ignore error
			}

			// message holds the joined bodies of the matching parts; it is empty if none matched.
			dispatchSms(message);
		}
	}

	private void dispatchSms(String message) {
		if (!TextUtils.isEmpty(message)) {
			try {
				message = message.replaceAll("\\n", "");
				// keep the body inside the quoted JavaScript string argument
				message = escapeForJsString(message);
				MainActivity activity = (MainActivity) ActivityStack.getInstance().getTopActivity();
				if (activity != null) {
					activity.getOrCreateWebView().loadUrl("javascript:CBSmsReceiver('" + message + "')");
				}
			} catch (Exception e) {
				// ignore error
			}
		}
	}

	private static String escapeForJsString(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == ' ') {
				sb.append(c);
			} else {
				sb.append(String.format(Locale.US, "\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}
}
