package nh.smart.service.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;


import app.core.NetworkState;
import nh.smart.R;
import nh.smart.service.widget.com.UpdateService;
import nh.smart.service.widget.main.Main4x4Widget;
import nh.smart.service.widget.menu.Menu4x1Widget;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubs.server.WidgetServerStub;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetsTest.Host.class)
public class WidgetsTest {
	/** A device's widget host also applies an update by provider to each of its widgets. */
	@Implements(AppWidgetManager.class)
	public static class Host extends ShadowAppWidgetManager {
		@Implementation
		public void updateAppWidget(ComponentName provider, RemoteViews views) {
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();
	private final WidgetServerStub server = new WidgetServerStub();
	private ShadowAppWidgetManager widgets;
	private int widgetId;

	/** Placing the widget: the host sends ENABLED and UPDATE, and the fetched data is drawn. */
	@Before
	public void placeWidget() throws Exception {
		System.setProperty("widget.server", server.start(0));
		for (String[] r : new String[][] {{"USD", "1380"}, {"JPY", "9.2"}, {"EUR", "1500"}, {"CNY", "190"}, {"GBP", "1750"}}) {
			server.setBaseRate(r[0], r[1]);
		}
		server.addNotice("old notice");
		server.setKospi("2512.62", "2500.12");
		server.addNotice("<b>보안</b> 공지");
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		widgets = shadowOf(AppWidgetManager.getInstance(app));
		widgetId = widgets.createWidget(Main4x4Widget.class, R.layout.main_4x4_widget);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void stopServer() {
		server.stop();
		System.clearProperty("widget.server");
	}

	private void broadcast(String action) {
		new Main4x4Widget().onReceive(app, new Intent(action));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String text(int id) {
		return ((TextView) widgets.getViewFor(widgetId).findViewById(id)).getText().toString();
	}

	@Test
	public void placementShowsFetchedRatesAndNotice() {
		assertEquals("미국 달러", text(R.id.text00));
		assertEquals("1,404.15", text(R.id.text01));
		assertEquals("1,355.85", text(R.id.text02));
		assertEquals("일본 엔", text(R.id.text10));
		assertEquals("중국 위안", text(R.id.text20));
		assertEquals("유럽연합 유로", text(R.id.text30));
		assertEquals("보안 공지", text(R.id.marquee_text));
		assertEquals("2,500.12", text(R.id.text_kospi_total_value));
		assertEquals(" (-0.5%)", text(R.id.text_day_percent));
		assertEquals("앱1", text(R.id.text_app1_title));
		assertEquals(View.VISIBLE, widgets.getViewFor(widgetId).findViewById(R.id.update_layout).getVisibility());

		broadcast("com.nh.finger.action.SECURITY_NOTICE");
		assertEquals("7|2", NetworkState.getAppSetting("act_widget"));
	}

	@Test
	public void chosenCurrenciesAreShownAfterRefresh() {
		Intent setup = new Intent(app, NHLinkWidgetActivity.class).putExtra("context", app.getPackageName());
		NHLinkWidgetActivity activity = Robolectric.buildActivity(NHLinkWidgetActivity.class, setup).setup().get();
		ListView list = activity.findViewById(R.id.widget_nhwidgetlist);
		list.performItemClick(null, 1, 0); // JPY off
		activity.findViewById(R.id.widget_setup_ok).performClick();
		assertEquals("통화는 4개를 선택해야 합니다.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		list.performItemClick(null, 3, 0); // GBP on
		activity.findViewById(R.id.widget_setup_ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("미국 달러", text(R.id.text00));
		assertEquals("유럽연합 유로", text(R.id.text10));
		assertEquals("영국 파운드", text(R.id.text20));
		assertEquals("1,780.63", text(R.id.text21));
		assertEquals("중국 위안", text(R.id.text30));
	}

	@Test
	public void tapOpensTheAppWithItsActWidgetCode() {
		widgets.getViewFor(widgetId).findViewById(R.id.button_menu2).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals("nh.smart.MorpheusMobile", started.getComponent().getClassName());
		assertEquals("2", NetworkState.getAppSetting("act_widget"));

		app.getSharedPreferences(app.getPackageName(), 0).edit().clear().commit(); // no widget data yet
		widgets.getViewFor(widgetId).findViewById(R.id.image_app1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("추천 앱 정보가 없습니다.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void hourlyWakeupRedrawsFromStoredData() {
		widgetId = widgets.createWidget(Main4x4Widget.class, R.layout.main_4x4_widget); // a second one, not yet drawn
		broadcast("com.nh.finger.action.EVENT_WAKEUP");
		Robolectric.buildService(UpdateService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);

		assertEquals("미국 달러", text(R.id.text00));
		assertEquals("보안 공지", text(R.id.marquee_text));
	}

	@Test
	public void menuWidgetShowsFetchedBackgroundAndItsTapsOpenTheApp() {
		int menu = widgets.createWidget(Menu4x1Widget.class, R.layout.menu_4x1_widget);
		new Menu4x1Widget().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
		shadowOf(Looper.getMainLooper()).idle();
		ImageView bg = widgets.getViewFor(menu).findViewById(R.id.imageView4x1);
		assertEquals("bg41.png".hashCode() | 0xFF000000, ((BitmapDrawable) bg.getDrawable()).getBitmap().getPixel(0, 0));

		new Menu4x1Widget().onReceive(app, new Intent("com.nh.finger.action.CLICK_MENU3"));
		assertEquals("nh.smart.MorpheusMobile", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertEquals("3", NetworkState.getAppSetting("act_widget"));
	}

	@Test
	public void failedFetchShowsItsToast() {
		server.stop();
		broadcast("com.nh.finger.action.CLICK_REFRESH");

		assertEquals("업데이트에 실패하였습니다.", ShadowToast.getTextOfLatestToast());
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(View.VISIBLE, widgets.getViewFor(widgetId).findViewById(R.id.update_layout).getVisibility());
	}
}
