package com.abc.oscars;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.abc.oscars.data.CacheManager;
import com.abc.oscars.utils.Utils;
import com.facebook.android.Facebook;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;

/** The host's part under Robolectric: the stand-in server, the settings that point outside clients at it, and driving activities as the system would. */
public class AppHost {

	public static final Callable<Boolean> NEVER = new Callable<Boolean>() {
		public Boolean call() {
			return false;
		}
	};

	/** The user approves the app on the Twitter page that a login shows: the page's link goes to its WebView, as a tap on it would. False while no page shows. */
	public static final Callable<Boolean> TWITTER_SIGN_IN = new Callable<Boolean>() {
		public Boolean call() throws Exception {
			Dialog d = ShadowDialog.getLatestDialog();
			View page = d != null && d.isShowing() ? ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0) : null;
			if (!(page instanceof WebView)) {
				return false;
			}
			Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(control(shadowOf((WebView) page).getLastLoadedUrl().substring(StubServer.BASE.length())));
			link.find();
			return shadowOf((WebView) page).getWebViewClient().shouldOverrideUrlLoading((WebView) page, link.group(1));
		}
	};

	/** The screens the current test opened, with their controllers. */
	private static final Map<Activity, ActivityController<?>> opened = new LinkedHashMap<Activity, ActivityController<?>>();

	/**
	 * Destroys, as the system would, the screens the test opened and left open, which stops their tickers and refresh
	 * timers; each test class calls it after each test, while the test's application still stands.
	 */
	public static void closeScreens() {
		List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>(opened.values());
		opened.clear();
		for (ActivityController<?> c : screens) {
			if (!c.get().isDestroyed()) {
				if (c.get().isResumed()) {
					c.pause();
				}
				c.stop().destroy();
			}
		}
		// What the screens posted as they closed (Backstage's timer stop) runs, as the main looper would run it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Each test is a new process: the app's process-wide statics that outlive an activity start empty again. */
	public static void startServer() throws Exception {
		Field instance = CacheManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		if (instance.get(null) != null) {
			CacheManager.getInstance().stopAppStateSync();
		}
		Utils.activityLifeCycleHandler = null;
		for (String[] field : new String[][] { { "com.abc.oscars.utils.Utils", "dialog" }, { "com.abc.oscars.utils.Utils", "spinnerDialog" },
				{ "com.abc.oscars.ui.fragments.TabFragment", "clickListener" }, { "com.abc.oscars.utils.SetUpTicker", "aegTickerBean" } }) {
			Field f = Class.forName(field[0]).getDeclaredField(field[1]);
			f.setAccessible(true);
			f.set(null, null);
		}
		if (System.getProperty("log") != null) {
			ShadowLog.stream = System.out;
		}
		StubServer.start();
		control("/control/reset");
		// A device has an ANDROID_ID; Robolectric's settings start without one.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "robolectric-device");
		String base = "http://localhost:" + StubServer.HTTP_PORT;
		System.setProperty("twitter4j.restBaseURL", base + "/twitter/1.1/");
		System.setProperty("twitter4j.oauth.requestTokenURL", base + "/twitter/oauth/request_token");
		System.setProperty("twitter4j.oauth.authorizationURL", base + "/twitter/oauth/authorize");
		System.setProperty("twitter4j.oauth.accessTokenURL", base + "/twitter/oauth/access_token");
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", String.valueOf(StubServer.HTTP_PORT));
	}

	/** A GET to the stand-in server (its control requests work whichever class loader started it); returns the body. */
	public static String control(String path) throws Exception {
		return control(path, null);
	}

	/** A GET, or a POST with a body, to the stand-in server; returns the body. */
	public static String control(String path, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(StubServer.BASE + path).openConnection();
		if (body != null) {
			c.setDoOutput(true);
			OutputStream out = c.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
		}
		InputStream in = c.getInputStream();
		Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
		String r = scanner.hasNext() ? scanner.next() : "";
		in.close();
		return r;
	}

	/** Runs the main looper for the given time of its clock. */
	public static void run(long ms) throws Exception {
		for (long t = 0; t < ms; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	/** A tap on a grid's item, as the user makes it, then a second of the app's time. */
	public static void click(GridView grid, int pos) throws Exception {
		grid.performItemClick(grid.getChildAt(pos - grid.getFirstVisiblePosition()), pos, pos);
		run(1000);
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The image of the pager's page on screen. */
	public static ImageView pageImage(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (page.getLeft() == pager.getScrollX()) {
				return (ImageView) page.findViewById(R.id.image);
			}
		}
		throw new AssertionError("no page on screen");
	}

	/** Waits for the tweet dialog (Utils.postTweet) to show, signing in to Twitter when asked, and returns its text. */
	public static String tweetText() throws Exception {
		boolean shown = waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				TWITTER_SIGN_IN.call();
				Dialog t = ShadowDialog.getLatestDialog();
				return t != null && t.isShowing() && t.findViewById(R.id.tweet_text_input) != null;
			}
		}, 15000);
		if (!shown) {
			throw new AssertionError("no tweet dialog");
		}
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tweet_text_input)).getText().toString();
	}

	/** Puts a Facebook that records its dialogs' parameters in place of the one the app set up. */
	public static List<Bundle> recordFacebookDialogs() throws Exception {
		final List<Bundle> dialogs = new ArrayList<Bundle>();
		Field f = CacheManager.class.getDeclaredField("facebook");
		f.setAccessible(true);
		f.set(CacheManager.getInstance(), new Facebook("100200300") {
			@Override
			public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
				parameters.putString("action", action);
				dialogs.add(parameters);
				super.dialog(context, action, parameters, listener);
			}
		});
		return dialogs;
	}

	/** Runs the main looper, its clock moving with real time, until the condition holds or the time is up. */
	public static boolean waitFor(Callable<Boolean> condition, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.call()) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}

	/** A controller for the screen, kept so that closeScreens() can close it. */
	public static <T extends Activity> ActivityController<T> build(Class<T> cls, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
		opened.put(controller.get(), controller);
		return controller;
	}

	public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		return build(cls, intent).setup().get();
	}

	/** Waits for the next activity started and launches it, as the system would; null when none came. */
	public static Activity follow(long millis) throws Exception {
		Intent next = next(millis);
		return next == null ? null : launch(screen(next), next);
	}

	/** Puts the screen behind one that opens over it, as the system does: paused and stopped, not destroyed. */
	public static void cover(Activity a) {
		opened.get(a).pause().stop();
	}

	/**
	 * Waits for the activity that the given one starts as it finishes, and moves to it in a device's order: the one
	 * left is paused, the new one created, started and resumed, and only then the one left stopped and destroyed.
	 */
	public static Activity move(Activity from, long millis) throws Exception {
		Intent next = next(millis);
		ActivityController<?> left = opened.get(from);
		left.pause();
		Activity to = launch(screen(next), next);
		left.stop().destroy();
		return to;
	}

	private static Intent next(long millis) throws Exception {
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return next[0] != null;
			}
		}, millis);
		return next[0];
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> screen(Intent intent) throws ClassNotFoundException {
		return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
	}

	/** Saves the window as a PNG under target/screens and returns the visible texts. */
	public static String screenshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File(System.getProperty("buildDir", "target"), "screens");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		StringBuilder texts = new StringBuilder();
		collectTexts(root, texts);
		return texts.toString();
	}

	private static void collectTexts(View view, StringBuilder texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
