/*
 * Robolectric tests drive the Twitter features against a server started through
 * AppHost.startServer: the home screen's @LanternAwards tile, the TwitterActivity viewer's login,
 * favourite, retweet, reply and logout, CacheManager's login listeners, the scroll view's hit
 * test, and the Utils reply and share dialogs. Every test starts from home(), which clears app
 * statics left by an earlier test, goes from SplashActivity to the home screen, waits for the tile
 * to list three tweets and logs out of Twitter. Later results are awaited with AppHost.waitFor on
 * a condition, and toast() and dialog() wrap the two most common waits.
 */
package com.abc.oscars.twitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.abc.oscars.AppHost;
import com.abc.oscars.R;
import com.abc.oscars.data.CacheManager;
import com.abc.oscars.data.listeners.LoginListener;
import com.abc.oscars.ui.SplashActivity;
import com.abc.oscars.ui.TwitterActivity;
import com.abc.oscars.utils.Utils;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The home Twitter tile and the tweet viewer against the stand-in Twitter. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class TwitterTest {

	/** The screens the test opened are destroyed, as when the user leaves the app, so their timers reach no later test. */
	@After
	public void closeScreens() {
		AppHost.closeScreens();
	}

	/** Tile row → viewer; down; log in; favourite follows the tweet shown; retweet; reply; log out. */
	@Test
	public void tileViewerLoginActionsLogout() throws Exception {
		Activity home = home();
		ListView list = tile(home);
		// A click on the first row opens the viewer, and follow returns the screen it started.
		list.performItemClick(list.getChildAt(0), 0, 0);
		final TwitterActivity t = (TwitterActivity) AppHost.follow(15000);
		String texts = AppHost.screenshot(t, "twitter-viewer");
		// While logged out, the viewer shows the first tweet, from LanternAwards, together with
		// the login prompt.
		assertTrue(texts, texts.contains("LanternAwards") && texts.contains("Four hundred lanterns") && texts.contains("Log in to Twitter"));
		// The down arrow moves one tweet on, to the second one, written by norapike.
		t.findViewById(R.id.downarrow).performClick();
		assertEquals("norapike", AppHost.text(t, R.id.user_name));
		// submit is the viewer's login button, and the sign-in step is awaited through
		// AppHost.TWITTER_SIGN_IN.
		t.findViewById(R.id.submit).performClick();
		assertTrue(AppHost.waitFor(AppHost.TWITTER_SIGN_IN, 15000));
		// Once logged in, this layout shows and carries the signed-in account's name, patmorgan.
		assertTrue(AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return t.findViewById(R.id.loginintotwitterlayout).getVisibility() == View.VISIBLE;
			}
		}, 10000));
		assertEquals("patmorgan", AppHost.text(t, R.id.usernameid));
		// Favourite state follows the tweet shown: norapike's tweet becomes marked, the next one
		// down is not, back up it is marked again, and a second click clears it.
		t.findViewById(R.id.favbutton).performClick();
		toast("Successfully updated Favorite");
		assertEquals(R.drawable.favorite_hit, icon(t));
		t.findViewById(R.id.downarrow).performClick();
		assertEquals(R.drawable.favorite, icon(t));
		t.findViewById(R.id.toparrow).performClick();
		assertEquals(R.drawable.favorite_hit, icon(t));
		t.findViewById(R.id.favbutton).performClick();
		toast("Successfully updated Favorite");
		assertEquals(R.drawable.favorite, icon(t));
		t.findViewById(R.id.retweetbutton).performClick();
		toast("Successfully Retweeted");
		// The reply text is "@", the shown tweet's author and a space, here "@norapike " because
		// the up arrow returned to norapike's tweet.
		t.findViewById(R.id.replybutton).performClick();
		Dialog reply = dialog();
		assertEquals("@norapike ", ((TextView) reply.findViewById(R.id.tweet_text_input)).getText().toString());
		reply.findViewById(R.id.tweet_button).performClick();
		toast("Replied successfully!");
		// After logout, the logged-out layout shows again.
		t.findViewById(R.id.logout).performClick();
		assertTrue(AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return t.findViewById(R.id.logininfolayout).getVisibility() == View.VISIBLE;
			}
		}, 10000));
	}

	/** A second tap on login while the first is under way: the screen that asked last hears of it. */
	@Test
	public void loginTellsTheLatestListener() throws Exception {
		Activity home = home();
		// A one-slot array lets the anonymous listeners write a name that the test reads.
		final String[] heard = new String[1];
		// Both logins start before either completes; heard keeps whatever was written last, so
		// "second" means the second listener was told last.
		CacheManager.getInstance().loginToTwitter(home, listener(heard, "first"));
		CacheManager.getInstance().loginToTwitter(home, listener(heard, "second"));
		assertTrue(AppHost.waitFor(AppHost.TWITTER_SIGN_IN, 15000));
		assertTrue(AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return heard[0] != null;
			}
		}, 10000));
		assertEquals("second", heard[0]);
		assertTrue(CacheManager.getInstance().isLoggedInTwitter(home));
	}

	/** The tile's list inside the home scroll view: its first touch hands the scroll view a hit test by the list's bounds. */
	@Test
	public void tileTouchHitTest() throws Exception {
		Activity home = home();
		ListView list = tile(home);
		// A touch down at (1, 1) inside the list is what gives the scroll view the touch listener
		// read below.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		View v = home.findViewById(R.id.scroll_view);
		View.OnTouchListener hitTest = shadowOf(v).getOnTouchListener();
		int[] at = new int[2];
		list.getLocationOnScreen(at);
		// Coordinates are on screen: with the list at (x, y) and size w by h, (x + 2, y + h - 2)
		// lies inside its lower-left corner and gives true, and (x + w + 2, y + 2) lies 2 pixels
		// past its right edge and gives false.
		assertTrue(hitTest.onTouch(v, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 2, at[1] + list.getHeight() - 2, 0)));
		assertFalse(hitTest.onTouch(v, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + list.getWidth() + 2, at[1] + 2, 0)));
	}

	/** The reply and share dialogs toast what the tweet came to; the share dialog adds the message's bit.ly link. */
	@Test
	public void replyAndShareDialogs() throws Exception {
		Activity home = home();
		// Still logged out from home(), the reply dialog is filled with "@LanternAwards ", and
		// posting it toasts an error.
		Utils.postTweetForPOST(home, null, 700001, "Lantern Awards", "LanternAwards");
		Dialog reply = dialog();
		assertEquals("@LanternAwards ", ((TextView) reply.findViewById(R.id.tweet_text_input)).getText().toString());
		reply.findViewById(R.id.tweet_button).performClick();
		toast("Error posting reply.");
		final String[] heard = new String[1];
		// Logs in for the share dialogs; here the wait for a listener call is not asserted.
		CacheManager.getInstance().loginToTwitter(home, listener(heard, "share"));
		assertTrue(AppHost.waitFor(AppHost.TWITTER_SIGN_IN, 15000));
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return heard[0] != null;
			}
		}, 10000);
		Utils.postTweet(home, "My picks are in!", "My picks", StubServer.BASE + "/page/ballot?key=k1", null);
		Dialog share = dialog();
		String text = ((TextView) share.findViewById(R.id.tweet_text_input)).getText().toString();
		// The share text is the message, a newline, then a link under the server's /s/ path in
		// place of the ballot URL passed in.
		assertTrue(text, text.startsWith("My picks are in!\n" + StubServer.BASE + "/s/"));
		share.findViewById(R.id.tweet_button).performClick();
		toast("Posted successfully. ");
		Utils.postTweet(home, "My picks are in!", "My picks", null, null);
		Dialog empty = dialog();
		((TextView) empty.findViewById(R.id.tweet_text_input)).setText("");
		empty.findViewById(R.id.tweet_button).performClick();
		toast("Error posting tweet. Missing required parameter: status.");
		// The control URL makes the server fail statuses/update.json, and the toast then has
		// nothing after "Error posting tweet. ".
		AppHost.control("/control/config?fail=/twitter/1.1/statuses/update.json");
		Utils.postTweet(home, "My picks are in!", "My picks", null, null);
		dialog().findViewById(R.id.tweet_button).performClick();
		toast("Error posting tweet. ");
	}

	/**
	 * Notes the latest dialog on entry and waits for a different one to become latest and show, so
	 * a dialog from an earlier step is never returned.
	 */
	private static Dialog dialog() throws Exception {
		final Dialog before = ShadowDialog.getLatestDialog();
		assertTrue(AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing();
			}
		}, 10000));
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Success writes the listener's name into heard[0], and an error writes the name plus "
	 * error"; dismissal and logout calls are ignored.
	 */
	private static LoginListener listener(final String[] heard, final String name) {
		return new LoginListener() {
			public void loginSucess() {
				heard[0] = name;
			}

			public void loginEror(int errorCode) {
				heard[0] = name + " error";
			}

			public void dialogDismissed() {
			}

			public void logoutSuccess() {
			}
		};
	}

	/** Home after the start; drops what an earlier test's application left in the app's statics. */
	private static Activity home() throws Exception {
		Utils.destroy();
		// Nulling the handler lets SplashActivity register it again for this test's application.
		Utils.activityLifeCycleHandler = null;
		AppHost.startServer();
		AppHost.launch(SplashActivity.class, null);
		final Activity home = AppHost.follow(15000);
		assertTrue(AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// && short-circuits, so tile() runs only once the tagged fragment exists; on a
				// missing fragment it would throw a NullPointerException.
				return home.getFragmentManager().findFragmentByTag("@LanternAwards") != null && tile(home).getCount() == 3;
			}
		}, 15000));
		// Tests share one process: start logged out of Twitter.
		CacheManager.getInstance().logoutFromTwitter();
		return home;
	}

	private static ListView tile(Activity home) {
		return (ListView) home.getFragmentManager().findFragmentByTag("@LanternAwards").getView().findViewById(R.id.list);
	}

	private static int icon(Activity a) {
		// Gives the drawable resource that the favourite button's image was made from, for
		// comparison with R.drawable.favorite and favorite_hit.
		return shadowOf(((ImageView) a.findViewById(R.id.favbutton)).getDrawable()).getCreatedFromResId();
	}

	private static void toast(final String text) throws Exception {
		// The failure message shows the expected text, then the last toast's text.
		assertTrue(text + " / " + ShadowToast.getTextOfLatestToast(), AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		}, 10000));
		// Clearing toasts makes a later toast() call for the same text wait for a new toast rather
		// than match this one.
		ShadowToast.reset();
	}
}
