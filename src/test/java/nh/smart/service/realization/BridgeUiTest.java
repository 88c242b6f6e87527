package nh.smart.service.realization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;

import kr.co.ixdavex.client.framework.view.ImageList1Activity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.server.PushServiceStub;


/** Page commands that show UI or hand off to other apps: what is shown or started, and what the page gets back. */
@RunWith(RobolectricTestRunner.class)
public class BridgeUiTest extends BridgeCase {

	@Test
	public void toastShowsTheMessage() {
		n.wnShowInstanceMessage("이체가 완료되었습니다", "SHORT");
		assertEquals("이체가 완료되었습니다", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void confirmPopupReportsTheButtonPressed() {
		n.wnConfirmPopup("알림", "이체하시겠습니까?", "{\"buttonInfo\":[{\"title\":\"예\",\"cbFuncName\":\"cbYes\"},{\"title\":\"아니오\",\"cbFuncName\":\"cbNo\"}]}");
		AlertDialog dialog = shown();
		assertEquals("이체하시겠습니까?", Shadows.shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		assertEquals("javascript:eval(cbNo)(1);", app.lastScript());
	}

	@Test
	public void confirmPopupWithoutButtonsDoesNotBlockTheNextOne() {
		n.wnConfirmPopup("알림", "", "{\"buttonInfo\":[]}");
		n.wnConfirmPopup("알림", "이체하시겠습니까?", "{\"buttonInfo\":[{\"title\":\"예\",\"cbFuncName\":\"cbYes\"}]}");
		AlertDialog dialog = shown();
		assertEquals("이체하시겠습니까?", Shadows.shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("javascript:eval(cbYes)(0);", app.lastScript());
	}

	@Test
	public void listPopupReportsTheChosenItem() throws Exception {
		n.wnNormalListPopup("계좌", "{\"willSelectIdx\":0,\"listInfo\":[{\"title\":\"입출금\",\"value\":\"301\"},{\"title\":\"적금\",\"value\":\"302\"}]}", "cbList");
		Shadows.shadowOf(shown()).clickOnItem(1);
		String script = app.lastScript();
		assertTrue(script, script.startsWith("javascript:WNCBNormalChoiceListPopup("));
		assertTrue(script, script.endsWith(", cbList)"));
		assertTrue(script, script.contains("selectedVal\\\":\\\"302"));
	}

	@Test
	public void datePickerSendsThePickedDate() {
		n.wnRequestDatePicker("cbDate", "YMD", "20261216", "20260101", "20271231");
		shown().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		String script = app.lastScript();
		assertTrue(script, script.startsWith("javascript:WNResponseDatePicker(cbDate, "));
		assertTrue(script, script.contains("2026") && script.contains("12") && script.contains("16"));
	}

	@Test
	public void phoneSmsMailMapAndStoreStartTheirApps() {
		n.wnDirectTel("0215882100");
		assertEquals("tel:0215882100", app.nextStarted().getDataString());
		n.wnCallPhone("0215882100");
		Intent dial = Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		n.wnSendSms("{\"phoneNumbers\":[\"01011112222\",\"01033334444\"]}", "안녕하세요");
		Intent sms = app.nextStarted();
		assertEquals("smsto:01011112222;01033334444;", sms.getDataString());
		assertEquals("안녕하세요", sms.getStringExtra("sms_body"));
		n.wnMailTo("{\"to\":[\"a@nh.example\"]}", "제목", "본문");
		Intent mail = app.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("a@nh.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		n.wnConnetToMap("geo:37.5665,126.9780");
		assertEquals("geo:37.5665,126.9780", app.nextStarted().getDataString());
		n.wnConnetToAppStore("nh.smart");
		assertEquals("market://details?id=nh.smart", app.nextStarted().getDataString());
	}

	@Test
	public void anotherAppStartsOnlyWhenInstalled() {
		assertFalse(n.wnExcuteOtherApp("no.such.app", ""));
		assertTrue(n.wnExcuteOtherApp("nh.smart", "k=v"));
		assertEquals("k=v", app.nextStarted().getStringExtra("param"));
	}

	@Test
	public void videoAndVibrationGoToTheDevice() {
		n.wnShowVideo("http://127.0.0.1/a.mp4", "NATIVE");
		Intent video = app.nextStarted();
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals("video/*", video.getType());
		n.wnVibration("300");
		assertEquals(300, Shadows.shadowOf((android.os.Vibrator) app.main.getSystemService(android.content.Context.VIBRATOR_SERVICE)).getMilliseconds());
	}

	@Test
	public void qrScannerIsAbsent() {
		assertEquals("NS", n.wnTakeQRCode("cbQr", "{}"));
	}

	@Test
	public void onePhotoIsPickedFromTheGallery() {
		n.wnGetCommonMediaFiles("SINGLE_CHOICE", "PHOTO", "cbPhoto");
		Intent pick = app.nextStarted();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
		assertEquals("cbPhoto", app.main.getParameters().getParam("GetPhoto_Callback"));
	}

	@Test
	public void pickedPhotosGoBackToThePage() {
		n.wnGetCommonMediaFiles("MULTI_CHOICE", "PHOTO", "cbPhotos");
		Intent pick = app.nextStarted();
		assertEquals(ImageList1Activity.class.getName(), pick.getComponent().getClassName());
		Shadows.shadowOf(app.main).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("images", "[\"/sdcard/a.jpg\"]"));
		assertEquals("javascript:WNResponseGetCommonMediaFiles(cbPhotos, 'SUCCESS', " + JSONObject.quote("[\"/sdcard/a.jpg\"]") + ")", app.lastScript());
	}

	@Test
	public void pushServiceAnswersRegistrationToThePage() {
		n.wnSetPushService(true, "1234567890");
		pushServiceAnswers();
		String script = app.lastScript();
		assertTrue(script, script.startsWith("javascript:CBRegisterPushNotification('SUCCESS', \"APA91b"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		n.wnSetPushService(true, "");
		pushServiceAnswers();
		assertEquals("javascript:CBRegisterPushNotification('INVALID_SENDER', '');", app.lastScript());
		n.wnSetPushService(false, null);
		pushServiceAnswers();
		assertEquals("javascript:CBUnRegisterPushNotification('SUCCESS');", app.lastScript());
	}

	private void pushServiceAnswers() {
		Robolectric.buildService(PushServiceStub.class, Shadows.shadowOf(app.main).getNextStartedService()).create().startCommand(0, 1);
	}

	private static AlertDialog shown() {
		ShadowLooper.idleMainLooper();
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}
