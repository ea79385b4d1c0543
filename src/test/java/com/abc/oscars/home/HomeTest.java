package com.abc.oscars.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.abc.oscars.AppHost;
import com.abc.oscars.R;
import com.abc.oscars.data.CacheManager;
import com.abc.oscars.ui.BackstagepassActivity;
import com.abc.oscars.ui.BlogActivity;
import com.abc.oscars.ui.HomeScreen;
import com.abc.oscars.ui.InfoActivity;
import com.abc.oscars.ui.NomineeActivity;
import com.abc.oscars.ui.SplashActivity;
import com.abc.oscars.ui.VideoViewHomePopup;
import com.abc.oscars.ui.WebDialog;
import com.abc.oscars.utils.Utils;

import java.lang.reflect.Field;
import java.util.TimerTask;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/** The home screen, the tab bar on every screen and the ticker, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HomeTest {
	/** Also drops what an earlier test's application left in the app's statics. */
	@Before
	public void server() throws Exception {
		Utils.destroy();
		AppHost.startServer();
	}

	@Test
	public void homeShowsItsPartsAndTilesOpenTheirTargets() throws Exception {
		HomeScreen home = home();
		int days = Utils.getAppConfig().getAwardsCountDown()[0];
		assertEquals(String.valueOf(days), text(home, R.id.digit_1));
		assertEquals("DAYS", text(home, R.id.digit_1_unit));
		// Three days on (by the server's clock), the next tick counts them down.
		Utils.getAppConfig().setServerTimeOffset(System.currentTimeMillis() + 3 * 86400000L);
		Field task = HomeScreen.class.getDeclaredField("task");
		task.setAccessible(true);
		((TimerTask) task.get(home)).run();
		AppHost.run(200);
		assertEquals(String.valueOf(days - 3), text(home, R.id.digit_1));
		assertEquals(View.VISIBLE, home.findViewById(R.id.sponsor_logo).getVisibility());
		assertNotNull(((ImageView) home.findViewById(R.id.tuneup_logo)).getDrawable());

		assertEquals(VideoViewHomePopup.class.getName(), opened(home, "ORCHARD TRAILER").getComponent().getClassName());
		Intent blog = opened(home, "BACKSTAGE BLOG");
		assertEquals(BlogActivity.class.getName(), blog.getComponent().getClassName());
		assertEquals("Nora Pike", blog.getStringExtra("ARTIST"));
		assertEquals(NomineeActivity.class.getName(), opened(home, "MEET THE NOMINEES").getComponent().getClassName());

		// The slideshow moves on every 8 s; closing a tile's web page starts the wait anew.
		final ViewPager photos = (ViewPager) home.findViewById(R.id.photos_flipper);
		final int first = photos.getCurrentItem();
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() {
				return photos.getCurrentItem() != first;
			}
		}));
		int page = photos.getCurrentItem();
		AppHost.run(6000);
		assertNull(opened(home, "LANTERN HISTORY"));
		Dialog web = ShadowDialog.getLatestDialog();
		assertTrue(web instanceof WebDialog);
		web.cancel();
		AppHost.run(3000);
		assertEquals(page, photos.getCurrentItem());
		AppHost.run(6000);
		assertEquals(page + 1, photos.getCurrentItem());
	}

	/** Home → Nominees by a tile → Home by the tab bar: a tile of the new Home opens its page there, not on the first. */
	@Test
	public void tilesWorkOnAHomeOpenedAgain() throws Exception {
		HomeScreen first = home();
		Intent tile = opened(first, "MEET THE NOMINEES");
		AppHost.cover(first);
		Activity nominees = AppHost.launch(NomineeActivity.class, tile);
		((ViewGroup) nominees.findViewById(R.id.featureSupportedLayout)).getChildAt(0).performClick();
		Activity screen = AppHost.move(nominees, 15000);
		final ViewGroup tiles = (ViewGroup) screen.findViewById(R.id.tile_layout);
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() {
				return tiles.getChildCount() == 8;
			}
		}));
		assertNull(opened(screen, "LANTERN HISTORY"));
		assertEquals(screen, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
	}

	/** On a device in another language the show's English dates still parse, so the countdown shows. */
	@Test
	@Config(qualifiers = "fr")
	public void countdownShowsOnADeviceInFrench() throws Exception {
		HomeScreen home = home();
		assertEquals(String.valueOf(Utils.getAppConfig().getAwardsCountDown()[0]), text(home, R.id.digit_1));
	}

	/** A tap on the slide on screen opens its link: an app:// link its module's screen, an http link the web dialog on that page. */
	@Test
	public void slideTapOpensItsLink() throws Exception {
		HomeScreen home = home();
		ViewPager photos = (ViewPager) home.findViewById(R.id.photos_flipper);
		int nominees = photos.getCurrentItem() / 3 * 3;
		photos.setCurrentItem(nominees, false);
		AppHost.run(500);
		AppHost.pageImage(photos).performClick();
		assertEquals(NomineeActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		photos.setCurrentItem(nominees + 1, false);
		AppHost.run(500);
		AppHost.pageImage(photos).performClick();
		ViewGroup content = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		assertEquals("http://localhost:18080/page/red-carpet", shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());
	}

	/** Each tab opens its screen, which highlights it, also after an app-state change; the info icon opens Info. */
	@Test
	public void tabsOpenTheirScreensAndStayHighlighted() throws Exception {
		Activity screen = home();
		for (int i = 0; i <= 7; i++) {
			ViewGroup tabs = (ViewGroup) screen.findViewById(R.id.featureSupportedLayout);
			if (i > 0) {
				(i < 7 ? tabs.getChildAt(i) : screen.findViewById(R.id.info_image)).performClick();
				screen = AppHost.follow(15000);
				AppHost.run(2000);
			}
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.mportal.oscars.data.ACTION.APP.STATE.CHANGED"));
			AppHost.run(500);
			tabs = (ViewGroup) screen.findViewById(R.id.featureSupportedLayout);
			int selected = i < 6 ? i : 7;
			for (int k = 0; k < tabs.getChildCount(); k++) {
				assertEquals(screen.getClass().getSimpleName() + " tab " + k, k == selected ? View.VISIBLE : View.GONE,
						tabs.getChildAt(k).findViewById(R.id.selected_tab_underline).getVisibility());
			}
		}
		assertEquals(InfoActivity.class, screen.getClass());
	}

	/** When the state moves to red carpet the ticker shows the feed's row, scrolls it, and its camera button opens Backstage; it starts again for the show. */
	@Test
	public void tickerStartsWhenTheStateMovesToRedCarpet() throws Exception {
		HomeScreen home = home();
		View ticker = home.findViewById(R.id.ticker);
		assertEquals(View.GONE, ticker.getVisibility());
		AppHost.control("/control/state?value=3");
		CacheManager.getInstance().doAppStateSync(true);
		final ViewGroup rows = (ViewGroup) ticker;
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() {
				return rows.getChildCount() > 0;
			}
		}));
		assertEquals(View.VISIBLE, ticker.getVisibility());
		View row = rows.getChildAt(0);
		assertEquals("Live from the red carpet: the first guests are arriving.", text(row, R.id.ticker_layout_item_tv));
		int left = row.getLeft();
		AppHost.run(1000);
		assertTrue(row.getLeft() < left);
		row.findViewById(R.id.ticker_layout_item_btn).performClick();
		Intent camera = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(BackstagepassActivity.class.getName(), camera.getComponent().getClassName());

		// After the red carpet (4) the ticker hides; when the show starts (5) it polls again.
		AppHost.control("/control/state?value=4");
		CacheManager.getInstance().doAppStateSync(true);
		AppHost.run(1000);
		AppHost.control("/control/state?value=5");
		CacheManager.getInstance().doAppStateSync(true);
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() {
				for (int i = 0; i < rows.getChildCount(); i++) {
					if ("The show is on! Follow the winners as they are announced.".equals(text(rows.getChildAt(i), R.id.ticker_layout_item_tv))) {
						return true;
					}
				}
				return false;
			}
		}));
	}

	/** The screens the test opened are destroyed, as when the user leaves the app, so their timers reach no later test. */
	@After
	public void closeScreens() {
		AppHost.closeScreens();
	}

	private HomeScreen home() throws Exception {
		AppHost.launch(SplashActivity.class, null);
		final Intent[] next = new Intent[1];
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() {
				return (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;
			}
		}));
		final HomeScreen home = AppHost.launch(HomeScreen.class, next[0]);
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() {
				return ((ViewGroup) home.findViewById(R.id.tile_layout)).getChildCount() == 8;
			}
		}));
		AppHost.run(1000);
		return home;
	}

	/** Taps the tile with this title; returns the activity it starts, if any. */
	private static Intent opened(Activity home, String title) throws Exception {
		ViewGroup tiles = (ViewGroup) home.findViewById(R.id.tile_layout);
		for (int i = 0; i < tiles.getChildCount(); i++) {
			if (title.equals(text(tiles.getChildAt(i), R.id.title))) {
				tiles.getChildAt(i).findViewById(R.id.image).performClick();
			}
		}
		AppHost.run(200);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static String text(View v, int id) {
		TextView t = (TextView) v.findViewById(id);
		return t == null ? null : t.getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static boolean until(Callable<Boolean> condition) throws Exception {
		for (int t = 0; t < 150; t++) {
			AppHost.run(100);
			if (condition.call()) {
				return true;
			}
		}
		return false;
	}

}
