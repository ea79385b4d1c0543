package com.abc.oscars.blog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.abc.oscars.AppHost;
import com.abc.oscars.R;
import com.abc.oscars.ui.BlogActivity;
import com.abc.oscars.ui.SplashActivity;
import com.abc.oscars.ui.VideoViewHomePopup;
import com.abc.oscars.ui.fragments.TabFragment;
import com.abc.oscars.utils.Utils;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/** The home blog tile and its page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class BlogTest {

	/** The screens the test opened are destroyed, as when the user leaves the app, so their timers reach no later test. */
	@After
	public void closeScreens() {
		AppHost.closeScreens();
	}

	/** Blog tile → page with title, "By" and "Posted" apart, image, body; the image plays the video in the pop-up. */
	@Test
	public void tileOpensPageAndPlaysVideo() throws Exception {
		// Drop what an earlier test's application left in the app's statics.
		Utils.destroy();
		Utils.activityLifeCycleHandler = null;
		Field tileClick = TabFragment.class.getDeclaredField("clickListener");
		tileClick.setAccessible(true);
		tileClick.set(null, null);
		AppHost.startServer();
		AppHost.launch(SplashActivity.class, null);
		final Activity home = AppHost.follow(15000);
		assertTrue(AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return home.getFragmentManager().findFragmentByTag("Backstage Blog") != null;
			}
		}, 15000));
		home.getFragmentManager().findFragmentByTag("Backstage Blog").getView().findViewById(R.id.image).performClick();
		BlogActivity blog = (BlogActivity) AppHost.follow(15000);
		WebView web = (WebView) blog.findViewById(R.id.webView);
		String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains(">Backstage Blog</div>") && page.contains("By Nora Pike<br>Posted Dec 15, 2026")
				&& page.contains("/dim/") && page.contains("play_icon.png") && page.contains("four hundred paper lanterns"));
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "playVideo://");
		Intent video = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(VideoViewHomePopup.class.getName(), video.getComponent().getClassName());
		assertEquals("i1", video.getStringExtra("MODULE_BUNDLE_ITEM_ID"));
		assertEquals("Backstage Blog", video.getStringExtra("MODULE_BUNDLE_ITEM_VID_NAME"));
	}
}
