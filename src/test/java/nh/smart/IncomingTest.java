package nh.smart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import kr.co.ixdavex.client.framework.view.MainActivity;

import nh.smart.sms.SmsReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import app.core.FreshApp;
import app.core.MorpheusConfig;
import app.core.NetworkState;

/** What reaches the app from outside: SMS and deep links, delivered as the system delivers them. */
@RunWith(RobolectricTestRunner.class)
public class IncomingTest {

	@Test
	public void smsFromAListedSenderReachesThePageAndOthersDoNot() {
		MainActivity main = startMain();
		MorpheusConfig.getInstance().putValue("sms_pattern", "[\"15881234\"]");

		new SmsReceiver().onReceive(main, sms("15881234", "인증번호 [123456] 'NH'"));
		String expected = "javascript:CBSmsReceiver('\\uc778\\uc99d\\ubc88\\ud638 \\u005b123456\\u005d \\u0027NH\\u0027')";
		assertEquals(expected, lastScript(main));

		new SmsReceiver().onReceive(main, sms("01099998888", "다른 문자"));
		assertEquals(expected, lastScript(main));
	}

	@Test
	public void longSmsInTwoPartsReachesThePageWhole() {
		MainActivity main = startMain();
		MorpheusConfig.getInstance().putValue("sms_pattern", "[\"15881234\"]");
		Intent parts = sms("15881234", "Code 1234");
		parts.putExtra("pdus", new Object[] {((Object[]) parts.getSerializableExtra("pdus"))[0],
				((Object[]) sms("15881234", "56 NH").getSerializableExtra("pdus"))[0]});
		new SmsReceiver().onReceive(main, parts);
		assertEquals("javascript:CBSmsReceiver('Code 123456 NH')", lastScript(main));
	}

	@Test
	public void deepLinkRelaunchesTheAppOnItsScreen() {
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("nhsmart://open?SCREEN_NAME=event/sub.html&DATA=abc"));
		AppCommunicator communicator = Robolectric.buildActivity(AppCommunicator.class, link).setup().get();
		assertEquals("abc", NetworkState.getAppSetting("SCHEMA_DATA"));
		assertEquals("YES", NetworkState.getAppSetting("START_WITH_SCHEMA"));
		Intent relaunch = Shadows.shadowOf(communicator).getNextStartedActivity();
		assertEquals("nh.smart.MorpheusMobile", relaunch.getComponent().getClassName());
		assertEquals("SCHEMA", relaunch.getStringExtra("ACTION_TYPE"));
		assertEquals("event/sub.html", relaunch.getStringExtra("SCREEN_NAME"));

		Intent running = new Intent(Intent.ACTION_VIEW, Uri.parse("nhsmart://open?SCREEN_NAME=a.html&APP_STATE=RUNNING"));
		communicator = Robolectric.buildActivity(AppCommunicator.class, running).setup().get();
		assertNull(Shadows.shadowOf(communicator).getNextStartedActivity());
	}

	static MainActivity startMain() {
		FreshApp.reset();
		android.app.Activity launcher = Robolectric.buildActivity(android.app.Activity.class).setup().get();
		MorpheusConfig.getInstance().startMainPage(launcher);
		return Robolectric.buildActivity(MainActivity.class, Shadows.shadowOf(launcher).getNextStartedActivity()).setup().get();
	}

	static String lastScript(MainActivity main) {
		ShadowLooper.idleMainLooper();
		return Shadows.shadowOf(main.getCurrentWebView()).getLastLoadedUrl();
	}

	/** An SMS-DELIVER PDU (3GPP TS 23.040) with a UCS-2 body, and the broadcast that carries it. */
	static Intent sms(String sender, String body) {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(0x00); // no SMSC
		pdu.write(0x04); // SMS-DELIVER
		pdu.write(sender.length());
		pdu.write(0x81);
		String digits = sender.length() % 2 == 0 ? sender : sender + "F";
		for (int i = 0; i < digits.length(); i += 2) {
			pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
		}
		pdu.write(0x00); // protocol id
		pdu.write(0x08); // UCS-2
		byte[] stamp = {0x62, 0x21, 0x61, 0x30, 0x00, 0x00, 0x23};
		pdu.write(stamp, 0, stamp.length);
		byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
		pdu.write(text.length);
		pdu.write(text, 0, text.length);
		Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
		intent.putExtra("pdus", new Object[] {pdu.toByteArray()});
		intent.putExtra("format", "3gpp");
		return intent;
	}
}
