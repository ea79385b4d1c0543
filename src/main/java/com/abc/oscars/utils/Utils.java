/*
 * Static helpers shared by the app's activities: screen and font setup, dialogs, social posting,
 * image loading, date and time formatting, and device identity. init(Context) must run first,
 * because it fills the static fields that other methods read. These include the stored context
 * (toasts, the browser, strings, device id), the preferences (Facebook user data, device id), the
 * JSON mapper, screen size, the debug flag, the feature map and the typefaces. Most dialog helpers
 * hop to the UI thread and show a dialog only when the activity is the last entry in
 * activityLifeCycleHandler's list. One static dialog is shared by showCustomDialog and postTweet.
 * destroy() clears most statics, and a later init rebuilds them because featureMapping is null
 * again.
 */
package com.abc.oscars.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.abc.oscars.R;
import com.abc.oscars.data.CacheManager;
import com.abc.oscars.data.CacheManagerImpl;
import com.abc.oscars.data.bean.AppConfig;
import com.abc.oscars.data.bean.AppStateBean;
import com.abc.oscars.data.bean.WinnerList;
import com.abc.oscars.data.listeners.DialogCallBackListener;
import com.abc.oscars.data.listeners.LoginListener;
import com.abc.oscars.imagedownload.ImageDownloader;
import com.abc.oscars.ui.BackstagepassActivity;
import com.abc.oscars.ui.HomeScreen;
import com.abc.oscars.ui.InfoActivity;
import com.abc.oscars.ui.MyPicksActivity;
import com.abc.oscars.ui.NomineeActivity;
import com.abc.oscars.ui.PhotoGalleryActivity;
import com.abc.oscars.ui.SunSetActivity;
import com.abc.oscars.ui.VideoCategoryActivity;
import com.abc.oscars.ui.controls.CustomAlertDialog;
import com.abc.oscars.ui.controls.CustomTransitionDrawable;
import com.facebook.android.Facebook;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

/**
 * This Utility class contains functions which are reused across multiple
 * activities
 */
public class Utils {

	public static final String EMPTY_STRING = "";
	public static final int FB_SHARE_PICTURE_DIM = 300;
	/**
	 * Set through setAppState and read by the tune-in helpers; updateTuneUpInfo dereferences it
	 * without a null check, so it must be set before that call.
	 */
	private static AppStateBean appState;
	private static final String APP_PREFS = "Oscars";
	/**
	 * Chunk size in bytes for each read in readFully.
	 */
	private static final int IO_BUFFER_SIZE = 51200;
	/**
	 * Fonts loaded once from assets by init; the getters below return null until init has run.
	 */
	private static Typeface neutraface2Display_Medium;
	private static Typeface neutraface2Display_Bold;
	private static Typeface neutraface2Text_Bold;
	private static Typeface neutraface2Text_Book;
	private static Typeface neutraface2Text_Demi;
	private static Typeface neutraface2Text_Light;
	private static Typeface neutraface2Text_BookItalic;
	private static Typeface palatino_Bold_Italic;
	private static Typeface palatino_Italic;
	public static final long SECOND = 1000, MINUTE = 60 * SECOND;
	/**
	 * Millisecond units used by convertToFormat and the timer helpers: C_HOURS is 3,600,000 and
	 * C_DAYS is 86,400,000.
	 */
	private static final long C_SECS = 1000;
	private static final long C_MINS = 60 * C_SECS;
	private static final long C_HOURS = 60 * C_MINS;
	public static final long C_DAYS = 24 * C_HOURS;
	public static final String API_KEY = "YOUR_API_KEY";
	/**
	 * Maps feature ids to activity classes and doubles as the init guard: init does its work only
	 * while this is null.
	 */
	public static HashMap<String, Class> featureMapping;
	/**
	 * Application context kept by init for helpers that take no context argument.
	 */
	public static Context context;
	/**
	 * Device identifier cached by getDeviceUniqueId and persisted in prefs under PREFS_DEVICE_ID.
	 */
	private static UUID uuid;
	private static final String PREFS_DEVICE_ID = "DEVICE_ID";
	public static Map<String, String> picks;
	public static SharedPreferences prefs;
	public static final String[] FB_PERMISSIONS = { "offline_access",
			"publish_stream", "user_photos", "photo_upload" };
	public static final String FIRST_LAUNCH = "first_launch";
	/**
	 * Logged-in Facebook user JSON and its id, filled by loadFBMe or saveFBMe.
	 */
	public static JSONObject me;
	public static String myFacebookId;
	public static DisplayMetrics displayMetrics;
	public static float screenDensity;
	public static final String FEATURE_ID_PREFIX = "MMNU000";
	public static boolean isPublic;
	public static AppConfig appConfig;
	/**
	 * Holds at most one progress dialog; showProgressDialog dismisses the old one before storing a
	 * new one.
	 */
	private static Dialog spinnerDialog;
	/**
	 * Pixel size of the default display, refreshed by init and orientationChange; getDimension and
	 * getInteger compare the two to tell landscape from portrait.
	 */
	public static int screenHeight = 0;
	public static int screenWidth = 0;
	/**
	 * Shared Jackson mapper created by init with unknown JSON properties ignored.
	 */
	private static ObjectMapper objectMapper;
	private static WinnerList winnerList;
	/**
	 * -1 means the debuggable bit has not been read yet; after the first init it holds the masked
	 * flag bit or 0.
	 */
	private static int debuggableFlag = -1;
	/**
	 * Gates both logger overloads; stays false until init reads the application flags.
	 */
	private static boolean isLoggable = false;
	/**
	 * Set by init when the display density is DENSITY_TV; it switches getDimension and getInteger
	 * to fixed pixel values.
	 */
	public static boolean isTvdpi = false;

	private static final int MAX_SCREEN_INCHES = 7;
	private static final int ORIENTATION_LANDSCAPE = 2;
	private static final int ORIENTATION_PORTAIT = 1;

	/**
	 * Its list is treated as the activity stack: a dialog is shown only when the requesting
	 * activity is the list's last element.
	 */
	public static ActivityLifeCycleHandler activityLifeCycleHandler;
	public static boolean myPicksDialogShown;

