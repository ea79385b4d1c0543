package com.abc.oscars.backstage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.abc.oscars.AppHost;
import com.abc.oscars.R;
import com.abc.oscars.ui.BackstagepassActivity;
import com.abc.oscars.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import stubserver.StubServer;

/** The Backstage Pass against the stand-in server and the VisualOn stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class BackstageTest {

	@Test
	public void explore() throws Exception {
		AppHost.startServer();
		java.lang.reflect.Field lf = com.abc.oscars.utils.Utils.class.getDeclaredField("isLoggable"); lf.setAccessible(true); lf.set(null, true);
		AppHost.control("/control/state?value=3");
		AppHost.launch(SplashActivity.class, null);
		Activity bsp = openTab(AppHost.follow(15000), "Backstage Pass");
		AppHost.waitFor(AppHost.NEVER, 4000);
		System.out.println(AppHost.screenshot(bsp, "bsp-1"));
		for (String n : new String[] {"cameraBean","playingURL","mPlayer","liveCameraBg","cameras_On"}) { java.lang.reflect.Field f = BackstagepassActivity.class.getDeclaredField(n); f.setAccessible(true); System.out.println(n+"="+f.get(bsp)); }
		System.out.println("dialog=" + org.robolectric.shadows.ShadowDialog.getLatestDialog());
	}

	private static Activity openTab(Activity home, String title) throws Exception {
		ViewGroup tabs = (ViewGroup) home.findViewById(R.id.featureSupportedLayout);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			if (title.equalsIgnoreCase(((TextView) tabs.getChildAt(i).findViewById(R.id.text)).getText().toString())) {
				tabs.getChildAt(i).performClick();
			}
		}
		return AppHost.follow(15000);
	}
}
