/*
 * Callbacks a ConnectionManager uses to report a request's progress, data or error by id.
 */
package com.abc.oscars.net;

public interface ConnectionListener {
	public void progress(int reqId, ConnectionManager conMgr);

	public void dataReceived(int reqId, ConnectionManager conMgr);

	public void connectionError(int reqId, int errorId, ConnectionManager conMgr);
}
