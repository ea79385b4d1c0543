package com.abc.oscars.data.listeners;

/**
 * Tap on a page of the photo flipper.
 */
public interface FlipperOnClickListener {

	void onClick();
}