	/**
	 * Runs its body only while featureMapping is null, so repeated calls are cheap. The try block
	 * covers everything up to initFeatureMap, and its errors are only printed. Typeface loading
	 * sits outside the try, so a missing font asset throws to the caller.
	 */
	public static void init(Context context) {
		if (featureMapping == null) {
			try {
				Utils.context = context;
				myPicksDialogShown = false;
				displayMetrics = context.getResources().getDisplayMetrics();
				screenDensity = displayMetrics.density;
				if (displayMetrics.densityDpi == DisplayMetrics.DENSITY_TV) {
					isTvdpi = true;
				}
				// Mode 0 is Context.MODE_PRIVATE; the same "Oscars" file is read by loadFBMe,
				// saveFBMe and getDeviceUniqueId.
				prefs = context.getSharedPreferences(APP_PREFS, 0);
				objectMapper = new ObjectMapper();
				// With this feature off, JSON that carries fields a bean lacks still maps instead
				// of throwing.
				objectMapper
						.configure(
								DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES,
								false);
				WindowManager wm = (WindowManager) context
						.getSystemService(Context.WINDOW_SERVICE);
				screenWidth = wm.getDefaultDisplay().getWidth();
				screenHeight = wm.getDefaultDisplay().getHeight();
				// debuggableFlag is not reset by destroy, so the flag is read only on the first
				// successful pass.
				if (debuggableFlag == -1) {
					// Masking keeps just the FLAG_DEBUGGABLE bit: a nonzero result means the app
					// was built debuggable, and logging is turned on.
					debuggableFlag = context.getApplicationInfo().flags
							& ApplicationInfo.FLAG_DEBUGGABLE;
					isLoggable = (debuggableFlag == 0) ? false : true;
				}
				// Runs last inside the try, so if an earlier step throws, the map stays null and
				// the next init call retries the whole setup.
				initFeatureMap();
			} catch (Exception e) {
				e.printStackTrace();
			}
			neutraface2Display_Bold = Typeface.createFromAsset(
					context.getAssets(), "Neutraface2Display-Bold.otf");
			neutraface2Text_Bold = Typeface.createFromAsset(
					context.getAssets(), "Neutraface2Text-Bold.otf");
			neutraface2Text_Book = Typeface.createFromAsset(
					context.getAssets(), "Neutraface2Text-Book.otf");
			neutraface2Text_Demi = Typeface.createFromAsset(
					context.getAssets(), "Neutraface2Text-Demi.otf");
			neutraface2Text_Light = Typeface.createFromAsset(
					context.getAssets(), "Neutraface2Text-Light.otf");
			neutraface2Text_BookItalic = Typeface.createFromAsset(
					context.getAssets(), "Neutraface2Text-BookItalic.otf");
			neutraface2Display_Medium = Typeface.createFromAsset(
					context.getAssets(), "Neutraface2Display-Medium.otf");
			palatino_Bold_Italic = Typeface.createFromAsset(
					context.getAssets(), "Palatino Bold Italic.otf");
			palatino_Italic = Typeface.createFromAsset(context.getAssets(),
					"Palatino Italic.otf");
		}
	}

	/**
	 * A null active network counts as offline; a network that is still connecting counts as
	 * available.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null
				&& activeNetworkInfo.isConnectedOrConnecting();
	}

	/**
	 * Updates the width and height dimensions when orientation changes
	 */
	public static void orientationChange() {
		// Reads the display again after rotation so that screenWidth and screenHeight swap; if
		// init has not set the context, the resulting exception is caught and printed.
		try {
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			screenWidth = wm.getDefaultDisplay().getWidth();
			screenHeight = wm.getDefaultDisplay().getHeight();
			logger(com.abc.oscars.utils.Utils.class.getSimpleName(),
					"screenHeight " + screenHeight + " screenWidth "
							+ screenWidth);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static final String TAG = Utils.class.getName();

	/**
	 * Get Neutraface Medium Font Type object.
	 * 
	 * @return {@link Typeface}
	 */
	public static Typeface getNeutraface2Display_Medium() {
		return neutraface2Display_Medium;
	}

	/**
	 * Get Neutraface Bold Font Type object.
	 * 
	 * @return {@link Typeface}
	 */
	public static Typeface getNeutraface2Display_Bold() {
		return neutraface2Display_Bold;
	}

	/**
	 * Get Neutraface Bold Font Type object.
	 * 
	 * @return {@link Typeface}
	 */
	public static Typeface getNeutraface2Text_Bold() {
		return neutraface2Text_Bold;
	}

	/**
	 * Get Neutraface Book Font Type object.
	 * 
	 * @return {@link Typeface}
	 */
	public static Typeface getNeutraface2Text_Book() {
		return neutraface2Text_Book;
	}

	/**
	 * Get Neutraface Demi Font Type object.
	 * 
	 * @return {@link Typeface}
	 */
	public static Typeface getNeutraface2Text_Demi() {
		return neutraface2Text_Demi;
	}

	/**
	 * Get Neutraface Light Font Type object.
	 * 
	 * @return {@link Typeface}
	 */
	public static Typeface getNeutraface2Text_Light() {
		return neutraface2Text_Light;
	}

	/**
	 * Get Neutraface Book italic Font Type object.
	 * 
	 * @return {@link Typeface}
	 */
	public static Typeface getNeutraface2Text_BookItalic() {
		return neutraface2Text_BookItalic;
	}

	/**
	 * Get Palatino Bold Italic Font Type object.
	 * 
	 * @return {@link Typeface}
	 */
	public static Typeface getPalatino_Bold_Italic() {
		return palatino_Bold_Italic;
	}

	/**
	 * Get Palatino Italic Font Type object.
	 * 
	 * @return {@link Typeface}
	 */
	public static Typeface getPalatino_Italic() {
		return palatino_Italic;
	}

	/**
	 * 
	 * @return true if application is debuggable false otherwise
	 */
	public static boolean isDebbuggable() {
		// Reflects the flag computed in init; it is false before init runs.
		return isLoggable;
	};

	/**
	 * Initializes a feature Id to Activity mapping. Add activities here which
	 * are known at compile time
	 */
	private static void initFeatureMap() {
		// Builds a new map on each call; each key is FEATURE_ID_PREFIX plus one digit, e.g.
		// "MMNU000" + "4" gives the MyPicks entry.
		featureMapping = new HashMap<String, Class>();
		featureMapping.put("MMNU0001", HomeScreen.class);
		featureMapping.put("MMNU0002", NomineeActivity.class);
		featureMapping.put("MMNU0003", BackstagepassActivity.class);
		featureMapping.put("MMNU0004", MyPicksActivity.class);
		featureMapping.put("MMNU0005", PhotoGalleryActivity.class);
		featureMapping.put("MMNU0006", VideoCategoryActivity.class);
		featureMapping.put("MMNU0007", InfoActivity.class);
	}

	/**
	 * Converts the days, hours, mins, seconds
	 * 
	 * @param value
	 * @return array days, hours, mins, seconds
	 */
	public static int[] convertToFormat(long value) {
		// Splits a millisecond span by repeated division and remainder. Example: 90,061,000 gives
		// days 1 (remainder 3,661,000), hours 1 (remainder 61,000), minutes 1 (remainder 1,000),
		// seconds 1, so the result is [1, 1, 1, 1]. The int casts on remainders hold because each
		// remainder is below C_DAYS.
		int i = 0;
		int[] ret = new int[4];
		ret[i++] = (int) (value / C_DAYS);
		int v = (int) (value % C_DAYS);
		ret[i++] = (int) (v / C_HOURS);
		v = (int) (v % C_HOURS);
		ret[i++] = (int) (v / C_MINS);
		v = (int) (v % C_MINS);
		ret[i++] = (int) (v / C_SECS);
		return ret;
	}

	/**
	 * Gets the Activity class for the specified menu id
	 * 
	 * @param featureId
	 * @return
	 */
	public static Class getModuleClass(String featureId) {
		// Returns null for an unknown id; the map must exist, i.e. init has run and destroy has
		// not.
		return featureMapping.get(featureId);
	}

	/**
	 * 
	 * @param imageView
	 * @param imageUrl
	 */
	public static void loadBitmap(final ImageView imageView,
			final String imageUrl) {
		// Downloads on a new thread, then posts the result to the view's UI thread; a failed load
		// posts null, which clears the image.
		new Thread(new Runnable() {

			@Override
			public void run() {
				final Bitmap bitmap = loadBitmap(imageUrl);
				imageView.post(new Runnable() {
					@Override
					public void run() {
						imageView.setImageBitmap(bitmap);
					}
				});
			}
		}).start();

	}

	/**
	 * Returns a {@link Bitmap} from the given <code>url</code>
	 * 
	 * @param url
	 * @return {@link Bitmap}; <code>null</code> if an error occur
	 */
	public static Bitmap loadBitmap(String url) {
		Bitmap bitmap = null;
		try {
			// Reads the whole response body through readFully and decodes it. An IOException,
			// including a malformed URL, is logged and yields null, and so does undecodable data.
			HttpURLConnection connection = (HttpURLConnection) new java.net.URL(
					url).openConnection();
			byte[] data = readFully(connection.getInputStream());
			if (data != null) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length,
						options);
			}
		} catch (IOException ex) {
			Log.e(TAG, "Could not load Bitmap from: " + url);
		}
		return bitmap;
	}

