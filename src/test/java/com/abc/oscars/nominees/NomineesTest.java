/*
 * Drives the Nominees screen end to end under Robolectric with a paused main looper, so time only
 * moves when a test advances it. Each test first has `configured` set the server's app state and
 * launch the splash. It then either follows the home screen's NOMINEES tab through `openFromTab`
 * or builds `NomineeActivity` directly, and `loaded` waits until the nominee grid has items. The
 * tests click grids, toggle drawers and read the intents Robolectric records instead of launching
 * them. Winner changes are pushed through the server's control endpoints while the screen is open.
 */
package com.abc.oscars.nominees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.abc.oscars.AppHost;
import com.abc.oscars.R;
import com.abc.oscars.data.CacheManager;
import com.abc.oscars.data.DataFetchAdapter;
import com.abc.oscars.ui.NomineeActivity;
import com.abc.oscars.ui.PhotoPopUp;
import com.abc.oscars.ui.SplashActivity;
import com.abc.oscars.ui.VideoViewHomePopup;
import com.abc.oscars.ui.controls.CustomSlidingDrawer;
import com.abc.oscars.utils.Utils;

import java.util.concurrent.Callable;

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


/** The Nominees screen against the stand-in server: categories, nominees, details, photos, videos, winners. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class NomineesTest {

	/** The screens the test opened are destroyed, as when the user leaves the app, so their timers reach no later test. */
	@After
	public void closeScreens() {
		AppHost.closeScreens();
	}

	@Test
	public void browseCategoryNomineeDetailsPhotoAndVideo() throws Exception {
		// App state 1 opens on the first category, and the server's feed yields four categories in
		// the drawer grid.
		NomineeActivity a = openFromTab(1);
		assertEquals("BEST PICTURE", AppHost.text(a, R.id.category_name));
		GridView categories = (GridView) a.findViewById(R.id.nomination_category_grid);
		assertEquals(4, categories.getAdapter().getCount());
		// One tap on the second category must both close the category drawer and switch the
		// heading, so both are checked after it.
		AppHost.click(categories, 1);
		assertFalse(((CustomSlidingDrawer) a.findViewById(R.id.mySlidingDrawer)).isOpened());
		assertEquals("BEST ACTRESS", AppHost.text(a, R.id.category_name));
		GridView nominees = (GridView) a.findViewById(R.id.nominee_grid);
		// The nominee grid's pixel height is compared against the dimension resource, which
		// `getDimension` returns in pixels.
		assertTrue(nominees.getHeight() >= a.getResources().getDimension(R.dimen.nominee_panel_grid_height));
		AppHost.click(nominees, 1);
		CustomSlidingDrawer drawer = (CustomSlidingDrawer) a.findViewById(R.id.nominee_slider);
		// `animateToggle` only schedules the animation; with the paused looper nothing moves until
		// `AppHost.run` advances 500 ms, after which the drawer can report open.
		drawer.animateToggle();
		AppHost.run(500);
		assertTrue(drawer.isOpened());
		// The collected screen texts double as the assertion message, so a failure shows what was
		// actually on screen.
		String texts = AppHost.screenshot(a, "nominees-details");
		assertTrue(texts, texts.contains("INES CALLOWAY") && texts.contains("comic timing") && texts.contains("Plays Greta"));

		ViewGroup photos = (ViewGroup) a.findViewById(R.id.photos);
		assertEquals(2, photos.getChildCount());
		// Tapping the second photo records a `PhotoPopUp` intent with `clickPos` 1, and the static
		// `photoList` holds the photos in the same order, so index 1 is the tapped one.
		photos.getChildAt(1).findViewById(R.id.photo).performClick();
		Intent photo = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PhotoPopUp.class.getName(), photo.getComponent().getClassName());
		assertEquals(1, photo.getIntExtra("clickPos", -1));
		assertEquals("Ines Calloway at the luncheon", NomineeActivity.photoList.get(1).getTitle());

		// The official-video tap hands the video's item id to `VideoViewHomePopup` through
		// `MODULE_BUNDLE_ITEM_ID`.
		a.findViewById(R.id.official_video_content).performClick();
		Intent video = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(VideoViewHomePopup.class.getName(), video.getComponent().getClassName());
		assertEquals("t4", video.getStringExtra("MODULE_BUNDLE_ITEM_ID"));

		a.findViewById(R.id.twitter_button).performClick();
		String tweet = AppHost.tweetText();
		assertTrue(tweet, tweet.startsWith("Rooting for Ines Calloway in BEST ACTRESS!"));
	}

	/** From state 5 the details drawer shows and ribbons mark winners by id; a socket push adds a winner live. */
	@Test
	public void winnersFromStateFiveAndFromTheSocket() throws Exception {
		// At state 5 the details drawer is visible without a toggle, and the placeholder image is
		// gone.
		final NomineeActivity a = openFromTab(5);
		assertEquals(View.VISIBLE, a.findViewById(R.id.nominee_slider).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.place_holder_layout_image).getVisibility());
		final GridView categories = (GridView) a.findViewById(R.id.nomination_category_grid);
		// In the category grid, position 2 carries a winner ribbon and position 0 does not;
		// position 0 is the one the later push fills.
		assertEquals(View.VISIBLE, ribbon(categories, 2));
		assertEquals(View.INVISIBLE, ribbon(categories, 0));
		AppHost.click(categories, 2);
		GridView nominees = (GridView) a.findViewById(R.id.nominee_grid);
		assertEquals(View.VISIBLE, ribbon(nominees, 0));
		assertEquals(View.INVISIBLE, ribbon(nominees, 1));

		// Takes the server's current winners JSON and splices a winner entry for `c1` in right
		// after the `"complete":false,` text; if that exact text is absent, `live` equals the
		// original and the wait below times out.
		final String live = AppHost.control("/winners", null).replace("\"complete\":false,", "\"complete\":false,\"c1\":{\"1803336000\":{\"timestamp\":\"1803336000\",\"n12\":\"Harbor of Small Lights\"}},");
		assertTrue(AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// The post is repeated on every poll, so a socket that connects after the first
				// post still receives it; the 200 ms run lets the message be handled before the
				// ribbon is read.
				AppHost.control("/control/winners", live);
				AppHost.run(200);
				return ribbon(categories, 0) == View.VISIBLE;
			}
		}, 15000));
		// The nominees grid still shows this category's first nominee as a winner after the live
		// update.
		assertEquals(View.VISIBLE, ribbon(nominees, 0));
	}

	/** Once the slideshow has gone past the last nominee, the page on screen keeps its image through a pause. */
	@Test
	public void pauseKeepsThePageOnScreen() throws Exception {
		// Builds `NomineeActivity` directly, without the home screen, so the `ActivityController`
		// is kept and the activity can be paused.
		configured(1);
		ActivityController<NomineeActivity> c = AppHost.build(NomineeActivity.class, null);
		NomineeActivity a = loaded(c.setup().get());
		AppHost.click((GridView) a.findViewById(R.id.nomination_category_grid), 0);
		// 26 s of looper time lets the slideshow advance until the pager sits at page 5.
		AppHost.run(26000);
		ViewPager pager = (ViewPager) a.findViewById(R.id.photos_flipper);
		assertEquals(5, pager.getCurrentItem());
		ImageView shown = AppHost.pageImage(pager);
		assertNotNull(shown.getDrawable());
		// Only pause is driven, not stop or destroy, and the same `ImageView` reference is checked
		// before and after.
		c.pause();
		assertNotNull(shown.getDrawable());
	}

	/** The category grid's top gradient shows while a row is cut by the top edge, also past the first row. */
	@Test
	public void categoryTopGradientFollowsScroll() throws Exception {
		configured(1);
		NomineeActivity a = loaded(AppHost.build(NomineeActivity.class, null).setup().get());
		GridView categories = (GridView) a.findViewById(R.id.nomination_category_grid);
		View gradient = a.findViewById(R.id.content_layout_top_gradient);
		// Shrinking the grid to 60 px makes it scrollable; the new height takes effect only once
		// the looper runs a layout pass.
		categories.getLayoutParams().height = 60;
		categories.requestLayout();
		AppHost.run(200);
		assertEquals(View.GONE, gradient.getVisibility());
		// A 40 px scroll leaves the first row cut by the top edge, which must show the gradient.
		categories.scrollListBy(40);
		assertEquals(View.VISIBLE, gradient.getVisibility());
		// One-pixel steps stop at the first point where a row past the first is first visible and
		// its top has reached the edge, and there the gradient must be hidden again.
		while (categories.getFirstVisiblePosition() == 0 || categories.getChildAt(0).getTop() > 0) {
			categories.scrollListBy(1);
		}
		assertEquals(View.GONE, gradient.getVisibility());
	}

	/** Tablet: the second video slot shows a profile video without a trailer; a video fetched by id keeps its id in the tag. */
	@Test
	@Config(qualifiers = "large")
	public void videoSlotsCarryVideoIds() throws Exception {
		// The `large` qualifier selects the tablet layout, where `video_trailer` is shown
		// alongside the profile video slot.
		final NomineeActivity a = openFromTab(1);
		AppHost.click((GridView) a.findViewById(R.id.nomination_category_grid), 3);
		AppHost.click((GridView) a.findViewById(R.id.nominee_grid), 1);
		assertEquals("CARRY THE SKY", AppHost.text(a, R.id.nominee_name));
		assertEquals(View.VISIBLE, a.findViewById(R.id.video_trailer).getVisibility());
		// The slot's tag is a `String[]` whose first element is the video id that a click
		// launches.
		assertEquals("i1", ((String[]) a.findViewById(R.id.nominee_video_content).getTag())[0]);

		// The private `dataFetchAdapter` is read by reflection so `loadVideoById` reports back to
		// this activity, as the app's own fetch would.
		java.lang.reflect.Field f = NomineeActivity.class.getDeclaredField("dataFetchAdapter");
		f.setAccessible(true);
		CacheManager.getInstance().loadVideoById("i2", (DataFetchAdapter) f.get(a));
		assertTrue(AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "i2".equals(((String[]) a.findViewById(R.id.nominee_video_content).getTag())[0]);
			}
		}, 10000));
		a.findViewById(R.id.nominee_video_content).performClick();
		// Clicking the slot after the tag update launches the video with the newly fetched id.
		assertEquals("i2", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("MODULE_BUNDLE_ITEM_ID"));
	}

	/** Splash at the given app state, then the Nominees tab on the home screen. */
	private static NomineeActivity openFromTab(int state) throws Exception {
		// The label match is exact and case-sensitive, and every matching tab is clicked; if none
		// matches, `follow` gets no activity to return.
		configured(state);
		Activity home = AppHost.follow(15000);
		ViewGroup tabs = (ViewGroup) home.findViewById(R.id.featureSupportedLayout);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			if ("NOMINEES".equals(((TextView) tabs.getChildAt(i).findViewById(R.id.text)).getText().toString())) {
				tabs.getChildAt(i).performClick();
			}
		}
		return loaded((NomineeActivity) AppHost.follow(15000));
	}

	private static void configured(int state) throws Exception {
		AppHost.startServer();
		// The state is set before the splash starts, so the splash's first requests already see
		// it.
		AppHost.control("/control/state?value=" + state, null);
		Utils.activityLifeCycleHandler = null; // a new process: Splash registers it once per process
		AppHost.launch(SplashActivity.class, null);
		// `peekNextStartedActivity` leaves the intent queued, so a later `follow` can still
		// consume it.
		assertTrue(AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
			}
		}, 15000));
	}

	private static NomineeActivity loaded(final NomineeActivity a) throws Exception {
		assertTrue(AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				GridView g = (GridView) a.findViewById(R.id.nominee_grid);
				return g.getAdapter() != null && g.getAdapter().getCount() > 0;
			}
		}, 15000));
		// An extra second of looper time after the grid fills lets pending layout and image work
		// settle before assertions.
		AppHost.run(1000);
		return a;
	}

	private static int ribbon(GridView grid, int pos) {
		// Grid children cover only the visible rows, so the adapter position is offset by the
		// first visible position; an off-screen `pos` yields a null child and fails.
		return grid.getChildAt(pos - grid.getFirstVisiblePosition()).findViewById(R.id.winner_ribbon).getVisibility();
	}

}
