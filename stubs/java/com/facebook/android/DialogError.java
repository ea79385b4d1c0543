// Stand-in for the legacy Facebook Android SDK's com.facebook.android.DialogError.
package com.facebook.android;

public class DialogError extends Throwable {
	public DialogError(String message) {
		super(message);
	}
}
