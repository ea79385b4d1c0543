package com.abc.oscars.data.listeners;

/**
 * Share buttons of the video players.
 */
public interface ShareListener {

	void onFacebookClicked();

	void onTwitterClicked();
}
