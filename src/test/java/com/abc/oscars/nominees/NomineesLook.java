package com.abc.oscars.nominees;

import android.app.Activity;
import android.widget.GridView;
import android.view.ViewGroup;
import com.abc.oscars.AppHost;
import com.abc.oscars.R;
import com.abc.oscars.ui.NomineeActivity;
import com.abc.oscars.ui.controls.CustomSlidingDrawer;
import java.lang.reflect.Method;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class NomineesLook {
	static Object call(String m, Object... args) throws Exception {
		for (Method x : NomineesTest.class.getDeclaredMethods()) if (x.getName().equals(m)) { x.setAccessible(true); return x.invoke(null, args); }
		throw new RuntimeException(m);
	}
	@Test
	public void look() throws Exception {
		int state = Integer.getInteger("look.state", 1);
		NomineeActivity a = (NomineeActivity) call("openFromTab", state);
		System.out.println("LOOK1\n" + AppHost.screenshot(a, "look-" + state + "-categories"));
		call("click", a.findViewById(R.id.nomination_category_grid), 2);
		System.out.println("LOOK2\n" + AppHost.screenshot(a, "look-" + state + "-grid"));
		call("click", a.findViewById(R.id.nominee_grid), 0);
		((CustomSlidingDrawer) a.findViewById(R.id.nominee_slider)).animateToggle();
		call("run", 600L);
		System.out.println("LOOK3\n" + AppHost.screenshot(a, "look-" + state + "-details"));
		((ViewGroup) a.findViewById(R.id.photos)).getChildAt(0).findViewById(R.id.photo).performClick();
		Activity p = AppHost.follow(3000);
		call("run", 3000L);
		System.out.println("LOOK4\n" + AppHost.screenshot(p, "look-" + state + "-photo"));
		a.findViewById(R.id.official_video_content).performClick();
		Activity v = AppHost.follow(3000);
		call("run", 5000L);
		System.out.println("LOOK5\n" + AppHost.screenshot(v, "look-" + state + "-video"));
	}
}
