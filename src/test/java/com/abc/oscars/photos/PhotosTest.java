/*
 * Exercises the photo galleries index, the gallery viewer `PhotoDetailsScreen` and the nominee
 * `PhotoPopUp` under Robolectric with a paused looper, against a server started by `AppHost`.
 * `index` and `openTab` follow the splash, then the home screen, then a tab, and wait for feed
 * data before any assertion. Tests drive taps and let fixed time spans pass through
 * `AppHost.waitFor(AppHost.NEVER, ms)`, whose result they do not check. Server behaviour is
 * changed mid-test through `/control/config`, and `busy` reads the app's static spinner dialog by
 * reflection.
 */
package com.abc.oscars.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.abc.oscars.AppHost;
import com.abc.oscars.R;
import com.abc.oscars.data.bean.PhotoGalleryBean;
import com.abc.oscars.ui.NomineeActivity;
import com.abc.oscars.ui.PhotoDetailsScreen;
import com.abc.oscars.ui.PhotoGalleryActivity;
import com.abc.oscars.ui.PhotoPopUp;
import com.abc.oscars.ui.SplashActivity;
import com.abc.oscars.ui.adapter.PhotoGalleryAdapter;
import com.abc.oscars.ui.controls.CustomSlidingDrawer;
import com.abc.oscars.utils.Utils;
import com.facebook.android.Facebook;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Photo galleries, the gallery viewer and the nominee photo pop-up against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class PhotosTest {

	/** The screens the test opened are destroyed, as when the user leaves the app, so their timers reach no later test. */
	@After
	public void closeScreens() {
		AppHost.closeScreens();
	}

	/** Photos tab: both grids and the sponsor logo; a gallery opens; thumbnail tap, bottom bar, Facebook and Twitter share of that photo. */
	@Test
	public void galleryViewerThumbnailsBottomBarAndShare() throws Exception {
		PhotoGalleryActivity index = index();
		String texts = AppHost.screenshot(index, "photo-index");
		// The index shows gallery titles in capitals and a count-and-age line formed as "4 photos
		// | 3 days ago".
		assertTrue(texts, texts.contains("ARRIVALS") && texts.contains("4 photos | 3 days ago") && texts.contains("GOVERNORS BALL"));
		assertEquals(1, ((ViewGroup) index.findViewById(R.id.sponsor_logo)).getChildCount());
		GridView red = (GridView) index.findViewById(R.id.redcarpetphotoView);
		// Position 0 of the adapter is a header, so child and position 1 are the first gallery,
		// Arrivals.
		red.performItemClick(red.getChildAt(1), 1, 1);
		final PhotoDetailsScreen d = (PhotoDetailsScreen) AppHost.follow(15000);
		assertTrue(AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return AppHost.text(d, R.id.photodetails).startsWith("Opening Steps");
			}
		}, 15000));
		AppHost.waitFor(AppHost.NEVER, 1500);
		ViewGroup sponsor = (ViewGroup) d.findViewById(R.id.sponsor_logo_imagelist);
		assertEquals(1, sponsor.getChildCount());
		// The first ad view is kept so the check after the page change can prove a different view
		// was appended.
		View firstAd = sponsor.getChildAt(0);
		AdapterView<?> strip = (AdapterView<?>) d.findViewById(R.id.photo_gallery);
		assertEquals(4, strip.getAdapter().getCount());
		// Tapping the third thumbnail pages to index 2; the caption counts from one, giving "3 of
		// 4" with the spacing the app's format produces.
		strip.performItemClick(strip.getChildAt(2), 2, 2);
		AppHost.waitFor(AppHost.NEVER, 1500);
		ViewPager pager = (ViewPager) d.findViewById(R.id.photos_flipper);
		assertEquals(2, pager.getCurrentItem());
		assertEquals("Crowd Wave /  3 of   4 photos", AppHost.text(d, R.id.photodetails));
		// A second after the page change a new ad is fetched and shown.
		assertTrue(sponsor.getChildAt(sponsor.getChildCount() - 1) != firstAd);
		texts = AppHost.screenshot(d, "photo-details");
		assertTrue(texts, texts.contains("Fans along the barrier"));

		View bottom = d.findViewById(R.id.bottom_layout);
		View photo = null;
		// `ViewPager` lays pages side by side and scrolls between them, so the child whose left
		// edge equals `scrollX` is the page on screen; if none matches, `photo` stays null and the
		// click throws.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				photo = pager.getChildAt(i).findViewById(R.id.image);
			}
		}
		// Each tap on the photo toggles the bottom bar: the first hides it and the second shows it
		// again.
		photo.performClick();
		assertEquals(View.GONE, bottom.getVisibility());
		photo.performClick();
		assertEquals(View.VISIBLE, bottom.getVisibility());

		// Facebook: the gallery's name, the photo's caption, and the share URL pattern filled with the photo's share URL.
		List<Bundle> dialogs = AppHost.recordFacebookDialogs();
		// The recorder returned just before the tap collects each Facebook dialog's parameter
		// bundle; two seconds let the share flow reach it.
		d.findViewById(R.id.button_share_fb_mypicks).performClick();
		AppHost.waitFor(AppHost.NEVER, 2000);
		assertEquals(1, dialogs.size());
		assertEquals("Arrivals", dialogs.get(0).getString("name"));
		assertEquals("Crowd Wave: Fans along the barrier", dialogs.get(0).getString("caption"));
		// The link fills the share pattern with the photo's id 13 and marks the source as
		// facebook.
		assertEquals(StubServer.BASE + "/page/photo?id=13&src=facebook", dialogs.get(0).getString("link"));

		// Twitter: signs in, then the tweet carries the photo's share URL through bit.ly.
		d.findViewById(R.id.button_share_twitter_mypicks).performClick();
		String tweet = AppHost.tweetText();
		assertTrue(tweet, tweet.startsWith("Crowd Wave #LanternAwards\n" + StubServer.BASE + "/s/"));
		// The tweet's second line is the short link; with redirects off, the `Location` header
		// shows where it resolves, here the same photo marked as twitter.
		HttpURLConnection c = (HttpURLConnection) new URL(tweet.substring(tweet.indexOf('\n') + 1)).openConnection();
		c.setInstanceFollowRedirects(false);
		assertEquals(StubServer.BASE + "/page/photo?id=13&src=twitter", c.getHeaderField("Location"));
		AppHost.screenshot(d, "photo-tweet");
	}

	/** Refresh: the spinner stays until both lists are back (the other list answers 2 s late). */
	@Test
	public void refreshWaitsForBothLists() throws Exception {
		final PhotoGalleryActivity index = index();
		final GridView red = (GridView) index.findViewById(R.id.redcarpetphotoView);
		// The old adapter is kept, so a new adapter object shows the first list has been reloaded.
		final Object before = red.getAdapter();
		// Only the other galleries list is slowed, so the red-carpet list returns first while the
		// spinner must stay up.
		AppHost.control("/control/config?slow=/galleries/other");
		index.findViewById(R.id.refresh).performClick();
		assertTrue(AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return red.getAdapter() != null && red.getAdapter() != before;
			}
		}, 5000));
		assertTrue(busy());
		// The spinner must go once the delayed list arrives, within 5 s, and that list then holds
		// its three galleries.
		assertTrue(AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return !busy();
			}
		}, 5000));
		assertEquals(3, ((GridView) index.findViewById(R.id.othercarpetphotoView)).getAdapter().getCount());
	}

	/** Paging goes on until the galleries held, header not counted, reach the feed's total; a recycled cell shows its new gallery. */
	@Test
	public void pagingCountAndRecycledCells() throws Exception {
		PhotoGalleryActivity index = index();
		GridView red = (GridView) index.findViewById(R.id.redcarpetphotoView);
		PhotoGalleryAdapter a = (PhotoGalleryAdapter) red.getAdapter();
		Object header = a.getItem(0), arrivals = a.getItem(1), fashion = a.getItem(2);
		Context app = RuntimeEnvironment.getApplication();
		// Adapters are built directly with a feed total of 2: header plus Arrivals holds 1
		// gallery, so it is not fully fetched; adding Fashion reaches 2.
		assertFalse(new PhotoGalleryAdapter(app, true, items(header, arrivals), 2).isFullyFetched());
		assertTrue(new PhotoGalleryAdapter(app, true, items(header, arrivals, fashion), 2).isFullyFetched());

		// The same cell is reused for position 2 after showing position 1, and the pauses let
		// loading finish, so the title must read FASHION rather than ARRIVALS.
		View cell = a.getView(1, null, red);
		AppHost.waitFor(AppHost.NEVER, 1000);
		a.getView(2, cell, red);
		AppHost.waitFor(AppHost.NEVER, 1000);
		assertEquals("FASHION", ((TextView) cell.findViewById(R.id.title)).getText().toString());
	}

	/** Nominees: a photo in a nominee's details opens the pop-up at that photo; a thumbnail tap pages to its photo. */
	@Test
	public void nomineePhotoPopUp() throws Exception {
		AppHost.startServer();
		AppHost.launch(SplashActivity.class, null);
		// Here the tab title matches case-insensitively through `openTab`.
		final NomineeActivity n = (NomineeActivity) openTab(AppHost.follow(15000), "Nominees");
		assertTrue(AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				GridView g = (GridView) n.findViewById(R.id.nominee_grid);
				return g.getAdapter() != null && g.getAdapter().getCount() > 0;
			}
		}, 15000));
		AppHost.waitFor(AppHost.NEVER, 1000);
		AppHost.click((GridView) n.findViewById(R.id.nomination_category_grid), 1);
		AppHost.click((GridView) n.findViewById(R.id.nominee_grid), 1);
		((CustomSlidingDrawer) n.findViewById(R.id.nominee_slider)).animateToggle();
		AppHost.waitFor(AppHost.NEVER, 500);
		((ViewGroup) n.findViewById(R.id.photos)).getChildAt(1).findViewById(R.id.photo).performClick();
		// Tapping the second photo starts `PhotoPopUp`, whose pager must open at index 1 and whose
		// strip holds the nominee's two photos.
		PhotoPopUp p = (PhotoPopUp) AppHost.follow(5000);
		AppHost.waitFor(AppHost.NEVER, 2000);
		ViewPager pager = (ViewPager) p.findViewById(R.id.photos_flipper_nominee_dialog);
		assertEquals(1, pager.getCurrentItem());
		AdapterView<?> strip = (AdapterView<?>) p.findViewById(R.id.photo_gallery);
		assertEquals(2, strip.getAdapter().getCount());
		AppHost.screenshot(p, "photo-popup");
		// Tapping the first thumbnail must page the pop-up back to index 0.
		strip.performItemClick(strip.getChildAt(0), 0, 0);
		AppHost.waitFor(AppHost.NEVER, 1000);
		assertEquals(0, pager.getCurrentItem());
	}

	private static PhotoGalleryActivity index() throws Exception {
		AppHost.startServer();
		AppHost.launch(SplashActivity.class, null);
		final PhotoGalleryActivity index = (PhotoGalleryActivity) openTab(AppHost.follow(15000), "Photos");
		assertTrue(AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				GridView o = (GridView) index.findViewById(R.id.othercarpetphotoView);
				// The index counts as loaded only when the other list holds exactly three
				// galleries.
				return o.getAdapter() != null && o.getAdapter().getCount() == 3;
			}
		}, 15000));
		AppHost.waitFor(AppHost.NEVER, 1500);
		return index;
	}

	private static Activity openTab(Activity home, String title) throws Exception {
		ViewGroup tabs = (ViewGroup) home.findViewById(R.id.featureSupportedLayout);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			// Every tab whose label matches is clicked, and the activity it starts is followed for
			// up to 15 s.
			if (title.equalsIgnoreCase(((TextView) tabs.getChildAt(i).findViewById(R.id.text)).getText().toString())) {
				tabs.getChildAt(i).performClick();
			}
		}
		return AppHost.follow(15000);
	}

	private static List<PhotoGalleryBean.Item> items(Object... items) {
		List<PhotoGalleryBean.Item> list = new ArrayList<PhotoGalleryBean.Item>();
		for (Object o : Arrays.asList(items)) {
			// Each argument is cast to `PhotoGalleryBean.Item`; anything else throws
			// `ClassCastException`.
			list.add((PhotoGalleryBean.Item) o);
		}
		return list;
	}

	/** The app's spinner is up. */
	private static boolean busy() throws Exception {
		// `spinnerDialog` is a private static field of `Utils`, so it is read with a null
		// receiver.
		Field f = Utils.class.getDeclaredField("spinnerDialog");
		f.setAccessible(true);
		Dialog d = (Dialog) f.get(null);
		return d != null && d.isShowing();
	}
}
