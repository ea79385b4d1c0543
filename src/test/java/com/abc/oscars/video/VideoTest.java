/*
 * Robolectric tests cover the app's video screens against a server started through AppHost: the
 * category grid, a playlist with its full-screen player and auto-advance, the tablet's featured
 * player, home tiles that open a video or a playlist, the VideoViewHomePopup player with sharing,
 * beacons and errors, and row recycling in VideoListAdapter. configured() launches SplashActivity
 * and waits until it has started its next activity, and home() follows to that activity. loaded()
 * waits until a grid's adapter holds an expected count, tweet() reads and cancels the tweet
 * dialog, and lastMediaHit() reads analytics hits from ADMS_Measurement.HITS. The pop-up's player
 * listener is reached by reflection on private fields.
 */
package com.abc.oscars.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.abc.oscars.AppHost;
import com.abc.oscars.R;
import com.abc.oscars.data.bean.HomeDataBean;
import com.abc.oscars.data.bean.VideoBean;
import com.abc.oscars.ui.SplashActivity;
import com.abc.oscars.ui.VideoCategoryActivity;
import com.abc.oscars.ui.VideoListActivity;
import com.abc.oscars.ui.VideoViewHomePopup;
import com.abc.oscars.ui.adapter.VideoListAdapter;
import com.abc.oscars.ui.controls.MPVisualVideoPlayer;
import com.abc.oscars.ui.fragments.BaseFragment;
import com.abc.oscars.utils.ActivityLauncher;
import com.abc.oscars.utils.Utils;
import com.adobe.adms.measurement.ADMS_Measurement;
import com.visualon.OSMPBasePlayer.voOSBasePlayer;
import com.visualon.OSMPUtils.voOSTimedTag;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Videos against the stand-in server and the VisualOn / FreeWheel stand-ins: categories, playlist, player, pop-up. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class VideoTest {

	/** The screens the test opened are destroyed, as when the user leaves the app, so their timers reach no later test. */
	@After
	public void closeScreens() {
		AppHost.closeScreens();
	}

	/** Videos tab, a category, a video full screen: tracked under its own title, then the next one plays when it ends. */
	@Test
	public void categoryPlaylistPlayAndAutoAdvance() throws Exception {
		Activity home = home();
		ViewGroup tabs = (ViewGroup) home.findViewById(R.id.featureSupportedLayout);
		// Clicks every tab whose label reads "Videos", ignoring case; the loop does not stop at
		// the first match.
		for (int i = 0; i < tabs.getChildCount(); i++) {
			if ("Videos".equalsIgnoreCase(((TextView) tabs.getChildAt(i).findViewById(R.id.text)).getText().toString())) {
				tabs.getChildAt(i).performClick();
			}
		}
		VideoCategoryActivity categories = (VideoCategoryActivity) AppHost.follow(15000);
		// Three categories are expected, the first being Trailers with 4 videos.
		GridView grid = loaded(categories, R.id.video_grid_view_category, 3);
		String texts = AppHost.screenshot(categories, "video-categories");
		assertTrue(texts, texts.contains("Trailers") && texts.contains("4 videos") && texts.contains("Red Carpet"));
		AppHost.click(grid, 0);
		// The playlist screen is built from the intent that the grid click started, rather than
		// followed, so the test keeps the controller c for the configuration change below.
		ActivityController<VideoListActivity> c = AppHost.build(VideoListActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		VideoListActivity list = c.get();
		// Four rows, matching the "4 videos" count on the Trailers category.
		grid = loaded(list, R.id.video_list_view, 4);
		texts = AppHost.screenshot(list, "video-playlist");
		assertTrue(texts, texts.contains("Trailers") && texts.contains("Harbor of Small Lights - Trailer") && texts.contains("0:30"));

		// Tapping the first row, The Glass Orchard, plays it full screen.
		AppHost.click(grid, 0);
		// The phone turns as the screen asks.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, list.getRequestedOrientation());
		// Switching the qualifiers to landscape and calling configurationChange is how the
		// rotation reaches the activity in the test.
		RuntimeEnvironment.setQualifiers("+land");
		c.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
		// Three seconds of run time let playback start before the overlay title and the tracked
		// hit are read.
		AppHost.run(3000);
		assertEquals("The Glass Orchard - Trailer", AppHost.text(list, R.id.overlay_title));
		// The latest video hit carries the title of the video now playing.
		assertTrue(lastMediaHit().contains("The Glass Orchard - Trailer"));
		AppHost.screenshot(list, "video-playing");
		list.findViewById(R.id.overlay_t).performClick();
		String tweet = tweet();
		// The tweet is "Watching ", the title and " #LanternAwards", then a newline and a link.
		assertTrue(tweet, tweet.startsWith("Watching The Glass Orchard - Trailer #LanternAwards\nhttp"));
		// Runs long enough for the trailer to end, so the next video in the playlist, Harbor of
		// Small Lights, starts and is tracked under its own title.
		AppHost.run(31000);
		assertEquals("Harbor of Small Lights - Trailer", AppHost.text(list, R.id.overlay_title));
		assertTrue(lastMediaHit().contains("Harbor of Small Lights - Trailer"));

		// With nothing changed on the server, refresh reports no new videos.
		list.findViewById(R.id.refresh_icon).performClick();
		AppHost.run(1500);
		assertEquals("No new videos!", AppHost.text(list, R.id.refresh_message));
	}

	/** Tablet: the first category's first video plays above the grid with its caption; the sponsor logo shows; refresh. */
	@Test
	@Config(qualifiers = "large")
	public void tabletFeaturedPlayerSponsorLogoAndRefresh() throws Exception {
		configured();
		// The tablet test skips home and launches the category screen directly once Splash has set
		// the app up.
		VideoCategoryActivity a = AppHost.launch(VideoCategoryActivity.class, null);
		loaded(a, R.id.video_grid_view_category, 3);
		// Given three seconds, the featured player starts the first category's first video.
		AppHost.run(3000);
		assertEquals("The Glass Orchard - Trailer", AppHost.text(a, R.id.overlay_title));
		// The caption is the playlist name, then the video's position and the playlist's size:
		// Trailers, 1 of 4.
		assertEquals("Trailers / 1 of 4 videos", AppHost.text(a, R.id.overlay_playlist_name));
		// Exactly one sponsor logo view is added.
		assertEquals(1, ((ViewGroup) a.findViewById(R.id.sponsor_logo)).getChildCount());
		AppHost.screenshot(a, "video-categories-tablet");
		a.findViewById(R.id.refresh_icon).performClick();
		AppHost.run(1500);
		assertEquals("No new playlists!", AppHost.text(a, R.id.refresh_message));
	}

	/** Home's video tile opens the pop-up by video id; its playlist tile opens that playlist. */
	@Test
	public void homeTilesOpenVideoAndPlaylist() throws Exception {
		final Activity home = home();
		// Only the playlist tile is awaited; the video tile is looked up afterwards without a
		// wait.
		assertTrue(AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return tile(home.getWindow().getDecorView(), "video_playlist") != null;
			}
		}, 15000));
		// As the tile's click does (its shared listener may belong to an earlier test's home screen).
		ActivityLauncher.launchTitlesModule(home, tile(home.getWindow().getDecorView(), "video"), null);
		// The video tile starts the pop-up and passes the tile's item id, t1, in
		// MODULE_BUNDLE_ITEM_ID.
		Intent popup = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(VideoViewHomePopup.class.getName(), popup.getComponent().getClassName());
		assertEquals("t1", popup.getStringExtra("MODULE_BUNDLE_ITEM_ID"));
		ActivityLauncher.launchTitlesModule(home, tile(home.getWindow().getDecorView(), "video_playlist"), null);
		// The playlist tile opens the playlist screen itself, here with two videos including
		// Fashion Walk.
		VideoListActivity list = (VideoListActivity) AppHost.follow(15000);
		loaded(list, R.id.video_list_view, 2);
		assertTrue(AppHost.screenshot(list, "video-playlist-tile").contains("Fashion Walk"));
	}

	/** The pop-up plays a video by id, tweets with the sharer's text, and closes on a player error; a URL plays as given. */
	@Test
	public void popupPlaysSharesAndClosesOnError() throws Exception {
		configured();
		Bundle twitter = new Bundle();
		twitter.putString("MODULE_BUNDLE_TWITTER_SHARE_MESSAGE", "Watching the trailer");
		twitter.putString("MODULE_BUNDLE_TWITTER_SHARE_URL", "http://localhost:18080/page/nominee?id=n11");
		// The pop-up gets the video id plus a Twitter bundle with the share message and URL; an
		// empty MODULE_BUNDLE_PARAMETERS bundle goes along with them.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoViewHomePopup.class).putExtra("MODULE_BUNDLE_ITEM_ID", "t1")
				.putExtra("MODULE_BUNDLE_PARAMETERS_TWITTER", twitter).putExtra("MODULE_BUNDLE_PARAMETERS", new Bundle());
		VideoViewHomePopup a = AppHost.launch(VideoViewHomePopup.class, intent);
		AppHost.run(2000);
		assertEquals("The Glass Orchard - Trailer", AppHost.text(a, R.id.overlay_title));
		AppHost.screenshot(a, "video-popup");
		a.findViewById(R.id.overlay_t).performClick();
		String tweet = tweet();
		// The tweet starts with the sharer's message rather than the video title, then a newline
		// and a link.
		assertTrue(tweet, tweet.startsWith("Watching the trailer\nhttp"));
		// Facebook: paused while sharing, playing again once the feed dialog is done.
		a.findViewById(R.id.overlay_f).performClick();
		// The play icon means paused, and the pause icon seen after 1000 means playback has
		// resumed.
		assertEquals(R.drawable.btn_play_visual, shadowOf(((ImageView) a.findViewById(R.id.btnPlay)).getDrawable()).getCreatedFromResId());
		AppHost.run(1000);
		assertEquals(R.drawable.btn_pause_visual, shadowOf(((ImageView) a.findViewById(R.id.btnPlay)).getDrawable()).getCreatedFromResId());

		// A beacon from a timed tag joins its parameters with '&'.
		MPVisualVideoPlayer wrapper = new MPVisualVideoPlayer();
		wrapper.setParentActivity(a, null, a);
		// The payload names the aeg_tracker marker, then Name, Type and Value triples, one for
		// platform and one for url.
		final byte[] id3 = ("<MarkerName>aeg_tracker</MarkerName><Name>platform</Name><Type>String</Type><Value>android</Value>"
				+ "<Name>url</Name><Type>String</Type><Value>http://localhost:18080/beacon?a=1</Value>").getBytes("UTF-8");
		// The timed tag returns that payload from Data() and its length from Size().
		wrapper.onRequest(33554464, 1, 0, new voOSTimedTag() {
			public long TimeStamp() {
				return 0;
			}

			public byte[] Data() {
				return id3;
			}

			public int Size() {
				return id3.length;
			}
		});
		// The beacon URL keeps its own query and gets &_rand with a signed number and
		// &_device=Android appended, for example beacon?a=1&_rand=-42&_device=Android; the test
		// reads it from the latest toast.
		assertTrue(ShadowToast.getTextOfLatestToast().matches(".*beacon\\?a=1&_rand=-?\\d+&_device=Android"));

		// This player event ends the pop-up: it finishes and toasts that the video is not
		// available.
		player(a).onEvent(-2147483636, 0, 0, null);
		assertTrue(a.isFinishing());
		assertEquals(a.getString(R.string.Video_is_currently_not_available), ShadowToast.getTextOfLatestToast());

		// Given a URL and a name instead of an id, the pop-up plays that URL and shows the name as
		// its title.
		intent = new Intent(RuntimeEnvironment.getApplication(), VideoViewHomePopup.class).putExtra("MODULE_BUNDLE_ITEM_URL", "http://localhost:18080/media/promo.mp4")
				.putExtra("MODULE_BUNDLE_ITEM_VID_NAME", "Backstage Pass Promo");
		a = AppHost.launch(VideoViewHomePopup.class, intent);
		AppHost.run(1000);
		assertEquals("Backstage Pass Promo", AppHost.text(a, R.id.overlay_title));
	}

	/** A recycled playlist row drops the previous video's "new" ribbon and date, and shows its own video's length, hours included. */
	@Test
	public void recycledRowKeepsNothingOfThePreviousVideo() throws Exception {
		// fresh is new and dated, and plain is neither, so a ribbon or date seen on plain's row
		// could only be left over from fresh.
		VideoBean fresh = new VideoBean(), plain = new VideoBean();
		fresh.setIsNew(true);
		fresh.setDate("Mon,18Jan202709:00:00PST");
		fresh.setThumbnailURL("http://localhost:18080/img/t1/dim/320x180.jpg");
		plain.setThumbnailURL("http://localhost:18080/img/t2/dim/320x180.jpg");
		// 3725000 ms is 3725 s, that is 1 hour, 2 minutes and 5 seconds, and is shown as
		// "1:02:05".
		plain.setDurationInt(3725000);
		List<VideoBean> videos = new ArrayList<VideoBean>();
		videos.add(fresh);
		videos.add(plain);
		VideoListAdapter adapter = new VideoListAdapter(RuntimeEnvironment.getApplication(), videos, 160, 90);
		// A null convertView makes the adapter inflate a fresh row for the first video.
		View row = adapter.getView(0, null, null);
		assertTrue(((TextView) row.findViewById(R.id.date)).getText().toString().startsWith("| Added"));
		assertNotNull(((ImageView) row.findViewById(R.id.new_item)).getDrawable());
		// Passing that row back as convertView makes the adapter reuse it for plain.
		row = adapter.getView(1, row, null);
		assertNull(((ImageView) row.findViewById(R.id.new_item)).getDrawable());
		assertEquals("", ((TextView) row.findViewById(R.id.date)).getText().toString());
		assertEquals("1:02:05", ((TextView) row.findViewById(R.id.duration)).getText().toString());
	}

	private static Activity home() throws Exception {
		configured();
		// Follows to the activity that Splash started.
		return AppHost.follow(15000);
	}

	private static void configured() throws Exception {
		Utils.activityLifeCycleHandler = null; // a new process: Splash registers it once per process
		AppHost.startServer();
		AppHost.launch(SplashActivity.class, null);
		// Peeking leaves the started intent queued, so home() can still follow to it.
		assertTrue(AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
			}
		}, 15000));
	}

	/**
	 * Waits until the grid's adapter exists and holds exactly count items, then gives posted work
	 * a further 1000 before the caller clicks or takes a screenshot.
	 */
	private static GridView loaded(Activity a, int id, final int count) throws Exception {
		final GridView g = (GridView) a.findViewById(id);
		assertTrue(AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return g.getAdapter() != null && g.getAdapter().getCount() == count;
			}
		}, 15000));
		AppHost.run(1000);
		return g;
	}

	/** The item of the home tile of the given type on screen. */
	private static HomeDataBean.Tiles.Item tile(View v, String type) {
		// A view matches when its tag is a BaseFragment still added to its activity and that
		// fragment's item has the given type, so views of removed fragments that still carry the
		// tag are skipped.
		if (v.getTag() instanceof BaseFragment && ((BaseFragment) v.getTag()).isAdded() && type.equals(((BaseFragment) v.getTag()).getDataItem().getType())) {
			return ((BaseFragment) v.getTag()).getDataItem();
		}
		// Otherwise the search goes depth first through the children in order and returns the
		// first match, or null when nothing matches.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			HomeDataBean.Tiles.Item found = tile(((ViewGroup) v).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The listener the pop-up's player reports its events to. */
	private static voOSBasePlayer.onEventListener player(VideoViewHomePopup a) throws Exception {
		// The pop-up's private mPlayer must be a voOSBasePlayer, whose private eventListener field
		// is then read; getDeclaredField throws if either field is absent.
		Field f = VideoViewHomePopup.class.getDeclaredField("mPlayer");
		f.setAccessible(true);
		Field l = voOSBasePlayer.class.getDeclaredField("eventListener");
		l.setAccessible(true);
		return (voOSBasePlayer.onEventListener) l.get(f.get(a));
	}

	/** The text of the tweet dialog, once it shows; then the dialog is closed. */
	private static String tweet() throws Exception {
		final Dialog[] tweet = new Dialog[1];
		assertTrue(AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				AppHost.TWITTER_SIGN_IN.call();
				// Among showing dialogs, only one holding a tweet_text_input counts, and the last
				// such dialog in the list is kept.
				for (Dialog d : ShadowDialog.getShownDialogs()) {
					if (d.isShowing() && d.findViewById(R.id.tweet_text_input) != null) {
						tweet[0] = d;
					}
				}
				return tweet[0] != null;
			}
		}, 15000));
		String text = ((TextView) tweet[0].findViewById(R.id.tweet_text_input)).getText().toString();
		// Cancelling closes the dialog so that a later tweet() call does not find it again.
		tweet[0].findViewById(R.id.cancel_button).performClick();
		return text;
	}

	private static String lastMediaHit() {
		String last = "";
		// Iterates a snapshot of HITS; String.valueOf turns a missing linkURL into "null", which
		// never matches, and "" is returned when no hit ends in "-AndroidVideo".
		for (Map<String, Object> hit : new ArrayList<Map<String, Object>>(ADMS_Measurement.HITS)) {
			if (String.valueOf(hit.get("linkURL")).endsWith("-AndroidVideo")) {
				last = String.valueOf(hit.get("linkURL"));
			}
		}
		return last;
	}

}
