package nh.smart.service.realization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import kr.co.ixdavex.client.framework.view.AudioRecoderActivity;
import kr.co.ixdavex.client.framework.view.MainActivity;

import nh.smart.service.view.SampleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.core.UrlParams;

/** Moving between screens from the page's bridge, and the page's lifecycle events. */
@RunWith(RobolectricTestRunner.class)
public class BridgeNavigationTest extends BridgeCase {

	@Test
	public void webPageInTheSameViewGoesThroughTheLocalServer() {
		n.wnRequestMoveToWeb("/second.html?x=1", "false");
		String script = app.lastScript();
		assertTrue(script, script.matches("javascript:.*document.location.replace\\('http://127\\.0\\.0\\.1:\\d+/res/www/html/second\\.html'\\).*"));
		n.wnRequestMoveToWeb("sub/x.html", "false");
		assertTrue(app.lastScript().contains("/res/www/html/sub/x.html'"));
	}

	@Test
	public void webPageOnANewActivityCarriesItsParameters() {
		n.wnRequestMoveToWebOnActivity("/second.html", "a%3D1", "NEW_SCR", "SLIDE_LEFT", "PORT");
		Intent next = app.nextStarted();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		UrlParams params = (UrlParams) next.getSerializableExtra("PARAMS");
		assertEquals("file:///android_asset/res/www/html/second.html", params.getParam("TARGET_URL"));
		assertEquals("a=1", params.getParam("PARAMETERS"));
		assertEquals("PORT", params.getParam("ORIENT_TYPE"));
		assertEquals("SLIDE_LEFT", params.getParam("ANI_TYPE"));
	}

	@Test
	public void nativeScreenByNameAndAnUnknownNameFallsBackToTheWebScreen() {
		n.wnRequestMoveToNativeActivity("SCREEN_SAMPLE", "k=v", "NEW_SCR", "NONE", "PORT");
		Intent next = app.nextStarted();
		assertEquals(SampleActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("k=v", ((UrlParams) next.getSerializableExtra("PARAMS")).getParam("PARAMETERS"));

		n.wnRequestMoveToNativeActivity("NO_SUCH_SCREEN", "TARGET_URL=x.html", "NEW_SCR", "NONE", "PORT");
		assertEquals(MainActivity.class.getName(), app.nextStarted().getComponent().getClassName());
	}

	@Test
	public void historyBackFinishesTheScreen() {
		n.wnActionHistoryBack("NONE", "");
		app.lastScript();
		assertTrue(app.main.isFinishing());
	}

	@Test
	public void voiceMemoOpensTheRecorder() {
		n.wnTakeVoice("memos/list.html?tab=1", "memo", "voice1");
		Intent next = app.nextStarted();
		assertEquals(AudioRecoderActivity.class.getName(), next.getComponent().getClassName());
		UrlParams params = (UrlParams) next.getSerializableExtra("PARAMS");
		assertEquals("memo", params.getParam("Name"));
		AudioRecoderActivity recorder = Robolectric.buildActivity(AudioRecoderActivity.class, next).setup().get();
		assertEquals(android.view.View.VISIBLE, recorder.findViewById(nh.smart.R.id.start).getVisibility());
		recorder.findViewById(nh.smart.R.id.list).performClick();
		next = Shadows.shadowOf(recorder).getNextStartedActivity();
		assertEquals("file:///android_asset/res/www/html/memos/list.html", ((UrlParams) next.getSerializableExtra("PARAMS")).getParam("TARGET_URL"));
		MainActivity list = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertEquals("1", list.getWNInterfaceManager().getWnInterface().wnGetParameter("tab"));
	}

	@Test
	public void tabPagesAreAddedCountedAndGoneBack() throws Exception {
		assertEquals("0", n.wnGetTabPageCount());
		n.wnTabMoveToHtmlPage("/tab2.html", "", "NONE");
		app.lastScript();
		assertEquals("1", n.wnGetTabPageCount());
		n.wnTabBackPage("", "NONE");
		app.lastScript();
		assertEquals("0", n.wnGetTabPageCount());
	}

	@Test
	public void pageStackListsTheOpenScreen() {
		assertEquals("{\"status\":\"ALL\",\"pages\":[\"\\/index.html\"],\"totalPages\":[{\"page\":\"\\/index.html\"}]}",
				n.wnGetPageInPStack(""));
	}

	@Test
	public void lifecycleAndKeysReachThePage() {
		app.screen.userLeaving().pause().stop();
		assertEquals("javascript:onPause();", app.lastScript());
		app.screen.restart();
		assertEquals("javascript:onResume();", app.lastScript());
		app.screen.start().resume();
		assertEquals("javascript:ssoLogin()", app.lastScript());
		app.main.onBackPressed();
		assertTrue(app.lastScript().contains("onHistoryBackPage()"));
		app.main.onKeyLongPress(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(app.lastScript().contains("onBackKeyLongPress()"));
		app.main.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		assertTrue(app.lastScript().contains("onOptionMenu()"));
	}

	@Test
	public void screenOnAndOffReachTheTopPage() {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		assertEquals("javascript:onPause();", app.lastScript());
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		assertEquals("javascript:onResume();", app.lastScript());
	}

	@Test
	public void exitFinishesEveryScreen() {
		n.wnExitProgram();
		assertTrue(app.main.isFinishing());
	}

	@Test
	public void internalBrowserOpensTheUrl() {
		n.wnInternalWebBrowserCall("http://127.0.0.1/notice?a=1", "UTF-8");
		Intent next = app.nextStarted();
		assertEquals(Intent.ACTION_VIEW, next.getAction());
		assertTrue(next.getDataString(), next.getDataString().startsWith("http://127.0.0.1/notice?a=1"));
	}
}
