/*
 * Runs one HTTP request on a background thread and reports the outcome to a ConnectionListener.
 * connect() builds the URL and opens the connection without sending anything, so sendGetRequest()
 * or sendPostRequest() must follow. Both end in run(), which reads status, headers and body, then
 * calls dataReceived or connectionError. Response bytes and headers are kept in fields that
 * closeIfCurrent() clears once the callback returns, so listeners must read them inside the
 * callback.
 */
package com.abc.oscars.net;

import android.util.Log;

import com.abc.oscars.data.listeners.DataFetchListener;
import com.abc.oscars.data.listeners.IConnectionManager;
import com.abc.oscars.ui.MainApplication;
import com.abc.oscars.utils.Utils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class ConnectionManager implements Runnable, IConnectionManager {
	/**
	 * Error ids for connectionError: this one for any exception while opening, writing or reading,
	 * the next for a completed response whose status is not 200.
	 */
	public static final int HTTP_CONNECTION_ERROR = -1001;
	public static final int HTTP_RESPONSE_CODE_ERROR = -1002;

	private static final String TAG = ConnectionManager.class.getName();

	/**
	 * One minute: 1 × 60 × 1000 = 60,000 ms allowed between reads.
	 */
	private static final int READ_TIMEOUT_MILLLIS = 1 * 60 * 1000;

	private ConnectionListener listener;

	/**
	 * Replaced by every connect(); worker threads snapshot it so cleanup can tell whether a newer
	 * request took over.
	 */
	private HttpURLConnection conn;

	private byte[] data;

	private int requestId;

	private Object tag;

	private DataFetchListener dataFetchListener;

	private boolean isRetry;

	private String url;

	private Map<String, List<String>> headers;

	private String postData;

	private String cacheKey;

	public ConnectionManager(ConnectionListener listener) {
		this.listener = listener;
	}

	/**
	 * Only prepares the connection; the request goes out when a send thread calls
	 * getResponseCode() or getOutputStream(). If building the URL or opening fails, the error is
	 * reported on the caller's thread and conn keeps its earlier value.
	 */
	public void connect(int requestId, String url) {
		try {
			this.url = url;
			StringBuilder buffer = new StringBuilder();
			buffer.append(url);
			// Off production, the device id goes into the query: a URL already holding '?' gets
			// "&_deviceId=…", otherwise "?_deviceId=…".
			if (Utils.context != null
					&& (!((MainApplication) Utils.context
							.getApplicationContext()).getPointToServerObj()
							.isProd())) {
				if (url.indexOf('?') != -1) {
					buffer.append('&');
				} else {
					buffer.append('?');
				}
				buffer.append("_deviceId=").append(Utils.getDeviceUniqueId());
			}

			String url1 = buffer.toString();
			this.requestId = requestId;
			URL target = new URL(url1);
			conn = (HttpURLConnection) target.openConnection();
			conn.setReadTimeout(READ_TIMEOUT_MILLLIS);
			Log.i(TAG, "Connecting to : " + url1);
		} catch (Exception e) {
			listener.connectionError(requestId, HTTP_CONNECTION_ERROR, this);
		}
	}

	public void sendGetRequest() {
		try {
			Thread t = new Thread(this);
			t.start();
		} catch (Exception e) {
			listener.connectionError(requestId, HTTP_CONNECTION_ERROR, this);
		}
	}

	/**
	 * Writes the body with the platform default charset, then calls run() on the same new thread
	 * to read the reply; setting doOutput makes HttpURLConnection send a POST.
	 */
	public void sendPostRequest(final String data) {
		postData = data;

		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				// Snapshot so that if connect() swaps in a new connection meanwhile, cleanup
				// disconnects only this thread's connection.
				HttpURLConnection current = conn;
				OutputStream out = null;
				try {
					Log.i(TAG, "Posting : " + data);
					conn.setDoOutput(true);
					out = conn.getOutputStream();
					out.write(data.getBytes());
					out.close();
					ConnectionManager.this.run();
				} catch (Exception e) {
					if (out != null) {
						try {
							out.close();
						} catch (Exception ignored) {
						}
					}
					listener.connectionError(requestId,
							HTTP_CONNECTION_ERROR, ConnectionManager.this);
					closeIfCurrent(current);
				}
			}
		});
		t.start();

	}

	public void addRequestHeader(String name, String value) {

	}

	/** Reads the data from the Server */
	@Override
	public void run() {
		HttpURLConnection current = conn;
		try {

			// getResponseCode() sends the request and blocks; headers are kept for every status,
			// but only exactly 200 counts as success, so 204 also ends in
			// HTTP_RESPONSE_CODE_ERROR.
			int respCode = conn.getResponseCode();
			Log.i(TAG, "Response code : " + respCode);
			headers = conn.getHeaderFields();
			if (respCode == 200) {
				InputStream in = conn.getInputStream();
				data = Utils.readFully(in);
				in.close();
				listener.dataReceived(requestId, this);
			} else {
				listener.connectionError(requestId, HTTP_RESPONSE_CODE_ERROR, this);
			}

		} catch (Exception e) {
			Utils.logger(TAG, "Exception in ConnectionManager.read", e);
			listener.connectionError(requestId, HTTP_CONNECTION_ERROR, this);
		}
		// Runs after the callback whatever the outcome, clearing data and headers.
		closeIfCurrent(current);
	}

	/**
	 * If conn is still the snapshot, close() disconnects and wipes the request fields; if a newer
	 * connect() replaced it, only the old connection is disconnected.
	 */
	private void closeIfCurrent(HttpURLConnection current) {
		if (conn == current) {
			close();
		} else if (current != null) {
			current.disconnect();
		}
	}

	private void close() {
		try {
			if (conn != null) {
				conn.disconnect();
				data = null;
				postData = null;
				url = null;
				headers = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setDataFetchListener(DataFetchListener dataFetchListener) {
		this.dataFetchListener = dataFetchListener;
	}

	public DataFetchListener getDataFetchListener() {
		return dataFetchListener;
	}

	public byte[] getResponseData() {
		return data;
	}

	public Map<String, List<String>> getResponseHeaders() {
		return headers;
	}

	public boolean isRetry() {
		return isRetry;
	}

	/**
	 * Needs url, which close() clears, so call it inside connectionError: the new connect()
	 * replaces conn, and the failed thread's closeIfCurrent() then only disconnects its old
	 * connection.
	 */
	public void retry() {
		isRetry = true;
		connect(requestId, url);
		// Get or post again.
		if (postData == null) {
			sendGetRequest();
		} else {
			sendPostRequest(postData);
		}
	}

	public void setCacheKey(String cacheKey) {
		this.cacheKey = cacheKey;
	}

	public String getCacheKey() {
		return cacheKey;
	}

	@Override
	public void cancelReq() {
		// A cancelled request reports to no one: CacheManagerImpl catches the missing listener.
		dataFetchListener = null;
		// The ConnectionListener stays attached, so a still-running worker thread can call back
		// into it.
		close();
	}

	/**
	 * setter to associate an object with the data
	 */
	public void setTag(Object tag) {
		this.tag = tag;
	}

	/**
	 * get the data associate with the response
	 */
	public Object getTag() {
		return this.tag;
	}

}
