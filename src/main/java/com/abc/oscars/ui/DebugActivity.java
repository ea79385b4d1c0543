/*
 * Debug screen that shows the push registration state saved in Utils.prefs and lets the user
 * replace the server init URL. onCreate reads the push flag and app id, fills the text box with
 * the saved URL or the default R.string.url_app_init, and wires the button to
 * updateUrlFromEditText.
 */
package com.abc.oscars.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.abc.oscars.R;
import com.abc.oscars.utils.Utils;

public class DebugActivity extends Activity {
	private static final String APPLICATION_ID = "app_id";
	public static final String SHARED_URL = "shared_url";
	public static final String PUSH_ENABLED = "push_enabled";
	private EditText editTextView;
	private EditText appID;
	private TextView isPushEnabled;
	public static final String TAG = DebugActivity.class.getName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.testurlactivity_screen);

		editTextView = (EditText) findViewById(R.id.editText1);
		appID = (EditText) findViewById(R.id.appid);
		isPushEnabled = (TextView) findViewById(R.id.ispushenabled);

		// Both prefs are stored as strings; the app id is shown only when the push flag exists.
		String tempAppID = Utils.prefs.getString(APPLICATION_ID, null);
		String tempIsPushEnabled = Utils.prefs.getString(PUSH_ENABLED, null);

		if (tempIsPushEnabled != null) {
			isPushEnabled.setText("Push Enabled : " + tempIsPushEnabled);
			// Flag present but no id means registration did not produce one.
			if (tempAppID == null) {
				appID.setText("App failed to register");
			} else {
				appID.setText(tempAppID);
			}

		} else {
			isPushEnabled.setText("Push Not Enabled");
		}

		Button update = (Button) findViewById(R.id.button1);
		String url = Utils.context.getString(R.string.url_app_init);

		url = Utils.prefs.getString(SHARED_URL, url);
		editTextView.setText(url);

		update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateUrlFromEditText();
			}
		});

	}

	public void updateUrlFromEditText() {
		String url = editTextView.getText().toString();

		// Empty text is rejected; anything else is saved as is, with commit() writing
		// synchronously before the toast.
		if (url != null && url.length() == 0) {
			Utils.toastMessage("Please enter the URL");

		} else {

			Utils.prefs.edit().putString(SHARED_URL, url).commit();
			Utils.toastMessage("Updated and the new URL is " + url);
		}

	}
}
