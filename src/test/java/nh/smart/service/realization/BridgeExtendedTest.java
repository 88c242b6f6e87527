package nh.smart.service.realization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.provider.ContactsContract;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.core.FileUtil;
import app.core.MorpheusConfig;
import app.core.NetworkState;

/** The page's exWN... commands of ExtendWNInterface, called as the page calls them. */
@RunWith(RobolectricTestRunner.class)
public class BridgeExtendedTest {

	private Bridge app;
	private ExtendWNInterface ex;

	@Before
	public void start() {
		app = new Bridge();
		ex = (ExtendWNInterface) app.bridge;
	}

	@Test
	public void pageReachesExtendedCommandsByName() {
		assertEquals("I received [hi]", app.bridge.wnExtendWNInterface("exWNTestReturnString", "{\"parameters\":[\"hi\"]}"));
		assertEquals("bmggYmFy", app.bridge.wnExtendWNInterface("btEncode", "{\"parameters\":[\"nh bar\"]}"));
		assertEquals("nh bar", ex.btDecode("bmggYmFy"));
		assertEquals("1", app.bridge.wnExtendWNInterface("exWNVersionCode", "{\"parameters\":[]}"));
	}

	@Test
	public void initialResourcesUnzipFromTheAssetsAndABadNameFails() throws Exception {
		assertEquals("NO", ex.exWNCheckInitialResourceUnZip("000204"));
		ex.unZipInitialResource("nothing.zip", "000204");
		assertTrue(app.lastScript(), app.lastScript().contains("ExCBUnZipInitialResource('FAIL'"));
		ex.unZipInitialResource("res.zip", "000204");
		assertTrue(app.lastScript(), app.lastScript().contains("ExCBUnZipInitialResource('SUCCESS'"));
		assertTrue(new File(FileUtil.getResourceDir() + "res/www/html/index.html").isFile());
		assertEquals("YES", ex.exWNCheckInitialResourceUnZip("000204"));
		assertFalse(MorpheusConfig.getInstance().isFirstExecuting);
		assertTrue(MorpheusConfig.getInstance().htmlUrl.startsWith("file://" + FileUtil.getResourceDir()));
	}

	@Test
	public void indicatorShowsAndHides() {
		ex.exWNShowIndicator("잠시만 기다려 주세요");
		ShadowLooper.idleMainLooper();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ex.exWNHideIndicator();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void customSchemesOpenTheOtherAppOrSayNo() {
		assertTrue(ex.exWNSendScheme("nhsmart://open?SCREEN_NAME=a.html"));
		assertEquals("nhsmart://open?SCREEN_NAME=a.html", app.nextStarted().getDataString());
		assertEquals("YES", ex.exWNSendCustomURLScheme("nh.smart;nhsmart://open;event.html", "abc"));
		assertTrue(app.nextStarted().getDataString().startsWith("nhsmart://open?DATA=abc&SCREEN_NAME=event.html&APP_STATE="));
		assertEquals("NO", ex.exWNSendCustomURLScheme("no.such.app;x://y", "abc"));
		NetworkState.setAppSetting("SCHEMA_DATA", "d1");
		NetworkState.setAppSetting("START_WITH_SCHEMA", "YES");
		assertEquals("d1", ex.exWNGetCustomURLSchemeData());
		assertEquals("YES", ex.exWNStarOnCustomURLScheme());
		ex.exWNClearCustomURLSchemeData();
		assertEquals("", ex.exWNGetCustomURLSchemeData());
		assertEquals("NO", ex.exWNStarOnCustomURLScheme());
	}

	@Test
	public void photoIsResizedToTheSizeAskedAndAStockImageIsChosen() throws Exception {
		File photo = new File(app.main.getFilesDir(), "photo.png");
		Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(photo));
		String resized = new JSONObject(ex.EXWNResizeImage(photo.getPath(), "200", "200", "0.8")).getString("path");
		Bitmap out = BitmapFactory.decodeFile(resized);
		assertEquals(200 + "x" + 150, out.getWidth() + "x" + out.getHeight());

		assertEquals("Y", ex.EXWNSaveCustomImg("S", "3", ""));
		assertEquals("/custome_img/userimg_3.png", ex.EXWNGetCustomImg());
	}

	@Test
	public void signAppResultGoesToThePage() {
		ex.EXWNMoveToOpenOtherApp("nh.smart.signone", "{\"data\":1}", "1000");
		Intent sign = app.nextStarted();
		assertEquals("nh.smart.signone.NHSignAppIntro", sign.getComponent().getClassName());
		Shadows.shadowOf(app.main).receiveResult(sign, Activity.RESULT_OK,
				new Intent().putExtra("param", "{\"result_cd\":\"0000\",\"result_msg\":\"ok\",\"result_data\":\"signed\"}"));
		String script = app.lastScript();
		assertTrue(script, script.startsWith("javascript:CBSmartSign(") && script.contains("0000") && script.contains("signed"));
	}

	@Test
	public void otpAppAbsentOpensTheStoreAndContactsOpenThePicker() {
		ex.execSmartOne("1234");
		assertEquals("market://search?q=com.atsolutions.smartone.otp.nfc", app.nextStarted().getDataString());
		ex.WNMoveToContacts("cbContact");
		Intent pick = app.nextStarted();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.getData());
	}

	@Test
	public void kakaoLinkGoesToKakaoTalk() {
		ex.sendKakaoTalkLink("tpl-1");
		Intent send = app.nextStarted();
		assertEquals("com.kakao.talk", send.getPackage());
		assertEquals("kakaolink://send?template_id=tpl-1", send.getDataString());
	}

	@Test
	public void locationGoesToThePage() {
		ex.wnExGetLocation("cbWhere");
		LocationManager manager = (LocationManager) app.main.getSystemService(android.content.Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(37.5665);
		here.setLongitude(126.978);
		Shadows.shadowOf(manager).simulateLocation(here);
		assertEquals("javascript:CBExGetLocation('cbWhere', 'SUCCESS', '37.5665', '126.978');", app.lastScript());
	}
}
