package com.abc.oscars.backstage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.abc.oscars.AppHost;
import com.abc.oscars.R;
import com.abc.oscars.data.CacheManager;
import com.abc.oscars.data.bean.BackStageBean;
import com.abc.oscars.ui.BackstagepassActivity;
import com.abc.oscars.ui.SplashActivity;
import com.abc.oscars.ui.VideoViewHomePopup;
import com.abc.oscars.ui.controls.CameraView;
import com.abc.oscars.ui.controls.CustomSlidingDrawer;
import com.abc.oscars.ui.controls.VideoGridView;
import com.abc.oscars.utils.Utils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The Backstage Pass on a phone against the stand-in server and the VisualOn stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BackstageTest {

	private static final String MEDIA = StubServer.BASE + "/media/";
	private ActivityController<BackstagepassActivity> opened;

	/** The screens the test opened are destroyed, as when the user leaves the app, so their timers reach no later test. */
	@After
	public void closeScreens() {
		AppHost.closeScreens();
	}

	/** Red carpet, upright: the watch stream; direct mode plays the default camera; a camera on the map and the all-cameras grid play and are remembered; share names the camera; back on screen the stream resumes. */
	@Test
	public void watchDirectMapGridShareAndResume() throws Exception {
		Activity home = start(3);
		ViewGroup tabs = (ViewGroup) home.findViewById(R.id.featureSupportedLayout);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			if ("Backstage Pass".equalsIgnoreCase(((TextView) tabs.getChildAt(i).findViewById(R.id.text)).getText().toString())) {
				tabs.getChildAt(i).performClick();
			}
		}
		ActivityController<BackstagepassActivity> c = open(null);
		BackstagepassActivity bsp = c.get();
		ToggleButton toggle = (ToggleButton) bsp.findViewById(R.id.portraittoggleButton);
		if (toggle.isChecked()) { // the screen opens in the mode chosen last
			click(toggle);
		}
		final BackstagepassActivity shown = bsp;
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return playing(shown) != null;
			}
		}, 10000);
		assertEquals(MEDIA + "watch.m3u8", playing(bsp));
		assertEquals(StubServer.BASE + "/page/watch", shadowOf((WebView) bsp.findViewById(R.id.watchDescription)).getLastLoadedUrl());
		assertEquals(1, ((ViewGroup) bsp.findViewById(R.id.sponsor_logo)).getChildCount());
		AppHost.screenshot(bsp, "backstage-watch");

		click(toggle);
		assertEquals(MEDIA + "cam1.m3u8", playing(bsp));
		ViewGroup map = (ViewGroup) bsp.findViewById(R.id.liveCameraLayout);
		assertEquals(4, map.getChildCount());
		assertTrue(((CameraView) map.getChildAt(0)).isChecked());
		String texts = AppHost.screenshot(bsp, "backstage-map");
		assertTrue(texts, texts.contains("DIRECT"));
		click(map.getChildAt(1));
		assertEquals(MEDIA + "cam2.m3u8", playing(bsp));
		assertEquals("Press Line", ((TextView) bsp.findViewById(R.id.fashiontext)).getText().toString());
		assertFalse(((CameraView) map.getChildAt(0)).isChecked());
		assertEquals("CAM2", Utils.prefs.getString("selectedCamera", null));
		AppHost.screenshot(bsp, "backstage-camera");

		// Share from the pop-up: the camera's title in the message, the Backstage page as the link.
		List<Bundle> fb = AppHost.recordFacebookDialogs();
		bsp.findViewById(R.id.shareimage).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		click(popup.getContentView().findViewById(R.id.share_ballot_fb));
		assertEquals("Watching Press Line live at the Lantern Awards.", fb.get(0).getString("caption"));
		assertEquals(StubServer.BASE + "/page/backstage", fb.get(0).getString("link"));
		popup.getContentView().findViewById(R.id.share_ballot_twitter).performClick();
		String tweet = AppHost.tweetText();
		assertTrue(tweet, tweet.startsWith("Watching Press Line live #LanternAwards\n" + StubServer.BASE + "/s/"));
		ShadowDialog.getLatestDialog().dismiss();

		// All cameras: the mosaic under a grid titled by the cameras on; a cell plays its camera.
		click(map.getChildAt(3));
		assertEquals(MEDIA + "mosaic.m3u8", playing(bsp));
		VideoGridView grid = grid(bsp, R.id.videorelativelayout);
		assertEquals(View.VISIBLE, grid.getVisibility());
		AppHost.screenshot(bsp, "backstage-grid");
		tap(grid, grid.getWidth() / 4, grid.getHeight() * 3 / 4);
		assertEquals(MEDIA + "cam3.m3u8", playing(bsp));
		assertEquals("CAM3", Utils.prefs.getString("selectedCamera", null));

		// Home and back: the players are released, and the stream resumes once the surface is back.
		SurfaceView surface = (SurfaceView) bsp.findViewById(R.id.videoplayer);
		c.pause().stop();
		for (SurfaceHolder.Callback cb : new ArrayList<SurfaceHolder.Callback>(shadowOf(surface).getFakeSurfaceHolder().getCallbacks())) {
			cb.surfaceDestroyed(surface.getHolder());
		}
		assertNull(playing(bsp));
		c.restart().resume();
		for (SurfaceHolder.Callback cb : new ArrayList<SurfaceHolder.Callback>(shadowOf(surface).getFakeSurfaceHolder().getCallbacks())) {
			cb.surfaceCreated(surface.getHolder());
		}
		AppHost.waitFor(AppHost.NEVER, 500);
		assertEquals(MEDIA + "cam3.m3u8", playing(bsp));
	}

	/** The forced turn to landscape, after a refresh, rebuilds the screen (one refresh timer and one ticker left); the slider's tabs: watch/direct, the all-cameras preview whose grid plays a camera, and the map, also straight from the preview; left while the preview starts. */
	@Test
	public void landscapeSliderAllCamerasAndMap() throws Exception {
		start(3);
		AppHost.control("/control/config?camerasRefresh=2");
		CacheManager.getInstance().clearCache();
		ActivityController<BackstagepassActivity> c = open(new Intent(RuntimeEnvironment.getApplication(), BackstagepassActivity.class));
		final BackstagepassActivity bsp = c.get();
		ToggleButton direct = (ToggleButton) bsp.findViewById(R.id.portraittoggleButton);
		if (!direct.isChecked()) {
			click(direct);
		}
		assertTrue(AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return (Boolean) field(bsp, "IS_TIMER_STARTED");
			}
		}, 10000));
		AppHost.control("/control/config?camerasRefresh=30");
		CacheManager.getInstance().clearCache();
		Timer first = (Timer) field(bsp, "timer");
		Timer ticking = (Timer) field(field(bsp, "ticker"), "timer");
		RuntimeEnvironment.setQualifiers("+land");
		c.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
		AppHost.waitFor(AppHost.NEVER, 2000);
		assertNotNull(bsp.findViewById(R.id.slidingDrawer));
		Timer second = (Timer) field(bsp, "timer");
		assertTrue(cancelled(first));
		assertTrue(cancelled(ticking));
		assertTrue(second != first && !cancelled(second));

		click(bsp.findViewById(R.id.watchdirectlayout));
		ToggleButton toggle = (ToggleButton) bsp.findViewById(R.id.watch_layouttogglebutton);
		if (!toggle.isChecked()) {
			click(toggle);
		}
		assertEquals(View.VISIBLE, bsp.findViewById(R.id.allcameralayout).getVisibility());
		AppHost.screenshot(bsp, "backstage-land-watch");

		click(bsp.findViewById(R.id.allcameralayout));
		AppHost.waitFor(AppHost.NEVER, 6000);
		assertNotNull(field(bsp, "mPlayer_Secondary"));
		AppHost.screenshot(bsp, "backstage-land-grid");
		VideoGridView grid = grid(bsp, R.id.videorelativelayout_secondary);
		tap(grid, grid.getWidth() * 3 / 4, grid.getHeight() / 4);
		assertNull(field(bsp, "mPlayer_Secondary"));
		assertEquals(MEDIA + "cam2.m3u8", playing(bsp));

		click(bsp.findViewById(R.id.mapviewlayout));
		ViewGroup map = (ViewGroup) bsp.findViewById(R.id.liveCameraLayout);
		assertEquals(3, map.getChildCount());
		AppHost.screenshot(bsp, "backstage-land-map");
		click(map.getChildAt(2));
		assertEquals(MEDIA + "cam3.m3u8", playing(bsp));
		assertEquals("CAM3", Utils.prefs.getString("selectedCamera", null));

		click(bsp.findViewById(R.id.allcameralayout));
		AppHost.waitFor(AppHost.NEVER, 3000);
		assertNotNull(field(bsp, "mPlayer_Secondary"));
		click(bsp.findViewById(R.id.mapviewlayout));
		assertTrue(((CustomSlidingDrawer) bsp.findViewById(R.id.slidingDrawer)).isOpened());
		assertEquals(View.VISIBLE, bsp.findViewById(R.id.direct_layout).getVisibility());
		click(bsp.findViewById(R.id.allcameralayout));
		close();
		AppHost.waitFor(AppHost.NEVER, 3000);
	}

	/** Before the red carpet the welcome page, whose videourl: link opens the player; after the show the thank-you page. */
	@Test
	public void welcomeAndThankYouPages() throws Exception {
		start(1);
		BackstagepassActivity bsp = open(new Intent(RuntimeEnvironment.getApplication(), BackstagepassActivity.class)).get();
		WebView page = (WebView) bsp.findViewById(R.id.welcomewebview);
		assertEquals(StubServer.BASE + "/page/welcome", shadowOf(page).getLastLoadedUrl());
		Matcher link = Pattern.compile("href=\"(videourl:[^\"]+)\"").matcher(AppHost.control("/page/welcome"));
		assertTrue(link.find());
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link.group(1)));
		Intent video = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(VideoViewHomePopup.class.getName(), video.getComponent().getClassName());
		assertEquals(link.group(1).substring(9), video.getStringExtra("MODULE_BUNDLE_ITEM_URL"));
		assertEquals("Backstage Pass Promo", video.getStringExtra("MODULE_BUNDLE_ITEM_VID_NAME"));

		AppHost.control("/control/state?value=6");
		CacheManager.getInstance().doAppStateSync(true);
		assertTrue(AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Utils.getAppState().getAppState() == 6;
			}
		}, 15000));
		AppHost.run(1000); // the state-changed broadcast reaches the open screen before it is left
		bsp = open(new Intent(RuntimeEnvironment.getApplication(), BackstagepassActivity.class)).get();
		assertEquals(StubServer.BASE + "/page/thank-you", shadowOf((WebView) bsp.findViewById(R.id.welcomewebview)).getLastLoadedUrl());
	}

	/** The ticker's camera button opens that camera in direct mode and remembers it; once it is off, the default camera plays instead. */
	@Test
	public void tickerCameraAndASavedCameraNoLongerOn() throws Exception {
		Activity home = start(5);
		final ViewGroup rows = (ViewGroup) home.findViewById(R.id.ticker);
		assertTrue(AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows.getChildCount() > 0;
			}
		}, 15000));
		rows.getChildAt(0).findViewById(R.id.ticker_layout_item_btn).performClick();
		BackstagepassActivity bsp = open(null).get();
		assertEquals(MEDIA + "cam3.m3u8", playing(bsp));
		assertTrue(((ToggleButton) bsp.findViewById(R.id.portraittoggleButton)).isChecked());
		assertEquals("CAM3", Utils.prefs.getString("selectedCamera", null));

		AppHost.control("/control/config?camerasOff=CAM3");
		CacheManager.getInstance().clearCache();
		bsp = open(new Intent(RuntimeEnvironment.getApplication(), BackstagepassActivity.class)).get();
		assertEquals(MEDIA + "cam1.m3u8", playing(bsp));
		assertTrue(((CameraView) ((ViewGroup) bsp.findViewById(R.id.liveCameraLayout)).getChildAt(0)).isChecked());
	}

	/** A feed without a refresh period schedules nothing; with one, the map and the grid follow the cameras the server turns off. */
	@Test
	@SuppressWarnings("unchecked")
	public void refreshFollowsTheCamerasOn() throws Exception {
		start(4);
		AppHost.control("/control/config?camerasRefresh=0");
		BackstagepassActivity bsp = open(new Intent(RuntimeEnvironment.getApplication(), BackstagepassActivity.class)).get();
		assertNull(field(bsp, "timer"));

		AppHost.control("/control/config?camerasRefresh=2");
		CacheManager.getInstance().clearCache();
		bsp = open(new Intent(RuntimeEnvironment.getApplication(), BackstagepassActivity.class)).get();
		ToggleButton toggle = (ToggleButton) bsp.findViewById(R.id.portraittoggleButton);
		if (!toggle.isChecked()) {
			click(toggle);
		}
		final ViewGroup map = (ViewGroup) bsp.findViewById(R.id.liveCameraLayout);
		assertEquals(4, map.getChildCount());
		AppHost.control("/control/config?camerasOff=CAM1");
		assertTrue(AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return map.getChildCount() == 3;
			}
		}, 10000));
		assertEquals("Press Line", map.getChildAt(0).toString());
		VideoGridView grid = grid(bsp, R.id.videorelativelayout);
		List<BackStageBean.Camera> titles = (List<BackStageBean.Camera>) field(grid, "gridCameras");
		assertEquals("Press Line", titles.get(0).getTitle());
		assertEquals("Backstage", titles.get(1).getTitle());
	}

	/** The app started in the given state, at its home screen. */
	private static Activity start(int state) throws Exception {
		AppHost.startServer();
		// A new user in a new process: no saved choices, and Splash registers its activity list with this application.
		Utils.prefs.edit().clear().commit();
		Utils.activityLifeCycleHandler = null;
		AppHost.control("/control/state?value=" + state);
		CacheManager.getInstance().clearCache();
		AppHost.launch(SplashActivity.class, null);
		return AppHost.follow(15000);
	}

	/** Backstage opened with the intent given or the one the app started, once it has loaded; the one open before is left (finished) first. */
	private ActivityController<BackstagepassActivity> open(Intent intent) throws Exception {
		close();
		final Intent[] next = { intent };
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				if (next[0] == null) {
					next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				}
				return next[0] != null;
			}
		}, 15000);
		final ActivityController<BackstagepassActivity> c = AppHost.build(BackstagepassActivity.class, next[0]).setup();
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return field(c.get(), "playingURL") != null || c.get().findViewById(R.id.welcomewebview) != null;
			}
		}, 15000);
		AppHost.waitFor(AppHost.NEVER, 1000);
		opened = c;
		return c;
	}

	/** The user leaves Backstage: it is destroyed, which stops its players and refresh timer. */
	@After
	public void close() throws Exception {
		if (opened != null) {
			opened.pause().stop().destroy();
			opened = null;
			AppHost.waitFor(AppHost.NEVER, 200);
		}
	}

	/** The stream the main player plays, or null when there is no player. */
	private static String playing(BackstagepassActivity bsp) throws Exception {
		return field(bsp, "mPlayer") != null ? (String) field(bsp, "playingURL") : null;
	}

	private static VideoGridView grid(Activity a, int container) {
		ViewGroup g = (ViewGroup) a.findViewById(container);
		for (int i = 0; i < g.getChildCount(); i++) {
			if (g.getChildAt(i) instanceof VideoGridView) {
				return (VideoGridView) g.getChildAt(i);
			}
		}
		return null;
	}

	private static void click(View view) throws Exception {
		view.performClick();
		AppHost.waitFor(AppHost.NEVER, 1000);
	}

	private static void tap(View view, int x, int y) throws Exception {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		AppHost.waitFor(AppHost.NEVER, 1000);
	}

	private static boolean cancelled(Timer timer) {
		try {
			timer.schedule(new TimerTask() {
				public void run() {
				}
			}, 3600000L);
			return false;
		} catch (IllegalStateException e) {
			return true;
		}
	}

	private static Object field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

}
