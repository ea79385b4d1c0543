package com.abc.oscars.data.listeners;

/**
 * Playback events of the video player.
 */
public interface VideoListener {

	void playStarted();

	void playFinished();

	void closeVideo();
}
