package com.abc.oscars.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Shows the text of each message 0 ("announce") as a toast, on the looper it is given.
 */
public class UIHandler extends Handler {

	public UIHandler(Looper looper) {
		super(looper);
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			Utils.toastMessage((String) msg.obj);
		}
	}
}
