package com.abc.oscars.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import com.abc.oscars.ui.DebugActivity;
import com.abc.oscars.ui.InfoActivity;
import com.abc.oscars.ui.MainApplication;
import com.abc.oscars.ui.SplashActivity;
import com.abc.oscars.ui.WebDialog;
import com.abc.oscars.utils.Utils;

import java.util.concurrent.Callable;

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

/** Info against the stand-in server: FAQ on phones and tablets, the policy dialogs, feedback, the version label, the debug screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class InfoTest {

	@Test
	public void phoneFaqPolicyDialogsFeedbackAndVersion() throws Exception {
		final InfoActivity a = openInfo();
		final ExpandableListView list = (ExpandableListView) a.findViewById(R.id.expandableListView);
		assertEquals(4, list.getExpandableListAdapter().getGroupCount());
		list.performItemClick(list.getChildAt(0), 0, 0);
		AppHost.waitFor(AppHost.NEVER, 500);
		String texts = AppHost.screenshot(a, "info-phone");
		assertTrue(texts, texts.contains("HELP  (v1.0)") && texts.contains("MY PICKS") && texts.contains("HOW DO I MAKE MY PICKS?")
				&& texts.contains("Open My Picks, choose a category"));
		// The phone has no inline page to serve terms & conditions, so it offers none.
		assertFalse(a.findViewById(R.id.terms_conditions).isShown());

		View footer = list.getExpandableListAdapter().getGroupView(3, false, null, list);
		footer.findViewById(R.id.privacy).performClick();
		assertPage(StubServer.BASE + "/page/privacy");
		footer.findViewById(R.id.terms_of_use).performClick();
		assertPage(StubServer.BASE + "/page/terms");
		footer.findViewById(R.id.feedback).performClick();
		Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(StubServer.BASE + "/page/feedback", browser.getDataString());
	}

	@Test
	@Config(qualifiers = "large")
	public void tabletTopicAfterTermsAndConditionsShowsItsAnswersAgain() throws Exception {
		InfoActivity a = openInfo();
		ListView topics = (ListView) a.findViewById(R.id.listview);
		ListView answers = (ListView) a.findViewById(R.id.listview_question_answer);
		WebView page = (WebView) a.findViewById(R.id.webview_policy);
		assertEquals(3, topics.getAdapter().getCount());
		assertEquals(2, answers.getAdapter().getCount());

		a.findViewById(R.id.terms_conditions).performClick();
		assertEquals(View.GONE, answers.getVisibility());
		assertEquals(View.VISIBLE, page.getVisibility());
		assertEquals(StubServer.BASE + "/page/rules", shadowOf(page).getLastLoadedUrl());

		topics.performItemClick(topics.getChildAt(1), 1, 1);
		AppHost.waitFor(AppHost.NEVER, 500);
		assertEquals(View.VISIBLE, answers.getVisibility());
		assertEquals(View.GONE, page.getVisibility());
		String texts = AppHost.screenshot(a, "info-tablet");
		assertTrue(texts, texts.contains("How do I see my friends' picks?"));

		a.findViewById(R.id.privacy).performClick();
		assertPage(StubServer.BASE + "/page/privacy");
		a.findViewById(R.id.feedback_tab).performClick();
		assertEquals(StubServer.BASE + "/page/feedback", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
	}

	@Test
	public void debugScreenSavesTheConfigUrl() throws Exception {
		InfoActivity info = openInfo();
		info.findViewById(R.id.menu).performClick();
		Activity debug = AppHost.follow(5000);
		assertTrue(debug instanceof DebugActivity);
		TextView url = (TextView) debug.findViewById(R.id.editText1);
		String saved = StubServer.BASE + "/config?device=debug";
		try {
			url.setText("");
			debug.findViewById(R.id.button1).performClick();
			assertEquals("Please enter the URL", ShadowToast.getTextOfLatestToast());
			url.setText(saved);
			debug.findViewById(R.id.button1).performClick();
			assertEquals("Updated and the new URL is " + saved, ShadowToast.getTextOfLatestToast());
			assertEquals(saved, ((MainApplication) RuntimeEnvironment.getApplication()).getPointToServerObj().getAppInitUrl());
		} finally {
			Utils.prefs.edit().remove(DebugActivity.SHARED_URL).commit();
		}
	}

	/** Splash, home, then the info icon in the tab bar, until the FAQ is shown. */
	static InfoActivity openInfo() throws Exception {
		AppHost.startServer();
		AppHost.launch(SplashActivity.class, null);
		Activity home = AppHost.follow(15000);
		home.findViewById(R.id.info_image).performClick();
		final InfoActivity a = (InfoActivity) AppHost.follow(15000);
		assertTrue(AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.infohelpTopicsList != null;
			}
		}, 15000));
		AppHost.waitFor(AppHost.NEVER, 500);
		return a;
	}

	/** The latest dialog is a WebDialog on the URL; back closes it. */
	private static void assertPage(String url) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof WebDialog && d.isShowing());
		assertEquals(url, shadowOf(findWebView(d.getWindow().getDecorView())).getLastLoadedUrl());
		d.onBackPressed();
		assertFalse(d.isShowing());
	}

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
