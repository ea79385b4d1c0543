package com.abc.oscars;

import android.app.Activity;

import com.abc.oscars.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/**
 * The start: launches the manifest's launcher activity with the stand-in server running, follows the app
 * from screen to screen as it starts them, saves a PNG of each under target/screens and prints its texts.
 * Run with: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class Start {

	@Test
	public void start() throws Exception {
		AppHost.startServer();
		Activity activity = AppHost.launch(SplashActivity.class, null);
		int n = 0;
		while (activity != null) {
			AppHost.waitFor(AppHost.NEVER, 3000);
			String name = (n++) + "-" + activity.getClass().getSimpleName();
			System.out.println("=== " + name + "\n" + AppHost.screenshot(activity, name));
			activity = AppHost.follow(15000);
		}
	}
}
