package com.abc.oscars.data.listeners;

/**
 * Handle on a running request, so its caller can cancel it.
 */
public interface IConnectionManager {

	void cancelReq();
}
