package com.abc.oscars.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.abc.oscars.AppHost;
import com.abc.oscars.R;
import com.abc.oscars.ui.HomeScreen;
import com.abc.oscars.ui.SplashActivity;
import com.abc.oscars.ui.SunSetActivity;
import com.abc.oscars.utils.Utils;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The start: splash chain against the stand-in server, its routing by app state and its dialogs. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SplashTest {

	/** The screens the test opened are destroyed, as when the user leaves the app, so their timers reach no later test. */
	@After
	public void closeScreens() {
		AppHost.closeScreens();
	}

	/** Also drops what an earlier test's application left in the app's statics. */
	@Before
	public void server() throws Exception {
		Utils.destroy();
		Utils.activityLifeCycleHandler = null;
		AppHost.startServer();
	}

	@Test
	public void startOpensHomeWithItsTabSelected() throws Exception {
		Activity home = started();
		assertEquals(HomeScreen.class, home.getClass());
		ViewGroup tabs = (ViewGroup) home.findViewById(R.id.featureSupportedLayout);
		assertEquals(8, tabs.getChildCount());
		assertEquals("WHAT'S NEW", ((TextView) tabs.getChildAt(0).findViewById(R.id.text)).getText().toString());
		assertEquals(View.VISIBLE, tabs.getChildAt(0).findViewById(R.id.selected_tab_underline).getVisibility());
		assertEquals(View.GONE, tabs.getChildAt(1).findViewById(R.id.selected_tab_underline).getVisibility());
	}

	/** A failed request, first or later in the chain, or a config without the init block, shows the connection error; OKAY closes the splash. */
	@Test
	public void failedRequestShowsConnectionError() throws Exception {
		for (String query : new String[] { "fail=/config", "fail=/features", "fail=&drop=features.init.param" }) {
			control(query);
			Activity splash = AppHost.launch(SplashActivity.class, null);
			assertEquals(query, "Connection Error", text(answer(R.id.dialogButtonOK), R.id.text_header));
			assertTrue(query, splash.isFinishing());
		}
	}

	@Test
	public void geoBlockAndMaintenance() throws Exception {
		control("geo=false");
		Activity splash = AppHost.launch(SplashActivity.class, null);
		Dialog geo = answer(R.id.dialogButtonOK);
		assertEquals("Location Not Supported", text(geo, R.id.text_header));
		assertEquals("The Lantern Awards app is not available in your region.", text(geo, R.id.message));
		assertTrue(splash.isFinishing());
		control("geo=true&maintenance=true");
		Intent page = started().getIntent();
		assertEquals(SunSetActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(StubServer.BASE + "/page/maintenance", page.getStringExtra("url"));
	}

	/** Required upgrade: OKAY opens the link, or the store page when the config has none; an optional one can be skipped. */
	@Test
	public void upgradePrompts() throws Exception {
		for (String noLinks : new String[] { "false", "true" }) {
			control("required=2.0&nolinks=" + noLinks);
			AppHost.launch(SplashActivity.class, null);
			assertEquals("Please update the app to continue.", text(answer(R.id.dialogButtonOK), R.id.message));
			Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, browser.getAction());
			assertEquals(noLinks.equals("true") ? "market://details?id=com.abc.oscars" : StubServer.BASE + "/page/upgrade", browser.getDataString());
		}
		control("required=1.0.1");
		AppHost.launch(SplashActivity.class, null);
		assertEquals("Please update the app to continue.", text(answer(R.id.dialogButtonNo), R.id.message));
		control("required=1.0&latest=2.0");
		AppHost.launch(SplashActivity.class, null);
		assertEquals("A new version is available.", text(answer(R.id.dialogButtonNo), R.id.message));
		assertEquals(HomeScreen.class, AppHost.follow(5000).getClass());
	}

	/** State 0 opens the marketing page, 9 the sunset page; without a link both show the sunset message. */
	@Test
	public void routesByAppState() throws Exception {
		String[] pages = { "/page/marketing", "/page/sunset" };
		for (int i = 0; i < 2; i++) {
			AppHost.control("/control/state?value=" + i * 9);
			control("nolinks=false");
			Intent page = started().getIntent();
			assertEquals(SunSetActivity.class.getName(), page.getComponent().getClassName());
			assertEquals(StubServer.BASE + pages[i], page.getStringExtra("url"));
			control("nolinks=true");
			Activity splash = AppHost.launch(SplashActivity.class, null);
			assertEquals(splash.getString(R.string.sunset_message), text(answer(0), R.id.message));
		}
		// State 0: an https link opens too; a link the page can't open, or no pre-nomination block, shows the sunset message.
		AppHost.control("/control/state?value=0");
		control("nolinks=false&marketing=" + StubServer.BASE.replace("http:", "https:") + "/page/marketing");
		assertEquals(StubServer.BASE.replace("http:", "https:") + "/page/marketing", started().getIntent().getStringExtra("url"));
		for (String config : new String[] { "marketing=market://details", "drop=features.init.param.pre-nomination" }) {
			control(config);
			Activity splash = AppHost.launch(SplashActivity.class, null);
			assertEquals(config, splash.getString(R.string.sunset_message), text(answer(0), R.id.message));
		}
	}

	/** Launches the splash and the next activity it starts. */
	static Activity started() throws Exception {
		AppHost.launch(SplashActivity.class, null);
		run(1000);
		return AppHost.follow(15000);
	}

	/** Waits for a titled dialog, then clicks the given button (0: dismisses it). */
	static Dialog answer(int button) throws Exception {
		for (int t = 0; t < 150; t++) {
			run(100);
			Dialog d = ShadowDialog.getLatestDialog();
			if (d != null && d.isShowing() && d.findViewById(R.id.text_header) != null && text(d, R.id.text_header).length() > 0) {
				if (button == 0) {
					d.dismiss();
				} else {
					d.findViewById(button).performClick();
				}
				run(200);
				return d;
			}
		}
		throw new AssertionError("no dialog");
	}

	static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	static void run(long ms) throws Exception {
		for (long t = 0; t < ms; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	static void control(String query) throws Exception {
		AppHost.control("/control/config?" + query);
	}
}
