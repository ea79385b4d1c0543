package com.abc.oscars.mypicks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.abc.oscars.AppHost;
import com.abc.oscars.R;
import com.abc.oscars.ui.MyPicksActivity;
import com.abc.oscars.ui.SplashActivity;
import com.abc.oscars.ui.fragments.FriendsPickFragment;
import com.abc.oscars.ui.fragments.MyPicksFragment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import stubserver.StubServer;

/** My Picks, Friends' picks and live winners against the stand-in server and the Facebook stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class MyPicksTest {

	@Test
	public void explore() throws Exception {
		MyPicksActivity a = openFromTab(1);
		System.out.println("=== " + AppHost.screenshot(a, "mypicks-0"));
		page(a, MyPicksFragment.class).findViewById(R.id.login_button).performClick();
		run(3000);
		System.out.println("=== " + AppHost.screenshot(a, "mypicks-1"));
		tile(a, 0, 1).performClick();
		run(1500);
		System.out.println("=== " + com.abc.oscars.utils.Utils.picks + AppHost.screenshot(a, "mypicks-2"));
		System.out.println(control("/getBallot?users={\"users\":[{\"id\":\"" + new com.abc.oscars.utils.Hashing().swidGen("100001") + "\"}]}"));
	}

	/** Splash at the given app state, then the My Picks tab on the home screen, until the ballot shows. */
	private static MyPicksActivity openFromTab(int state) throws Exception {
		AppHost.startServer();
		control("/control/state?value=" + state);
		AppHost.launch(SplashActivity.class, null);
		Activity home = AppHost.follow(15000);
		ViewGroup tabs = (ViewGroup) home.findViewById(R.id.featureSupportedLayout);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			if ("MY PICKS".equals(((TextView) tabs.getChildAt(i).findViewById(R.id.text)).getText().toString())) {
				tabs.getChildAt(i).performClick();
			}
		}
		final MyPicksActivity a = (MyPicksActivity) AppHost.follow(15000);
		assertTrue(AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.findViewById(R.id.imageView1) == null;
			}
		}, 15000));
		run(1000);
		return a;
	}

	private static View tile(Activity a, int category, int nominee) {
		ListView list = (ListView) page(a, MyPicksFragment.class).findViewById(R.id.nominee_list);
		ViewGroup grid = (ViewGroup) list.getChildAt(category - list.getFirstVisiblePosition()).findViewById(R.id.nominee_grid);
		return grid.getChildAt(nominee);
	}

	private static View page(Activity a, Class<?> cls) {
		for (Fragment f : a.getFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				return f.getView();
			}
		}
		throw new AssertionError("no " + cls.getSimpleName());
	}

	/** Lets time pass on the main looper (animations, posted work) while answers from the server arrive. */
	private static void run(long ms) throws Exception {
		for (long t = 0; t < ms; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	private static String control(String path) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(StubServer.BASE + path).openConnection();
		InputStream in = c.getInputStream();
		Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A");
		String r = s.hasNext() ? s.next() : "";
		in.close();
		return r;
	}
}
