/*
 * Covers My Picks, Friends' picks and live winner scoring end to end against StubServer and a
 * recorder of Facebook dialogs. Each test starts with home(state), which sets the server's app
 * state, launches SplashActivity and follows it to the home screen. A tab is then opened with
 * myPicksTab or AppHost.move, and logIn and playWithFriends are called in that order because
 * friends need a logged-in user. The server side is checked by querying /getBallot through
 * AppHost.control with keys computed by Hashing. Since the looper is paused, every wait goes
 * through waitFor, which runs it 100 ms before each check. Shared statics and server winners and
 * state are restored in finally blocks.
 */
package com.abc.oscars.mypicks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.Instrumentation;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.abc.oscars.AppHost;
import com.abc.oscars.R;
import com.abc.oscars.ui.MyPicksActivity;
import com.abc.oscars.ui.SplashActivity;
import com.abc.oscars.ui.fragments.FriendsPickFragment;
import com.abc.oscars.ui.fragments.MyPicksFragment;
import com.abc.oscars.utils.Hashing;
import com.abc.oscars.utils.Utils;
import com.facebook.android.Facebook;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;


/** My Picks, Friends' picks and live winners against the stand-in server and the Facebook stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class MyPicksTest {
	/**
	 * The ballot is stored on the server under this id, so the /getBallot queries below look it up
	 * by it.
	 */
	private static final String SWID = new Hashing().swidGen("100001");
	/**
	 * This public key is expected in every shared and invited ballot link.
	 */
	private static final String KEY = new Hashing("100001", "Pat Morgan").genPublicKey();

	/** The screens the test opened are destroyed, as when the user leaves the app, so their timers reach no later test. */
	@After
	public void closeScreens() {
		AppHost.closeScreens();
	}

	/** Log in, pick, find the ballot on the server and back on the next visit; share, invite and tweet it with the public key; log out. */
	@Test
	public void pickSaveRestoreShareAndLogOut() throws Exception {
		Activity home = home(1);
		// Facebook dialogs are recorded in the order they open; the share and invite checks below
		// index this list.
		final List<Bundle> dialogs = AppHost.recordFacebookDialogs();
		MyPicksActivity a = myPicksTab(home);
		View picks = page(a, MyPicksFragment.class);
		logIn(a);
		assertEquals("Pat Morgan", text(picks, R.id.user_name));
		assertNotNull(((ImageView) picks.findViewById(R.id.user_image)).getDrawable());
		// The server may still hold a ballot from an earlier test, so the pick is whichever of n12
		// and n13 category c1 does not have yet, which makes the tap a real change; tile 1 is n12
		// and tile 2 is n13.
		String pick = "n12".equals(Utils.picks.get("c1")) ? "n13" : "n12";
		tile(a, 0, pick.equals("n12") ? 1 : 2).performClick();
		// 1500 ms lets the save request reach the server before it is queried.
		AppHost.run(1500);
		assertTrue(AppHost.control("/getBallot?users={\"users\":[{\"id\":\"" + SWID + "\"}]}").contains("\"c1\":\"" + pick + "\""));
		// A tile the grid reuses for another nominee picks that nominee.
		pick = pick.equals("n12") ? "n13" : "n12";
		View reused = tile(a, 0, 0);
		GridView grid = (GridView) reused.getParent();
		// getView is given the existing tile as its convertView, so the same view is rebound to
		// the other nominee; the click has to pick that nominee and not the one the view first
		// showed.
		grid.getAdapter().getView(pick.equals("n12") ? 1 : 2, reused, grid).performClick();
		AppHost.run(1500);
		assertTrue(AppHost.control("/getBallot?users={\"users\":[{\"id\":\"" + SWID + "\"}]}").contains("\"c1\":\"" + pick + "\""));

		// The screen is destroyed and reopened, so the pick has to come back from storage rather
		// than from the old views.
		leave(a);
		a = myPicksTab(home);
		assertEquals(pick, Utils.picks.get("c1"));
		assertEquals(View.VISIBLE, tile(a, 0, pick.equals("n12") ? 1 : 2).findViewById(R.id.selected).getVisibility());
		String texts = AppHost.screenshot(a, "mypicks-restored");
		// The completed count is the number of entries in Utils.picks, for example "3 of 4
		// COMPLETED" when three categories are picked.
		assertTrue(texts, texts.contains(Utils.picks.size() + " of 4 COMPLETED"));

		picks = page(a, MyPicksFragment.class);
		picks.findViewById(R.id.share_ballot_img).performClick();
		popupClick(a, R.id.share_ballot_fb);
		picks.findViewById(R.id.invite_ballot_img).performClick();
		AppHost.run(300);
		// Share opens first and invite second, so the feed dialog is at index 0 and the app
		// request at index 1; both carry the ballot link with the public key.
		assertEquals("feed", dialogs.get(0).getString("action"));
		assertEquals("http://localhost:18080/page/ballot?key=" + KEY, dialogs.get(0).getString("link"));
		assertEquals("apprequests", dialogs.get(1).getString("action"));
		assertEquals("http://localhost:18080/page/ballot?key=" + KEY, dialogs.get(1).getString("link"));

		picks.findViewById(R.id.share_ballot_img).performClick();
		popupClick(a, R.id.share_ballot_twitter);
		// The short URL is the second line of the tweet; it is fetched with redirects off, so its
		// Location header shows where it points.
		String shortUrl = AppHost.tweetText().split("\n")[1];
		Dialog tweet = ShadowDialog.getLatestDialog();
		HttpURLConnection c = (HttpURLConnection) new URL(shortUrl).openConnection();
		c.setInstanceFollowRedirects(false);
		assertEquals("http://localhost:18080/page/ballot?key=" + KEY, c.getHeaderField("Location"));
		tweet.findViewById(R.id.cancel_button).performClick();

		picks.findViewById(R.id.facebook_login_layout).performClick();
		// Logging out takes two popups, the log-out button and then the confirmation.
		popupClick(a, R.id.my_picks_pop_up_log_out_fb_btn);
		popupClick(a, R.id.play_with_frnds_turn_on_btn_sure);
		AppHost.run(1000);
		assertEquals(View.VISIBLE, picks.findViewById(R.id.login_button).getVisibility());
		// Logging out has to clear the stored access token as well as the on-screen login state.
		assertEquals(null, Utils.prefs.getString("access_token", null));
	}

	/** Play with friends: the ballot goes public, friends with a public ballot are listed and compared; a friends-list error still shows the picks. */
	@Test
	public void playWithFriendsComparesBallots() throws Exception {
		Activity home = home(1);
		MyPicksActivity a = myPicksTab(home);
		logIn(a);
		playWithFriends(a);
		// After play with friends, the ballot can also be found by its alternate key, which is how
		// the ballot is shown as public here.
		assertTrue(AppHost.control("/getBallot?users={\"users\":[{\"alternatekey\":\"" + new Hashing().genAlternateKey("100001", "Pat Morgan") + "\"}]}").contains("\"ballot\""));
		// Page 1 of the view pager is the friends' page.
		a.viewPager.setCurrentItem(1);
		AppHost.run(500);
		View friends = page(a, FriendsPickFragment.class);
		ListView list = (ListView) friends.findViewById(R.id.friends_score_list);
		assertEquals(2, list.getAdapter().getCount());
		// The list is ranked, so the friend with 4 of 4 comes first.
		assertEquals("ROBIN VALE", text(list.getChildAt(0), R.id.user_name));
		assertEquals("4 of 4", text(list.getChildAt(0), R.id.user_score));
		// Tapping the second friend opens the right panel that compares their picks with the
		// user's.
		list.performItemClick(list.getChildAt(1), 1, 1);
		AppHost.run(500);
		assertEquals("Sasha Brook", text(friends, R.id.friends_name));
		assertEquals(View.VISIBLE, friends.findViewById(R.id.rigt_panel).getVisibility());
		ListView compare = (ListView) friends.findViewById(R.id.selection_compare_list);
		AppHost.screenshot(a, "mypicks-compare");
		assertEquals("THE GLASS ORCHARD", text(compare.getChildAt(0), R.id.freinds_selection_nominee_name));
		assertEquals("JUNE ARDENT", text(compare.getChildAt(1), R.id.freinds_selection_nominee_name));
		// Back closes the compare panel without leaving the screen.
		a.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, friends.findViewById(R.id.rigt_panel).getVisibility());

		leave(a);
		String graph = Facebook.GRAPH_BASE_URL;
		// Pointing the graph base URL at port 1 on localhost makes the friends-list request fail;
		// the original value is put back in finally.
		Facebook.GRAPH_BASE_URL = "http://localhost:1/graph/";
		try {
			a = myPicksTab(home);
			// Even with that failure the picks page still shows the completed count.
			assertTrue(text(page(a, MyPicksFragment.class), R.id.my_score).endsWith(" of 4 COMPLETED"));
		} finally {
			Facebook.GRAPH_BASE_URL = graph;
		}
	}

	/** From state 5 the winners feed scores the ballots; winners announced on the server reach the open screen through the socket. */
	@Test
	public void liveWinnersScoreTheBallots() throws Exception {
		AppHost.startServer();
		// The server's current winners are kept so that finally can restore them for later tests.
		String before = AppHost.control("/winners");
		try {
			final MyPicksActivity a = myPicksTab(home(5));
			logIn(a);
			playWithFriends(a);
			// Tile 0 of category c1 is n11, the nominee announced below, so the user's pick is
			// made to match it.
			if (!"n11".equals(Utils.picks.get("c1"))) {
				tile(a, 0, 0).performClick();
				AppHost.run(1500);
			}
			final ListView list = (ListView) page(a, FriendsPickFragment.class).findViewById(R.id.friends_score_list);
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return "1 of 4".equals(text(list.getChildAt(0), R.id.user_score));
				}
			});
			assertEquals("ROBIN VALE", text(list.getChildAt(0), R.id.user_name));
			assertEquals("1 of 4", text(list.getChildAt(1), R.id.user_score));
			// No winner has been announced for c1 yet, so the ribbon stays hidden.
			assertEquals(View.GONE, tile(a, 0, 0).findViewById(R.id.winner_ribbon).getVisibility());
			View friends = page(a, FriendsPickFragment.class);
			list.performItemClick(list.getChildAt(1), 1, 1);
			assertEquals("Sasha Brook", text(friends, R.id.friends_name));
			a.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

			// A c1 entry naming n11 is inserted right after "complete":false, in the server's own
			// winners JSON, so the rest of the document stays as it was.
			final String live = before.replace("\"complete\":false,", "\"complete\":false,\"c1\":{\"1803336000\":{\"timestamp\":\"1803336000\",\"n11\":\"The Glass Orchard\"}},");
			// Once c1 is scored the second friend moves up to first place, which is how the test
			// knows the announcement arrived.
			announce(live, new Callable<Boolean>() {
				public Boolean call() {
					return "SASHA BROOK".equals(text(list.getChildAt(0), R.id.user_name));
				}
			});
			assertEquals("2 of 4", text(list.getChildAt(0), R.id.user_score));
			assertEquals("2", text(list.getChildAt(1), R.id.rank));
			ListView compare = (ListView) friends.findViewById(R.id.selection_compare_list);
			assertEquals("Sasha Brook", text(friends, R.id.friends_name));
			// The compare list is built from its adapter, because the row at index 1 may not be
			// laid out yet.
			assertEquals("JUNE ARDENT", text(compare.getAdapter().getView(1, null, compare), R.id.freinds_selection_nominee_name));
			assertEquals(View.VISIBLE, tile(a, 0, 0).findViewById(R.id.winner_ribbon).getVisibility());
			// Only c1 has a winner, so the user's score starts with "1 of ".
			assertTrue(text(page(a, MyPicksFragment.class), R.id.my_score).startsWith("1 of "));
			AppHost.screenshot(a, "mypicks-winners");
		} finally {
			AppHost.control("/control/winners", before);
			// State 1 is put back so that the tests after this one start before the live phase.
			AppHost.control("/control/state?value=1");
		}
	}

	/** Winners reach the screen on view after a move in a device's order (the screen left is destroyed after the new one is resumed): My Picks after Nominees, Nominees after My Picks. */
	@Test
	public void winnersReachTheScreenOnViewAfterAMove() throws Exception {
		Activity home = home(5);
		tab(home, "NOMINEES");
		// AppHost.move is used instead of follow so that the screen being left is destroyed only
		// after the new one is resumed.
		Activity nominees = AppHost.move(home, 15000);
		tab(nominees, "MY PICKS");
		MyPicksActivity a = ballot((MyPicksActivity) AppHost.move(nominees, 15000));
		logIn(a);
		if (!"n11".equals(Utils.picks.get("c1"))) {
			tile(a, 0, 0).performClick();
			AppHost.run(1500);
		}
		final View picks = page(a, MyPicksFragment.class);
		// c1 is announced first while My Picks is on screen, and c2 later while Nominees is on
		// screen.
		String c1 = AppHost.control("/winners").replace("\"complete\":false,", "\"complete\":false,\"c1\":{\"1803336000\":{\"timestamp\":\"1803336000\",\"n11\":\"The Glass Orchard\"}},");
		announce(c1, new Callable<Boolean>() {
			public Boolean call() {
				return text(picks, R.id.my_score).startsWith("1 of ");
			}
		});
		tab(a, "NOMINEES");
		final GridView categories = (GridView) AppHost.move(a, 15000).findViewById(R.id.nomination_category_grid);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Category 1 of the grid has to show no ribbon before c2 is announced; otherwise
				// the check after the announcement would prove nothing.
				return categories.getChildCount() > 1 && categories.getChildAt(1).findViewById(R.id.winner_ribbon).getVisibility() != View.VISIBLE;
			}
		});
		// The c2 entry is inserted just before the existing c1 entry, so both winners are present
		// in the second announcement.
		announce(c1.replace("\"c1\":", "\"c2\":{\"1803336100\":{\"timestamp\":\"1803336100\",\"n23\":\"June Ardent\"}},\"c1\":"), new Callable<Boolean>() {
			public Boolean call() {
				return categories.getChildAt(1).findViewById(R.id.winner_ribbon).getVisibility() == View.VISIBLE;
			}
		});
	}

	/** Announces the winners on the stand-in server, again while the screen is not showing them (its socket may still be connecting). */
	private static void announce(final String winners, final Callable<Boolean> shown) throws Exception {
		// The winners are posted again before every check, with 300 ms between, because the
		// screen's socket may not be connected when the first post goes out.
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				AppHost.control("/control/winners", winners);
				AppHost.run(300);
				return shown.call();
			}
		});
	}

	/** A ballot that locks within a day counts down in hours and minutes, then locks: no more picks. */
	@Test
	public void ballotLockCountsDownAndLocks() throws Exception {
		long interval = MyPicksFragment.TIMER_RESCHEDULE_INTERVAL;
		// The countdown reschedules every 500 ms instead of its usual interval, so the 4-second
		// lock can be watched in a few seconds; the original value is restored in finally.
		MyPicksFragment.TIMER_RESCHEDULE_INTERVAL = 500;
		try {
			Activity home = home(1);
			// The lock timestamp is in seconds, now + 4, which is well within a day, so the
			// countdown shows hours and minutes: 0 and 0.
			Utils.getAppConfig().getFeature("mypicks").put("ballotLock", new JSONObject().put("timestamp", String.valueOf(System.currentTimeMillis() / 1000 + 4)));
			MyPicksActivity a = myPicksTab(home);
			final View picks = page(a, MyPicksFragment.class);
			assertEquals("FRIENDS' PICKS", text(a.getWindow().getDecorView(), R.id.tab2).toUpperCase());
			assertEquals(View.VISIBLE, picks.findViewById(R.id.countdown_layout).getVisibility());
			assertEquals("0 HOURS 0 MINUTES", text(picks, R.id.digit_1) + " " + text(picks, R.id.digit_1_unit) + " " + text(picks, R.id.digit_2) + " " + text(picks, R.id.digit_2_unit));
			logIn(a);
			// The locked banner appears once those 4 seconds have passed.
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return picks.findViewById(R.id.ballot_locked).getVisibility() == View.VISIBLE;
				}
			});
			AppHost.run(300);
			// The picks are compared as strings before and after a tap on a locked tile, so any
			// change to them at all fails the test.
			String before = String.valueOf(Utils.picks);
			View tile = tile(a, 1, 2);
			assertEquals(View.GONE, tile.findViewById(R.id.selection_button).getVisibility());
			tile.performClick();
			AppHost.run(1500);
			assertEquals(before, String.valueOf(Utils.picks));
			AppHost.screenshot(a, "mypicks-locked");
		} finally {
			MyPicksFragment.TIMER_RESCHEDULE_INTERVAL = interval;
		}
	}

	/** The app from its splash screen at the given state, up to the home screen; a new process has no activities yet. */
	private static Activity home(int state) throws Exception {
		// Clearing the handler makes the app behave as in a new process, with no tracked
		// activities from earlier tests.
		Utils.activityLifeCycleHandler = null;
		AppHost.startServer();
		AppHost.control("/control/state?value=" + state);
		AppHost.launch(SplashActivity.class, null);
		return AppHost.follow(30000);
	}

	/** Taps the tab with this title on the given screen. */
	private static void tab(Activity top, String title) throws Exception {
		ViewGroup tabs = (ViewGroup) top.findViewById(R.id.featureSupportedLayout);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			// Every tab whose label matches exactly is clicked, since the loop does not stop at
			// the first match.
			if (title.equals(text(tabs.getChildAt(i), R.id.text))) {
				tabs.getChildAt(i).performClick();
			}
		}
	}

	/** The My Picks tab of the given screen, until the ballot shows. */
	private static MyPicksActivity myPicksTab(Activity top) throws Exception {
		tab(top, "MY PICKS");
		return ballot((MyPicksActivity) AppHost.follow(15000));
	}

	private static MyPicksActivity ballot(final MyPicksActivity a) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The ballot counts as shown once the view with id imageView1 is no longer in the
				// layout.
				return a.findViewById(R.id.imageView1) == null;
			}
		});
		AppHost.run(500);
		return a;
	}

	private static void logIn(MyPicksActivity a) throws Exception {
		final View picks = page(a, MyPicksFragment.class);
		picks.findViewById(R.id.login_button).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Both conditions have to hold, because user info can show while the spinner for
				// later loading is still up.
				return picks.findViewById(R.id.user_info_layout).getVisibility() == View.VISIBLE && !busy();
			}
		});
		AppHost.run(1000);
	}

	/** Turns the switch on as a user does (touch, then "sure" in the popup) and waits for the friends' ballots. */
	private static void playWithFriends(final MyPicksActivity a) throws Exception {
		// A popup still anchored from an earlier step is dismissed, so the next popupClick reaches
		// the new popup.
		if (a.quickAction != null && a.quickAction.getAnchor() != null) {
			a.dismissOldPopup();
		}
		View sw = page(a, MyPicksFragment.class).findViewById(R.id.publicSwitch);
		// If friendList is already set, play with friends is on and the switch is left alone.
		if (a.friendList == null) {
			long t = SystemClock.uptimeMillis();
			// Only an ACTION_DOWN at (10, 10) is sent, as a first touch, and this is enough for
			// the switch to open its confirmation popup.
			sw.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
			popupClick(a, R.id.play_with_frnds_turn_on_btn_sure);
		}
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return a.friendList != null && !busy();
			}
		});
		AppHost.run(1000);
	}

	/** Leaves the screen as the system does when the user goes elsewhere. */
	private static void leave(Activity a) throws Exception {
		// pause, stop and destroy are called in the order the system uses when a screen is left.
		Instrumentation i = new Instrumentation();
		i.callActivityOnPause(a);
		i.callActivityOnStop(a);
		i.callActivityOnDestroy(a);
		AppHost.run(300);
	}

	/** The app's spinner is up. */
	private static boolean busy() throws Exception {
		// spinnerDialog is a private static on Utils, so it is read through reflection; null means
		// no spinner has been shown.
		Field f = Utils.class.getDeclaredField("spinnerDialog");
		f.setAccessible(true);
		Dialog d = (Dialog) f.get(null);
		return d != null && d.isShowing();
	}

	private static void popupClick(MyPicksActivity a, int id) throws Exception {
		// The ids are looked up in the current popup's root view, not in the activity, so they
		// must belong to the popup that is open.
		a.quickAction.getmRootView().findViewById(id).performClick();
		AppHost.run(300);
	}

	private static View tile(Activity a, int category, int nominee) {
		ListView list = (ListView) page(a, MyPicksFragment.class).findViewById(R.id.nominee_list);
		// category is an adapter position; subtracting the first visible position turns it into a
		// child index, so only rows on screen can be reached.
		ViewGroup grid = (ViewGroup) list.getChildAt(category - list.getFirstVisiblePosition()).findViewById(R.id.nominee_grid);
		return grid.getChildAt(nominee);
	}

	private static View page(Activity a, Class<?> cls) {
		// The first fragment of the given class is used; if none is attached, the test fails with
		// an AssertionError that names the class.
		for (Fragment f : a.getFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				return f.getView();
			}
		}
		throw new AssertionError("no " + cls.getSimpleName());
	}

	private static String text(View root, int id) {
		// A missing id gives a NullPointerException, not null, so a wrong id fails at this call.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static void waitFor(final Callable<Boolean> condition) throws Exception {
		// The looper runs 100 ms before every check, within a total of 15 s, and a timeout fails
		// the test through assertTrue.
		assertTrue(AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				AppHost.run(100);
				return condition.call();
			}
		}, 15000));
	}

}
