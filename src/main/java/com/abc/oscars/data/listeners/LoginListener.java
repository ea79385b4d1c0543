package com.abc.oscars.data.listeners;

/**
 * Result of a Facebook or Twitter login or logout.
 */
public interface LoginListener {

	void loginSucess();

	void loginEror(int errorCode);

	void dialogDismissed();

	void logoutSuccess();
}
