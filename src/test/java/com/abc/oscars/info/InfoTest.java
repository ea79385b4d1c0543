/*
 * Opens the app from SplashActivity against StubServer, goes through the home screen to
 * InfoActivity and checks what each tap there leads to: a WebDialog on a server page, a browser
 * intent, DebugActivity or SunSetActivity. openInfo starts the server afresh and waits until the
 * FAQ topics have loaded, so every test except the splash-only sunset test begins from the same
 * Info screen. AppHost.control changes the server's app state or config mid-test, and the client
 * has to notice the change by itself. The looper is paused, so nothing runs unless AppHost.run or
 * AppHost.waitFor advances it. Static changes such as the system property, the saved debug URL and
 * the running state sync are undone in finally blocks.
 */
package com.abc.oscars.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.abc.oscars.AppHost;
import com.abc.oscars.R;
import com.abc.oscars.data.CacheManager;
import com.abc.oscars.ui.DebugActivity;
import com.abc.oscars.ui.InfoActivity;
import com.abc.oscars.ui.MainApplication;
import com.abc.oscars.ui.SplashActivity;
import com.abc.oscars.ui.SunSetActivity;
import com.abc.oscars.ui.WebDialog;
import com.abc.oscars.utils.Utils;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Info against the stand-in server (FAQ on phones and tablets, policy dialogs, feedback, version label, debug screen), the app-state sync and the sunset pages. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class InfoTest {

	/** The screens the test opened are destroyed, as when the user leaves the app, so their timers reach no later test. */
	@After
	public void closeScreens() {
		AppHost.closeScreens();
	}

	@Test
	public void phoneFaqPolicyDialogsFeedbackAndVersion() throws Exception {
		final InfoActivity a = openInfo();
		final ExpandableListView list = (ExpandableListView) a.findViewById(R.id.expandableListView);
		// The phone layout has four groups, and group 3 (the last) is the footer that holds the
		// policy and feedback links used below.
		assertEquals(4, list.getExpandableListAdapter().getGroupCount());
		// Clicking the header at position 0 expands the first group so that its question and
		// answer text appear in the screenshot.
		list.performItemClick(list.getChildAt(0), 0, 0);
		// AppHost.NEVER is passed as the condition here only so that the looper runs for the full
		// 500 ms, giving the expansion time to lay out.
		AppHost.waitFor(AppHost.NEVER, 500);
		// The texts the screenshot returns serve both as the haystack and as the failure message,
		// so a miss shows what was actually on screen.
		String texts = AppHost.screenshot(a, "info-phone");
		assertTrue(texts, texts.contains("HELP  (v1.0)") && texts.contains("MY PICKS") && texts.contains("HOW DO I MAKE MY PICKS?")
				&& texts.contains("Open My Picks, choose a category"));
		// The phone has no inline page to serve terms & conditions, so it offers none.
		assertFalse(a.findViewById(R.id.terms_conditions).isShown());

		// The footer view is built straight from the adapter, so it does not have to be scrolled
		// onto the screen before its links are clicked.
		View footer = list.getExpandableListAdapter().getGroupView(3, false, null, list);
		footer.findViewById(R.id.privacy).performClick();
		// assertPage closes each dialog with back, so the dialog opened by the next click is the
		// latest one again.
		assertPage(StubServer.BASE + "/page/privacy");
		footer.findViewById(R.id.terms_of_use).performClick();
		assertPage(StubServer.BASE + "/page/terms");
		// Feedback does not use a WebDialog; it leaves the app through an ACTION_VIEW intent on
		// the feedback page.
		footer.findViewById(R.id.feedback).performClick();
		Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(StubServer.BASE + "/page/feedback", browser.getDataString());
	}

	@Test
	@Config(qualifiers = "large")
	public void tabletTopicAfterTermsAndConditionsShowsItsAnswersAgain() throws Exception {
		// Under the large qualifier the layout is a topic list beside an answer list, with a
		// WebView for policy pages, instead of one expandable list.
		InfoActivity a = openInfo();
		ListView topics = (ListView) a.findViewById(R.id.listview);
		ListView answers = (ListView) a.findViewById(R.id.listview_question_answer);
		WebView page = (WebView) a.findViewById(R.id.webview_policy);
		assertEquals(3, topics.getAdapter().getCount());
		// The answer list starts filled with the two answers of the first topic.
		assertEquals(2, answers.getAdapter().getCount());

		// Terms & conditions swaps the answer list for the inline WebView, which loads the rules
		// page.
		a.findViewById(R.id.terms_conditions).performClick();
		assertEquals(View.GONE, answers.getVisibility());
		assertEquals(View.VISIBLE, page.getVisibility());
		assertEquals(StubServer.BASE + "/page/rules", shadowOf(page).getLastLoadedUrl());

		// Choosing another topic after that has to bring the answers back and hide the WebView;
		// this is the case the test is named for.
		topics.performItemClick(topics.getChildAt(1), 1, 1);
		AppHost.waitFor(AppHost.NEVER, 500);
		assertEquals(View.VISIBLE, answers.getVisibility());
		assertEquals(View.GONE, page.getVisibility());
		String texts = AppHost.screenshot(a, "info-tablet");
		assertTrue(texts, texts.contains("How do I see my friends' picks?"));

		// Even on a tablet, privacy still opens in a dialog rather than in the inline page.
		a.findViewById(R.id.privacy).performClick();
		assertPage(StubServer.BASE + "/page/privacy");
		a.findViewById(R.id.feedback_tab).performClick();
		assertEquals(StubServer.BASE + "/page/feedback", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
	}

	@Test
	public void debugScreenSavesTheConfigUrl() throws Exception {
		InfoActivity info = openInfo();
		// The menu view on Info leads to DebugActivity, which AppHost.follow then picks up.
		info.findViewById(R.id.menu).performClick();
		Activity debug = AppHost.follow(5000);
		assertTrue(debug instanceof DebugActivity);
		TextView url = (TextView) debug.findViewById(R.id.editText1);
		String saved = StubServer.BASE + "/config?device=debug";
		try {
			// An empty field is refused with a toast, and nothing is saved.
			url.setText("");
			debug.findViewById(R.id.button1).performClick();
			assertEquals("Please enter the URL", ShadowToast.getTextOfLatestToast());
			url.setText(saved);
			debug.findViewById(R.id.button1).performClick();
			assertEquals("Updated and the new URL is " + saved, ShadowToast.getTextOfLatestToast());
			// The saved URL has to reach the application object's server settings, and not only
			// the preference.
			assertEquals(saved, ((MainApplication) RuntimeEnvironment.getApplication()).getPointToServerObj().getAppInitUrl());
		} finally {
			// The preference is removed even when an assertion fails, so the debug URL does not
			// outlive this test.
			Utils.prefs.edit().remove(DebugActivity.SHARED_URL).commit();
		}
	}

	@Test
	public void stateSyncReachesOpenScreenAndSunsetOpensSunSetPage() throws Exception {
		// The property is set before openInfo, so the app starts with it already in place.
		System.setProperty("stub.interval", "1");
		try {
			final InfoActivity a = openInfo();
			final ViewGroup tabs = (ViewGroup) a.findViewById(R.id.featureSupportedLayout);
			// The tab bar counts as redrawn once its first child is a different view object from
			// the one kept here.
			final View firstTab = tabs.getChildAt(0);
			AppHost.control("/control/state?value=2");
			assertTrue(AppHost.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return tabs.getChildAt(0) != firstTab;
				}
			}, 10000));
			assertEquals(2, Utils.getAppState().getAppState());
			// Redrawn with the info tab still the selected one.
			assertEquals(View.VISIBLE, tabs.getChildAt(tabs.getChildCount() - 1).findViewById(R.id.selected_tab_underline).getVisibility());

			// State 9 has to replace the open screen: SunSetActivity starts and Info finishes.
			AppHost.control("/control/state?value=9");
			Activity sunset = AppHost.follow(10000);
			assertTrue(sunset instanceof SunSetActivity && a.isFinishing());
			assertEquals(StubServer.BASE + "/page/sunset", shadowOf((WebView) sunset.findViewById(R.id.welcomewebview)).getLastLoadedUrl());
		} finally {
			System.clearProperty("stub.interval");
			// The sync is stopped here so that it cannot keep polling into a later test.
			CacheManager.getInstance().stopAppStateSync();
		}
	}

	@Test
	public void sunSetPageForMaintenanceAndPreNominationAndSunsetDialog() throws Exception {
		// Each case pairs one control request with the name of the page it should lead to; the
		// expected URL is BASE + "/page/" + that name, for example "/page/maintenance".
		String[][] cases = { { "/control/config?maintenance=true", "maintenance" }, { "/control/state?value=0", "marketing" } };
		for (String[] c : cases) {
			// Each case starts the server anew before it applies its single control change.
			AppHost.startServer();
			AppHost.control(c[0]);
			AppHost.launch(SplashActivity.class, null);
			Activity page = AppHost.follow(15000);
			assertTrue(c[1], page instanceof SunSetActivity);
			assertEquals(StubServer.BASE + "/page/" + c[1], shadowOf((WebView) page.findViewById(R.id.welcomewebview)).getLastLoadedUrl());
		}
		AppHost.startServer();
		// The message is URL-encoded in the request; it is expected back decoded, as "See you next
		// year".
		AppHost.control("/control/config?sunset=See%20you%20next%20year");
		AppHost.control("/control/state?value=9");
		final Activity splash = AppHost.launch(SplashActivity.class, null);
		// The condition waits for a dialog that has a text_header view, so any other dialog shown
		// first is passed over.
		assertTrue(AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d.isShowing() && d.findViewById(R.id.text_header) != null;
			}
		}, 15000));
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("App No Longer Supported", ((TextView) d.findViewById(R.id.text_header)).getText().toString());
		assertEquals("See you next year", ((TextView) d.findViewById(R.id.message)).getText().toString());
		// Confirming the sunset dialog has to finish the splash screen.
		d.findViewById(R.id.dialogButtonOK).performClick();
		assertTrue(splash.isFinishing());
	}

	/** Splash, home, then the info icon in the tab bar, until the FAQ is shown. */
	static InfoActivity openInfo() throws Exception {
		AppHost.startServer();
		AppHost.launch(SplashActivity.class, null);
		Activity home = AppHost.follow(15000);
		home.findViewById(R.id.info_image).performClick();
		// The cast fails if the tap led to some other activity.
		final InfoActivity a = (InfoActivity) AppHost.follow(15000);
		assertTrue(AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// infohelpTopicsList stays null until the FAQ data has arrived, so the test waits
				// on this field rather than on views.
				return a.infohelpTopicsList != null;
			}
		}, 15000));
		// A further 500 ms lets the lists lay out from that data.
		AppHost.waitFor(AppHost.NEVER, 500);
		return a;
	}

	/** The latest dialog is a WebDialog on the URL; back closes it. */
	private static void assertPage(String url) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof WebDialog && d.isShowing());
		// The WebView is looked up inside the dialog's decor view, because the dialog does not
		// expose it directly.
		assertEquals(url, shadowOf(findWebView(d.getWindow().getDecorView())).getLastLoadedUrl());
		d.onBackPressed();
		assertFalse(d.isShowing());
	}

	/**
	 * A depth-first search that returns the first WebView in child order, or null when there is
	 * none; the instanceof test in the loop condition ends the search at leaf views.
	 */
	private static WebView findWebView(View v) {
		if (v instanceof WebView) {
			return (WebView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			WebView w = findWebView(((ViewGroup) v).getChildAt(i));
			if (w != null) {
				return w;
			}
		}
		return null;
	}
}