	/**
	 * Returns byte array from an {@link InputStream}
	 * 
	 * @param inputStream
	 * @return byte array
	 */
	public static byte[] readFully(InputStream inputStream) {
		// Copies the stream in IO_BUFFER_SIZE chunks until read returns -1. Any exception returns
		// null, and the finally block closes the input stream on both paths.
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[IO_BUFFER_SIZE];
			int read = 0;
			while ((read = inputStream.read(buf)) != -1) {
				out.write(buf, 0, read);
			}
			byte[] bytes = out.toByteArray();
			out.close();
			return bytes;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				inputStream.close();
			} catch (Exception e) {
			}
		}
		return null;
	}

	/**
	 * Creates a styled AlertDialog.Builder
	 */
	public static      android.app.AlertDialog.Builder getDialog(Context context, String title,
			String content) {
		// Returns the builder unshown, with the content in a centered black 15sp TextView instead
		// of the standard message area; the caller creates and shows it.
		android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(
				context);
		dialog.setTitle(title);
		TextView txt = new TextView(context);
		txt.setGravity(Gravity.CENTER_HORIZONTAL);
		txt.setTextSize(15);
		txt.setPadding(0, 12, 0, 12);
		txt.setTextColor(Color.BLACK);
		txt.setText(content);
		dialog.setView(txt);
		return dialog;
	}

	/**
	 * 
	 * @param config
	 */
	public static void setAppConfig(AppConfig config) {
		appConfig = config;
	}

	/**
	 * 
	 * @return
	 */
	public static AppConfig getAppConfig() {
		return appConfig;
	}

	/**
	 * Gets the application version
	 * 
	 * @return
	 */
	public static String getAppVersion() {
		// Depends on the context stored by init.
		return context.getString(R.string.app_version);
	}

	/**
	 * Shows the progress dialog with the specified message
	 * 
	 * @param context
	 * @param message
	 */
	public static void showProgressDialog(Context context, String message) {
		try {
			// Replaces any showing spinner first so that two progress dialogs never stack. The
			// dialog is indeterminate and not cancelable, and its content is swapped for
			// loading_layout after show.
			if (spinnerDialog != null) {
				dismissSpinnerDialog();
			}
			spinnerDialog = ProgressDialog.show(context, "Loading", message,
					true, false, new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							// Clears the static reference so later calls do not dismiss a dialog
							// that is already gone.
							spinnerDialog = null;
						}
					});
			spinnerDialog.setContentView(R.layout.loading_layout);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Dismisses the progress dialog shown, if any
	 */
	public static void dismissSpinnerDialog() {
		try {
			// Acts only on a dialog that is showing; the cancel listener is detached before
			// dismissing, and the field is cleared here directly.
			if (spinnerDialog != null && spinnerDialog.isShowing()) {
				spinnerDialog.setOnCancelListener(null);
				spinnerDialog.dismiss();
				spinnerDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads facebook information of logged in user
	 * 
	 * @return true if successful; false otherwise
	 */
	public static boolean loadFBMe() {
		// Restores the user saved by saveFBMe. A missing entry, bad JSON or a missing "id" makes
		// parsing throw, and the method returns false without reporting an error.
		boolean ret = false;
		try {
			if (prefs != null) {
				me = new JSONObject(prefs.getString("me", null));
				myFacebookId = me.getString("id");
				ret = true;
			}
		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 * Saves facebook information of logged in user
	 * 
	 * @param response
	 * @return true if successful; false otherwise
	 */
	public static boolean saveFBMe(String response) {
		boolean ret = false;
		try {
			// Parses before writing, so invalid JSON is never stored; a valid object without "id"
			// is still saved but returns false.
			me = new JSONObject(response);
			prefs.edit().putString("me", response).commit();
			myFacebookId = me.getString("id");
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Launches the browser
	 * 
	 * @param url
	 */
	public static void launchBrowser(String url) {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// FLAG_ACTIVITY_NEW_TASK is needed because the stored context may not be an activity.
		browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(browserIntent);
	}

	/**
	 * Shows a toast with the specified message for a short duration
	 * 
	 * @param message
	 */
	public static void toastMessage(final String message) {
		// Uses the stored application context, so the caller must be on a thread with a Looper,
		// normally the UI thread.
		Toast.makeText(context, message, Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * Parses the string to an integer. Returns default value in case of an
	 * error
	 * 
	 * @param value
	 * @param defaultValue
	 * @return
	 */
	public static int safeParseInt(String value, int defaultValue) {
		// Null, non-numeric or out-of-range text returns the default, e.g. ("12a", 0) returns 0.
		try {
			return Integer.parseInt(value);
		} catch (Exception e) {
		}
		return defaultValue;
	}

	/**
	 * Parses the string to a long. Returns default value in case of an error
	 * 
	 * @param value
	 * @param defaultValue
	 * @return
	 */
	public static long safeParseLong(String value, long defaultValue) {
		try {
			return Long.parseLong(value);
		} catch (Exception e) {
		}
		return defaultValue;
	}

	/**
	 * Returns the short US name of the given month
	 * 
	 * @param monthInt
	 * @return
	 */
	public static String formatMonth(int monthInt) {
		// monthInt is Calendar's zero-based month, e.g. 1 gives "Feb".
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.MONTH, monthInt);
		return cal.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.US);
	}

	/**
	 * Returns the day of month as a string without a leading zero
	 * 
	 * @param day
	 * @return
	 */
	public static String formatDate(int day) {
		// Turns the int into decimal text, e.g. 5 gives "5".
		String dayStr = String.valueOf(day);
		if (dayStr != null && dayStr.length() > 1 && dayStr.startsWith("0")) {
			dayStr = dayStr.substring(1);
		}
		return dayStr;
	}

	/**
	 * Returns the short US name of the given day of week
	 * 
	 * @param dayInt
	 * @return
	 */
	public static String formatDay(int dayInt) {
		// dayInt uses Calendar constants (SUNDAY = 1), e.g. 2 gives "Mon".
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.DAY_OF_WEEK, dayInt);
		return cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT,
				Locale.US);
	}

	/**
	 * Converts a "HH:mm" time to 12 hour form, dropping zero minutes
	 * 
	 * @param time
	 * @return
	 */
	public static String formatTime(String time) {
		// Examples: "14:30" gives "2:30", "14:00" gives "2", and "09:05" keeps its leading zero as
		// "09:05". Input without a colon or with non-numeric parts throws.
		String[] hourAndMin = time.split(":");
		if (Integer.valueOf(hourAndMin[0]) > 12) {
			hourAndMin[0] = String
					.valueOf(Integer.valueOf(hourAndMin[0]) - 12);
		}
		if (Integer.valueOf(hourAndMin[1]) > 0) {
			return hourAndMin[0] + ":" + hourAndMin[1];
		}
		return hourAndMin[0];
	}

	/**
	 * Converts a "HH:mm" time to 12 hour form with an "A" or "P" suffix
	 * 
	 * @param militaryTime
	 * @return
	 */
	public static String convertMilitaryTime(String militaryTime) {
		// Examples: "13:05" gives "1:05P", "12:30" gives "12:30P", and "00:15" gives "00:15A"; the
		// minutes are kept as text.
		String[] hourAndMin = militaryTime.split(":");
		int intTime = Integer.valueOf(hourAndMin[0]);
		int minute = Integer.valueOf(hourAndMin[1]);
		String s;
		if (intTime == 12) {
			s = hourAndMin[0] + ":" + hourAndMin[1] + "P";
		} else if (intTime > 12) {
			intTime -= 12;
			hourAndMin[0] = String.valueOf(intTime);
			s = hourAndMin[0] + ":" + hourAndMin[1] + "P";
		} else {
			s = hourAndMin[0] + ":" + hourAndMin[1] + "A";
		}
		return s;
	}

	/**
	 * Formats milliseconds as [hours:]minutes:seconds
	 * 
	 * @param milliseconds
	 * @return
	 */
	public String milliSecondsToTimer(long milliseconds) {
		// Example: 3,725,000 ms gives hours 1, minutes 2 and seconds 5, so the result is "1:2:05".
		// Only the seconds are zero-padded, and the hours part appears only when it is nonzero.
		String finalTimerString = "";
		String secondsString;
		int hours = (int) (milliseconds / C_HOURS);
		int minutes = (int) (milliseconds % C_HOURS) / 60000;
		int seconds = (int) ((milliseconds % C_HOURS) % C_MINS / C_SECS);
		if (hours > 0) {
			finalTimerString = hours + ":";
		}
		if (seconds < 10) {
			secondsString = "0" + seconds;
		} else {
			secondsString = "" + seconds;
		}
		return finalTimerString + minutes + ":" + secondsString;
	}

	/**
	 * Returns the played percentage of the total duration
	 * 
	 * @param currentDuration
	 * @param totalDuration
	 * @return
	 */
	public int getProgressPercentage(long currentDuration, long totalDuration) {
		Double percentage = (double) 0;
		// Both durations are cut to whole seconds first: 45,500 of 180,000 ms is 45/180, which
		// gives 25. A total under 1000 ms divides by zero in double arithmetic.
		long currentSeconds = (int) (currentDuration / 1000);
		long totalSeconds = (int) (totalDuration / 1000);
		percentage = (((double) currentSeconds) / totalSeconds) * 100;
		return percentage.intValue();
	}

	/**
	 * Converts a progress percentage to milliseconds of the total duration
	 * 
	 * @param progress
	 * @param totalDuration
	 * @return
	 */
	public int progressToTimer(int progress, int totalDuration) {
		// Works in whole seconds: progress 50 of 181,500 ms uses 181 s, 0.5 × 181 = 90.5 truncates
		// to 90, and the result is 90,000 ms.
		return (int) (progress / 100.0 * (totalDuration / 1000)) * 1000;
	}

	/**
	 * Uses the cached tuneUpLogo when present. Otherwise it starts a download whose callback fills
	 * the cache and the view. The lock serialises the check-and-start; the callback itself runs
	 * later, outside it. A null app state passes a null URL to the downloader, and any exception
	 * is swallowed.
	 */
	public static void updateTuneUpInfoLogo(Context context,
			final ImageView image) {
		if (image != null) {
			synchronized (tuneUpLogoLock) {
				try {
					if (tuneUpLogo != null) {
						image.setImageBitmap(tuneUpLogo);
						image.invalidate();
					} else {
						final ImageDownloader imageDownloader = ImageDownloader
								.getInstance(context);
						String logoUrl = null;
						if (Utils.getAppState() != null) {
							logoUrl = Utils.getAppState().getTuneUpLogoUrl();
						}
						imageDownloader.downloadImage(logoUrl, image,
								new ImageDownloader.ImageDownloadListener() {
									@Override
									public void imageDownloaded(Bitmap bitmap) {
										tuneUpLogo = bitmap;
										image.setImageBitmap(bitmap);
										image.forceLayout();
									}
								});
					}
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * 
	 * @param tuneUpTxt
	 */
	public static void updateTuneUpInfo(TextView tuneUpTxt) {
		if (tuneUpTxt != null) {
			// State codes 1–3 show the awards date, 4–5 show "LIVE", and 8–9 hide the text. Any
			// other code leaves the view as it was. appConfig must be set for codes 1–3.
			final int appState = Utils.getAppState().getAppState();
			switch (appState) {
			case 1:
			case 2:
			case 3:
				tuneUpTxt.setVisibility(View.VISIBLE);
				tuneUpTxt.setText("Tune in Live " + appConfig.getAwardsDate());
				break;
			case 4:
			case 5:
				tuneUpTxt.setVisibility(View.VISIBLE);
				tuneUpTxt.setText("LIVE");
				break;
			case 8:
			case 9:
				tuneUpTxt.setVisibility(View.INVISIBLE);
				break;
			}
		}
	}

	/**
	 * @return the winnerList
	 */
	public static WinnerList getWinnerList() {
		return winnerList;
	}

	/**
	 * @param winnerList
	 *            the winnerList to set
	 */
	public static void setWinnerList(WinnerList winnerList) {
		Utils.winnerList = winnerList;
	}

	/**
	 * Formats the array values
	 * 
	 * @param ret
	 * @return
	 */
	public static String formatCountDownTime(int[] ret) {
		// Expects convertToFormat's array. When days are nonzero, seconds are dropped: [1,1,1,1]
		// gives "1d 1h 1m ", while [0,2,5,9] gives "2h 5m 9s ". The output keeps a trailing space,
		// and an array that is too short returns null.
		String time = null;
		try {
			if (ret[0] > 0) {
				time = ret[0] + "d" + " " + ret[1] + "h" + " " + ret[2] + "m"
						+ " ";
			} else {
				time = ret[1] + "h" + " " + ret[2] + "m" + " " + ret[3] + "s"
						+ " ";
			}
		} catch (Exception e) {
		}
		return time;
	}

	/**
	 * 
	 * @param tag
	 * @param message
	 * @param tr
	 */
	public static void logger(String tag, String message, Throwable tr) {
		// Writes at error level only in a debuggable build and only when tag, message and
		// throwable are all non-null.
		if (isLoggable && tag != null && message != null && tr != null) {
			Log.e(tag, message, tr);
		}
	}

	/**
	 * Logs message if it is debuggable mode
	 * 
	 * @param tag
	 * @param message
	 */
	public static void logger(String tag, String message) {
		if (tag != null && message != null && isLoggable) {
			Log.v(tag, message);
		}
	}

	/**
	 * 
	 * @param context
	 * @param fileName
	 * @return
	 */
	public static Bitmap createBitmapFromFile(Context context, String fileName) {
		// Reads a file from the app's private files directory fully into memory and decodes it. A
		// missing file, an I/O error or an undecodable image returns null. The outer Throwable
		// catch also absorbs errors such as running out of memory.
		Bitmap bmp = null;
		try {
			FileInputStream fis = null;
			try {
				fis = context.openFileInput(fileName);
				ByteArrayOutputStream bout = new ByteArrayOutputStream();
				DataOutputStream writer = new DataOutputStream(bout);
				byte[] buffer = new byte[16384];
				int byteRead = 0;
				while ((byteRead = fis.read(buffer)) != -1) {
					writer.write(buffer, 0, byteRead);
				}
				writer.close();
				byte[] data = bout.toByteArray();
				bout.close();
				fis.close();
				bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
					}
				}
			}
		} catch (Throwable e) {
		}
		return bmp;
	}

	/**
	 * 
	 * @param aTime
	 * @return
	 */
	public static String TimeDiffernce(long aTime) {
		// Steps up through the units while the value passes each threshold. Example: 5,400 s ago
		// is 90 minutes, which is 1.5 hours, rounded to "2 hours". A time in the future gives a
		// negative number of seconds.
		long now = System.currentTimeMillis();
		float position = (now - aTime) / 1000.0f;
		String unit;
		if (position < 60) {
			unit = " seconds";
		} else {
			position /= 60;
			if (position < 60) {
				unit = " minutes";
			} else {
				position /= 60;
				if (position < 24) {
					unit = " hours";
				} else {
					position /= 24;
					unit = " days";
				}
			}
		}
		return Math.round(position) + unit;
	}

	/**
	 * This method checks whether file is cached on device or not.
	 * 
	 * @param context
	 * @param fileName
	 * @return
	 */
	public static boolean isFileExist(Context context, String fileName) {
		boolean isFileAvailableOnDevice = false;
		try {
			// Opening the file is the existence test; the stream is closed right away, and a
			// missing file returns false.
			FileInputStream fis = context.openFileInput(fileName);
			isFileAvailableOnDevice = true;
			fis.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return isFileAvailableOnDevice;
	}

	/**
	 * 
	 * @param myActivity
	 * @param params
	 * @param listener
	 */
	public static void shareOnFacebook(Activity myActivity, Bundle params,
			Facebook.DialogListener listener) {
		// Opens the Facebook SDK "feed" dialog with the given params through the Facebook object
		// that CacheManager holds.
		CacheManager.getInstance().getFacebook()
				.dialog(myActivity, "feed", params, listener);
	}

	/**
	 * 
	 * @param activity
	 * @param listener
	 * @param id
	 * @param TwitterName
	 * @param TwitterUserName
	 */
	public static void postTweetForPOST(final Activity activity,
			final LoginListener listener, final long id,
			final String TwitterName, final String TwitterUserName) {
		// The new thread only hops back to the UI thread, where the reply dialog is built. When
		// both Twitter names are present, the input starts with "@username " and the cursor at its
		// end. The dialog comes from showCustomDialog, so if the shared dialog is already showing,
		// it is returned as is and this view is not placed in it.
		new Thread(new Runnable() {
			@Override
			public void run() {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						View view = LayoutInflater.from(activity).inflate(
								R.layout.social_share, null);
						
						Button tweet = (Button) view
								.findViewById(R.id.tweet_button);
						TextView view1 = (TextView) view
								.findViewById(R.id.tweet_link);

						final EditText userMsg = (EditText) view
								.findViewById(R.id.tweet_text_input);
						if (TwitterName!=null&&TwitterUserName!=null){
							CharSequence twName="@"+TwitterUserName+" ";
							SpannableString s = new SpannableString(twName);
							userMsg.setText(s);
							userMsg.setSelection(s.length());
						}
						userMsg.setMovementMethod(LinkMovementMethod
								.getInstance());
						final Dialog dialog = showCustomDialog(activity, view,
								"");
						((Button) view.findViewById(R.id.cancel_button))
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();
									}
								});
						tweet.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								showProgressDialog(activity,
										"Tweeting link...");
								// Dismissing here fires the dismiss listener below, so
								// listener.dialogDismissed runs before the reply finishes.
								dialog.dismiss();
								new Thread(new Runnable() {
									@Override
									public void run() {
										final String usrInpt = userMsg
												.getText().toString();
										// The network call runs off the UI thread; its boolean
										// result picks the toast after the spinner is removed on
										// the UI thread.
										final boolean replied = CacheManagerImpl.getInstance()
												.replyToTweet(id, "" + usrInpt);
										activity.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												dismissSpinnerDialog();
												toastMessage(replied ? "Replied successfully!" : "Error posting reply.");
											}
										});
									}
								}).start();
								dialog.dismiss();
								dialog.cancel();
							}
						});
						dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								if (listener != null) {
									listener.dialogDismissed();
								}
							}
						});
					}
				});
			}
		}).start();
}


	/**
	 * 
	 * @param activity
	 * @param shareMsg
	 * @param shareTitle
	 * @param shareUrl
	 * @param listener
	 */
	public static void postTweet(final Activity activity, final String shareMsg,
			String shareTitle, final String shareUrl, final LoginListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The URL is shortened on the worker thread before any UI work; a null URL leaves
				// only the message plus a newline.
				final String s2 = shareUrl == null ? "" : CacheManagerImpl
						.getInstance().shorten(shareUrl);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Reuses the shared static dialog: while one is showing, this call does
						// nothing visible.
						if (dialog == null || !dialog.isShowing()) {
							dialog = new Dialog(activity);
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog.setContentView(R.layout.social_share);

							Button tweet = ((Button) dialog
									.findViewById(R.id.tweet_button));
							TextView view1 = (TextView) dialog
									.findViewById(R.id.tweet_link);
							view1.setTextColor(context.getResources().getColor(
									R.color.oscar_yellowish_f9d362));
							final EditText userMsg = (EditText) dialog
									.findViewById(R.id.tweet_text_input);
							String msg = new StringBuilder(String.valueOf(shareMsg)).append(
									"\n").append(s2).toString();
							SpannableString spanString = new SpannableString(
									msg);
							// Marks web URLs in the prefilled text so that they render in the
							// yellowish link colour and respond through LinkMovementMethod.
							Linkify.addLinks(spanString, Linkify.WEB_URLS);
							userMsg.setLinkTextColor(context.getResources()
									.getColorStateList(
											R.color.oscar_yellowish_f9d362));
							userMsg.setText(spanString);
							userMsg.setMovementMethod(LinkMovementMethod
									.getInstance());
							((Button) dialog.findViewById(R.id.cancel_button))
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											dialog.dismiss();
											dialog.cancel();
											// Clearing the field makes the next postTweet build a
											// fresh dialog.
											dialog = null;
										}
									});
							tweet.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									showProgressDialog(activity,
											"Tweeting link...");
									dialog.dismiss();
									new Thread(new Runnable() {
										@Override
										public void run() {
											final String usrInpt = userMsg
													.getText().toString();
											// tweet returns null on success and error text
											// otherwise, which is appended to the failure toast.
											final String result = CacheManagerImpl
													.getInstance().tweet(
															"" + usrInpt);
											activity.runOnUiThread(new Runnable() {
												@Override
												public void run() {
													dismissSpinnerDialog();
													if (result != null) {
														toastMessage("Error posting tweet. "
																+ result);
													} else {
														toastMessage("Posted successfully. ");
													}
												}
											});
										}
									}).start();

								}
							});
							dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {
									if (listener != null) {
										listener.dialogDismissed();
									}
								}
							});

							// Shows only when this activity is the last one in the handler's list;
							// otherwise the dialog stays built but hidden, and the next call
							// replaces it because it is not showing.
							if (!dialog.isShowing()
									&& activityLifeCycleHandler != null
									&& activityLifeCycleHandler.getList()
											.size() > 0
									&& activity == activityLifeCycleHandler
											.getList()
											.get(activityLifeCycleHandler
													.getList().size() - 1)) {
								dialog.show();
							}
						}
					}
				});
			}
		}).start();
	}

	/**
	 * 
	 * @param _activity
	 * @param listener
	 */
	public static void loginToFacebook(Activity _activity,
			final LoginListener listener) {
		// Wraps the caller's listener so that a null listener is tolerated; success, error and
		// dismissal are forwarded, and logout is ignored.
		CacheManager.getInstance().loginToFacebook(_activity,
				new LoginListener() {
					@Override
					public void loginSucess() {
						if (listener != null) {
							listener.loginSucess();
						}
					}

					@Override
					public void logoutSuccess() {
					}

					@Override
					public void loginEror(int errorCode) {
						if (listener != null) {
							listener.loginEror(errorCode);
						}
					}

					@Override
					public void dialogDismissed() {
						if (listener != null) {
							listener.dialogDismissed();
						}
					}

				});
	}

	/**
	 * Shared by showCustomDialog and postTweet, and cleared by destroy.
	 */
	static Dialog dialog;

	/**
	 * Accepts null for either argument; purge removes cancelled tasks from the timer's queue
	 * before the timer is cancelled.
	 */
	public static void cancelTimerTask(Timer timer, TimerTask timerTask) {
		if (timer != null) {
			timer.purge();
			timer.cancel();
		}
		if (timerTask != null) {
			timerTask.cancel();
		}
	}

	/**
	 * Shows on the calling thread, so it must be called on the UI thread. Message URLs become
	 * clickable. The listener is called for OK and Cancel and must be non-null by then. The dialog
	 * appears only if the activity is the last one in the handler's list.
	 */
	public static void showDialog(final DialogCallBackListener listener,
			final Activity activity, String title, String message) {
		final TextView text1 = new TextView(activity);
		text1.setTextSize(20);
		text1.setPadding(20, 20, 20, 20);
		SpannableString string = new SpannableString(message);
		Linkify.addLinks(string, Linkify.WEB_URLS);
		text1.setText(string);
		text1.setMovementMethod(LinkMovementMethod.getInstance());
		// The builder and the text view use the given activity.
		final Dialog dialog = new AlertDialog.Builder(activity)
				.setTitle(title)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						listener.dialogOk();
					}
				})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								listener.dialogCancel();
							}
						}).setView(text1).create();
		if (activityLifeCycleHandler != null
				&& activityLifeCycleHandler.getList().size() > 0
				&& activity == activityLifeCycleHandler.getList().get(
						activityLifeCycleHandler.getList().size() - 1)) {
			dialog.show();
		}
	}

	public static void displayLocationNotSupported(String message,
			final Activity activity, DialogInterface.OnClickListener onClickListener) {
		// Built on the calling thread but shown on the UI thread; it is not cancelable, so the Ok
		// button is the way to close it.
		final AlertDialog dialog = new AlertDialog.Builder(activity).create();
		dialog.setTitle("Location Not Supported");
		dialog.setCancelable(false);
		dialog.setMessage(message);
		dialog.setButton("Ok", onClickListener);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (activityLifeCycleHandler != null
						&& activityLifeCycleHandler.getList().size() > 0
						&& activity == activityLifeCycleHandler.getList().get(
								activityLifeCycleHandler.getList().size() - 1)) {
					dialog.show();
				}
			}
		});

	}

	/**
	 * @param activity
	 */
	public static Dialog showCustomDialog(Activity activity, View customView,
			String title) {
		// Builds a new dialog only when none is showing. The title is set, but the window has
		// FEATURE_NO_TITLE, so no title bar appears. The shared dialog is returned either way,
		// even when the top-activity check kept it hidden.
		if (dialog == null || !dialog.isShowing()) {
			dialog = new Dialog(activity);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setTitle(title);
			dialog.setContentView(customView);

			if (activityLifeCycleHandler != null
					&& activityLifeCycleHandler.getList().size() > 0
					&& activity == activityLifeCycleHandler.getList().get(
							activityLifeCycleHandler.getList().size() - 1)) {
				dialog.show();
			}
		}
		return dialog;
	}

	/**
	 * @param context
	 */
	public static Dialog getCustomDialog(Context context, View customView,
			String title) {
		// Returns the dialog unshown; the caller decides when to show it.
		final Dialog dialog = new AlertDialog.Builder(context)
				.setTitle(title).setView(customView).create();
		return dialog;
	}

	/**
	 * @return the objectMapper
	 */
	public static ObjectMapper getObjectMapper() {
		return objectMapper;
	}

	/**
	 * 
	 * @param id
	 * @return
	 */
	public static Class getFeatureClass(String id) {
		// Same lookup as getModuleClass; init must have built the map.
		Class cls = (Class) featureMapping.get(id);
		return cls;
	}

	/**
	 * @return the appState
	 */
	public static AppStateBean getAppState() {
		return appState;
	}

	/**
	 * @param appState
	 *            the appState to set
	 */
	public static void setAppState(AppStateBean appState) {
		Utils.appState = appState;
	}

	/**
	 * Replaces the dimension part of the image url with the given width and
	 * height
	 * 
	 * @param imageUrl
	 * @param width
	 * @param height
	 * @return
	 */
	public static String downloadImage(String imageUrl, int width, int height) {
		// Keeps everything before the last "dim" and replaces the rest, extension included.
		// Example: ".../dim/100x100.jpg" with 300 and 200 gives ".../dim/300x200".
		if (imageUrl != null && imageUrl.contains("dim")) {
			imageUrl = imageUrl.substring(0, imageUrl.lastIndexOf("dim"))
					+ "dim/" + width + "x" + height;
		}
		return imageUrl;
	}

	/**
	 * Returns a unique identifier of the device
	 */
	public static String getDeviceUniqueId() {
		// The lookup order is the cached value, then the stored preference, then a new id. A new
		// id is derived from ANDROID_ID unless it equals the listed value; in that case the
		// telephony device id is used, or a random UUID if that is null. The new id is saved so
		// that later launches return the same string. init must have set prefs and context.
		if (uuid == null) {
			final String id = Utils.prefs.getString(PREFS_DEVICE_ID, null);
			if (id != null) {
				uuid = UUID.fromString(id);
			} else {
				final String androidId = Settings.Secure.getString(
						Utils.context.getContentResolver(),
						Settings.Secure.ANDROID_ID);
				try {
					if (!"9774d56d682e549c".equals(androidId)) {
						// nameUUIDFromBytes builds a name-based (MD5) UUID, so the same input
						// always yields the same id.
						uuid = UUID.nameUUIDFromBytes(androidId
								.getBytes("utf8"));

					} else {
						final String deviceId = ((TelephonyManager) Utils.context
								.getSystemService(Context.TELEPHONY_SERVICE))
								.getDeviceId();
						uuid = deviceId != null ? UUID
								.nameUUIDFromBytes(deviceId.getBytes("utf8"))
								: UUID.randomUUID();
					}
				} catch (UnsupportedEncodingException e) {
					// UTF-8 is always supported by the platform, so this path is only rethrown
					// unchecked.
					throw new RuntimeException(e);
				}
				prefs.edit().putString(PREFS_DEVICE_ID, uuid.toString())
						.commit();
			}
		}
		return uuid.toString();
	}

	public static String getDeviceIdFromXML(Context context) {
		String deviceId;
		if (isAmazonDevice()) {
			// Chooses between two string resources by manufacturer, using isAmazonDevice.
			deviceId = context.getResources().getString(R.string.kindle_device_id);
		} else {
			deviceId = context.getResources().getString(R.string.device_id);
		}
		return deviceId;
	}

	/**
	 * Checks if the build is for amazon device
	 * 
	 * @return
	 */
	public static boolean isAmazonDevice() {
		// Case-insensitive match of the build's manufacturer against "Amazon".
		return Build.MANUFACTURER.equalsIgnoreCase("Amazon");
	}

	/**
	 * 
	 * @param is
	 * @param os
	 * @return
	 */
	public static byte[] CopyStream(InputStream is, OutputStream os) {
		// Copies in 1024-byte chunks until end of stream; read or write errors stop the copy
		// silently, and neither stream is closed here.
		byte[] bytes = new byte[1024];
		try {
			while (true) {
				int count = is.read(bytes, 0, bytes.length);
				if (count == -1)
					break;
				os.write(bytes, 0, count);
			}
		} catch (Exception e) {
		}
		return bytes;
	}

	/**
	 * 
	 * @param drawable
	 */
	public static void clearDrawable(Drawable drawable) {
		// Both single-argument overloads pass shouldRecycle as true.
		clearDrawable(drawable, true);
	}

	/**
	 * 
	 * @param imageView
	 */
	public static void clearDrawable(ImageView imageView) {
		clearDrawable(imageView, true);
	}

	/**
	 * 
	 * @param drawable
	 * @param shouldRecycle
	 */
	public static void clearDrawable(Drawable drawable, boolean shouldRecycle) {
		// A CustomTransitionDrawable is reset. Clearing the callback detaches the drawable from
		// its view. The drawable must be non-null, which both callers here check.
		if (drawable instanceof BitmapDrawable) {
			((BitmapDrawable) drawable).getBitmap();
		} else if (drawable instanceof CustomTransitionDrawable) {
			((CustomTransitionDrawable) drawable).reset();
		}
		drawable.setCallback(null);
	}

	/**
	 * 
	 * @param imageView
	 * @param shouldRecycle
	 */
	public static void clearDrawable(ImageView imageView, boolean shouldRecycle) {
		// Releases the foreground and background drawables, then unsets every image source and the
		// click listener so the view keeps no references to them.
		if (imageView != null) {
			Drawable drawable;
			if (imageView.getDrawable() != null) {
				drawable = imageView.getDrawable();
				if (drawable != null) {
					Utils.clearDrawable(drawable, shouldRecycle);
				}
			}
			if (imageView.getBackground() != null) {
				drawable = imageView.getBackground();
				if (drawable != null) {
					Utils.clearDrawable(drawable, shouldRecycle);
				}
			}
			imageView.setImageBitmap(null);
			imageView.setImageDrawable(null);
			imageView.setBackgroundDrawable(null);
			imageView.setOnClickListener(null);
		}
	}

	/**
	 * 
	 * @param activity
	 */
	public static void displayConnectionError(final Activity activity) {
		// The default button handler just dismisses the dialog.
		displayConnectionError(activity, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * 
	 * @param activity
	 */
	public static void displayConnectionError(final Activity activity,
			final DialogInterface.OnClickListener onClickListener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Removes any loading spinner first so that it does not stay visible next to the
				// error. The dialog is not cancelable, so OKAY is the way out, and the strings
				// come from the stored context.
				Utils.dismissSpinnerDialog();
				final AlertDialog dialog = new CustomAlertDialog(activity);
				dialog.setTitle(context.getString(R.string.connection_error_title));
				dialog.setMessage(context.getString(R.string.connection_error));
				dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OKAY",
						onClickListener);
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
				if (activityLifeCycleHandler != null
						&& activityLifeCycleHandler.getList().size() > 0
						&& activity == activityLifeCycleHandler.getList().get(
								activityLifeCycleHandler.getList().size() - 1)) {
					dialog.show();
				}
			}
		});
	}

	/**
	 * 
	 * @param activity
	 * @param message
	 */
	public static void displayMessage(Activity activity, final String message) {
		// Passes a null title, so no title is set.
		displayMessage(activity, null, message);
	}

	/**
	 * 
	 * @param activity
	 * @param message
	 */
	public static void displayMessage(final Activity activity,
			final String title, final String message) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Utils.dismissSpinnerDialog();
				final AlertDialog dialog = new CustomAlertDialog(activity);
				if (title != null) {
					dialog.setTitle(title);
				}
				dialog.setMessage(message);
				dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OKAY",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
				if (activityLifeCycleHandler != null
						&& activityLifeCycleHandler.getList().size() > 0
						&& activity == activityLifeCycleHandler.getList().get(
								activityLifeCycleHandler.getList().size() - 1)) {
					dialog.show();
				}
			}
		});
	}

	/**
	 * 
	 * @param activity
	 * @param title
	 * @param message
	 * @param onClickListener
	 * @param onKeyListener
	 */
	public static void displayMessage(final Activity activity,
			final String title, final String message,
			final DialogInterface.OnClickListener onClickListener,
			final DialogInterface.OnKeyListener onKeyListener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Utils.dismissSpinnerDialog();
				final AlertDialog dialog = new CustomAlertDialog(activity);
				if (title != null) {
					dialog.setTitle(title);
				}
				dialog.setMessage(message);
				dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OKAY",
						onClickListener);
				// The key listener gives callers a way to handle keys such as Back, because the
				// dialog ignores cancel and outside touches.
				dialog.setOnKeyListener(onKeyListener);
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
				if (activityLifeCycleHandler != null
						&& activityLifeCycleHandler.getList().size() > 0
						&& activity == activityLifeCycleHandler.getList().get(
								activityLifeCycleHandler.getList().size() - 1)) {
					dialog.show();
				}
			}
		});
	}

	/**
	 * 
	 * @param url
	 * @param width
	 * @param height
	 * @return
	 */
	public static String updateDimension(String url, int width, int height) {
		// Scales each side by 0.75 on Amazon devices or 0.8 elsewhere, then rewrites the text
		// between "/dim/" and the next '.'. A side of -1 is left empty. Example on another maker's
		// device: ".../dim/100x100.jpg" with 500 and -1 gives ".../dim/400x.jpg". A null URL
		// throws inside the try and returns null.
		try {
			final float scaleFactor;
			if (isAmazonDevice()) {
				scaleFactor = 0.75f;
			} else {
				scaleFactor = 0.8f;
			}
			if (width != -1) {
				width = (int) (width * scaleFactor);
			}
			if (height != -1) {
				height = (int) (height * scaleFactor);
			}
			int index = url.indexOf("/dim/");
			if (index != -1) {
				index = index + 5;
				int endIndex = url.indexOf('.', index);
				if (endIndex != -1) {
					final StringBuilder sb = new StringBuilder();
					sb.append(url.substring(0, index));
					if (width > -1) {
						sb.append(width);
					}
					sb.append('x');
					if (height > -1) {
						sb.append(height);
					}
					sb.append(url.substring(endIndex));
					url = sb.toString();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}

	/**
	 * 
	 * @param mContext
	 * @return
	 */
	public static boolean isTablet(Context mContext) {
		// Computes the diagonal in inches from pixels over dpi. Example: 1280×800 px at 160 dpi is
		// 8 by 5 inches, the square root of 64 + 25 is about 9.43, and that is above 7, so the
		// result is true.
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
		double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
		double screenInches = Math.sqrt(x + y);
		logger(TAG, "Screen Dimensions in Inches:" + screenInches);
		return screenInches > MAX_SCREEN_INCHES;
	}

	/**
	 * 
	 * @param string
	 */
	public static boolean isNullString(String string) {
		// True for null or empty text only; whitespace counts as content.
		return (string == null || string.length() == 0);
	}
	
	/**
	 * 
	 * @param activity
	 */
	public static void showSunSetScreen(Activity activity) {
		try {
			// Reads sunsetMsg from the "init" feature's params. If the config or the feature is
			// missing, the exception is caught and nothing is shown.
			String sunSetMessage = Utils.getAppConfig().getFeature("init").optJSONObject("param").optString("sunsetMsg", null);
			// An http or https value opens SunSetActivity with that URL and finishes the current
			// activity; any other value is shown as dialog text, with a string resource used when
			// the value is absent.
			if (sunSetMessage != null && (sunSetMessage.startsWith("http://") || sunSetMessage.startsWith("https://"))) {
				final Intent intent = new Intent(activity, SunSetActivity.class);
				intent.putExtra("url", sunSetMessage);
				activity.startActivity(intent);
				activity.finish();
			} else {
				if (sunSetMessage == null) {
					sunSetMessage = activity.getString(R.string.sunset_message);
				}
				showSunSetDialog(activity, sunSetMessage);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @param activity
	 * @param message
	 */
	public static void showSunSetDialog(final Activity activity, final String message) {
		// Unlike the other dialog helpers, this one shows without checking the top activity. Ok
		// finishes the activity, and the dialog cannot be cancelled otherwise.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final AlertDialog alertDialog = new CustomAlertDialog(activity);
				alertDialog.setTitle("App No Longer Supported");
				alertDialog.setCancelable(false);
				alertDialog.setMessage(message);
				alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
					}
				});
				alertDialog.setCancelable(false);
				alertDialog.setCanceledOnTouchOutside(false);
				alertDialog.show();
			}
		});
	}

	/**
	 * On tvdpi screens, fixed pixel values are returned: three ids in landscape and five in
	 * portrait, with any other id giving 0. Otherwise the resource dimension is used, except in
	 * portrait with a live display width from 481 to 599 px, where three ids get fixed values. The
	 * tvdpi branch decides orientation from the stored screen size, and the other branch uses the
	 * live configuration.
	 */
	public static int getDimension(Context context, int id) {
		final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		final int displayWidth = windowManager.getDefaultDisplay().getWidth();
		int retVal = 0;
		if (isTvdpi) {
			if (screenWidth > screenHeight) {
				switch (id) {
				case R.dimen.tiles_layout_column_width:
					retVal = 372;
					break;
				case R.dimen.tile_column_width:
					retVal = 339;
					break;
				case R.dimen.tile_column_height:
					retVal = 209;
					break;
				}
			} else {
				switch (id) {
				case R.dimen.tiles_layout_column_width:
					retVal = 372;
					break;
				case R.dimen.tile_column_width:
					retVal = 339;
					break;
				case R.dimen.tile_column_height:
					retVal = 209;
					break;
				case R.dimen.photo_gallery_image_width:
					retVal = 305;
					break;
				case R.dimen.photo_gallery_image_height:
					retVal = 332;
					break;
				}
			}
		} else if (context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT || displayWidth <= 480 || displayWidth >= 600) {
			retVal = (int) context.getResources().getDimension(id);
		} else {
			switch (id) {
			case R.dimen.tiles_layout_column_width:
				retVal = 250;
				break;
			case R.dimen.tile_column_width:
				retVal = 240;
				break;
			case R.dimen.tile_column_height:
				retVal = 150;
				break;
			default:
				retVal = (int) context.getResources().getDimension(id); 
			}
		}
		return retVal;
	}
	
	/**
	 * On tvdpi, landscape returns 0 for every id, and portrait returns fixed values for three ids
	 * and 0 for others; other screens read the integer resource.
	 */
	public static int getInteger(Context context, int id) {
		int retVal = 0;
		if (isTvdpi) {
			if (screenWidth > screenHeight) {
			} else {
				switch (id) {
				case R.integer.nomination_grid_details_panel_bottom_padding_more:
					retVal = 135;
					break;
				case R.integer.nomination_grid_details_panel_bottom_padding_less:
					retVal = 220;
					break;
				case R.integer.nominee_grid_bottom_margin_subtract:
					retVal = 160;
					break;
				}
			}
		} else {
			retVal = context.getResources().getInteger(id);
		}
		return retVal;
	}
	/**
	 * All static references are set to null in this method. 
	 * Call this method only if sure that it cannot be reused do not accept any risks on calling this method.
	 */
	public static void destroy() {
		// Clears cached bitmaps, dialogs, the mapper, the feature map, the uuid and most fonts.
		// Because featureMapping becomes null, the next init rebuilds them. context, prefs,
		// appState and appConfig keep their values.
		tuneUpLogo = null;
		dismissSpinnerDialog();
		spinnerDialog = null;
		if (dialog != null && dialog.isShowing()) {
			dialog.setOnCancelListener(null);
			dialog.dismiss();
		}
		dialog = null;
		objectMapper = null;
		if (featureMapping != null) {
			featureMapping.clear();
		}
		featureMapping = null;
		uuid = null;
		neutraface2Display_Bold = null;
		neutraface2Text_Bold = null;
		neutraface2Text_Demi = null;
		neutraface2Text_Light = null;
		neutraface2Text_BookItalic = null;
		neutraface2Display_Medium = null;
		palatino_Bold_Italic = null;
		palatino_Italic = null;
		displayMetrics = null;
	}
	
	/**
	 * Logo bitmap cached by the download callback in updateTuneUpInfoLogo and cleared by destroy.
	 */
	public static Bitmap tuneUpLogo;

	/**
	 * Monitor guarding the check-and-download step in updateTuneUpInfoLogo.
	 */
	private static Object tuneUpLogoLock = new Object();
}
