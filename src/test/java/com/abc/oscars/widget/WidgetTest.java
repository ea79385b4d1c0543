package com.abc.oscars.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.abc.oscars.AppHost;
import com.abc.oscars.R;
import com.abc.oscars.ui.widget.OscarWidget;
import com.abc.oscars.utils.Utils;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlarmManager;

/** The home-screen widget driven as the system drives it: APPWIDGET_UPDATE, then its own refresh alarm, then deletion. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WidgetTest {

	private static final int ID = 7;

	@Test
	public void cardByStateOnUpdateAndAlarmThenDeleteCancelsAlarm() throws Exception {
		AppHost.startServer();
		// A process where the app was never opened holds no config (OscarWidget.fetchedAppConfig must store it).
		Utils.setAppConfig(null);
		Context app = RuntimeEnvironment.getApplication();
		AppWidgetProviderInfo info = new AppWidgetProviderInfo();
		info.provider = new ComponentName(app, OscarWidget.class);
		info.minWidth = 250;
		info.minHeight = 110;
		shadowOf(AppWidgetManager.getInstance(app)).addBoundWidget(ID, info);
		final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

		// Pre-show: a category with one of its nominees and the nominee's image; next refresh in 24 h.
		deliver(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { ID }));
		String[] card = card(alarms, 86400000L);
		assertTrue(Arrays.toString(card), card[0].startsWith("BEST ") && card[1].length() > 0);
		assertTrue(((ImageView) view().findViewById(R.id.widget_image)).getDrawable() instanceof BitmapDrawable);

		// Awards: the alarm fires and an announced category shows its winner; next refresh in 1 h.
		AppHost.control("/control/state?value=5");
		fireAlarm(alarms);
		card = card(alarms, 3600000L);
		assertTrue(Arrays.toString(card), Arrays.asList("BEST ACTOR:Tobias Wren", "BEST ORIGINAL SONG:Lanterns Up").contains(card[0] + ":" + card[1]));

		// Red carpet: the backstage card, also refreshed hourly.
		AppHost.control("/control/state?value=3");
		fireAlarm(alarms);
		assertTrue(AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return card(alarms, 0)[0].equals("Backstage");
			}
		}, 15000));
		assertEquals("", card(alarms, 3600000L)[1]);

		// The user removes the widget: its alarm is cancelled.
		deliver(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, ID));
		assertEquals(0, alarms.getScheduledAlarms().size());
	}

	/** As the system does: a new receiver instance for each broadcast. */
	private static void deliver(Intent intent) {
		new OscarWidget().onReceive(RuntimeEnvironment.getApplication(), intent);
	}

	private static void fireAlarm(ShadowAlarmManager alarms) {
		Intent sent = shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent();
		assertEquals(ID, sent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		deliver(sent);
	}

	private static View view() {
		return shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).getViewFor(ID);
	}

	/** Waits (when interval > 0) until the refresh alarm repeats at that interval, set once the card is drawn; returns {title, nominee}. */
	private static String[] card(final ShadowAlarmManager alarms, final long interval) throws Exception {
		if (interval > 0) {
			AppHost.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
					return next != null && next.getIntervalMs() == interval;
				}
			}, 15000);
		}
		View v = view();
		assertNotNull("the widget was never drawn", v);
		return new String[] { ((TextView) v.findViewById(R.id.widget_textview)).getText().toString(),
				((TextView) v.findViewById(R.id.widge_nominee_textview)).getText().toString() };
	}
}
