// Stand-in for the legacy Facebook Android SDK's com.facebook.android.AsyncFacebookRunner: a real GET of Facebook.GRAPH_BASE_URL + path on a background thread.
package com.facebook.android;

import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

public class AsyncFacebookRunner {
	private final Facebook fb;

	public interface RequestListener {
		void onComplete(String response, Object state);

		void onIOException(IOException e, Object state);

		void onFileNotFoundException(FileNotFoundException e, Object state);

		void onMalformedURLException(MalformedURLException e, Object state);

		void onFacebookError(FacebookError e, Object state);
	}

	public AsyncFacebookRunner(Facebook fb) {
		this.fb = fb;
	}

	public void request(String graphPath, RequestListener listener) {
		request(graphPath, new Bundle(), listener);
	}

	public void request(final String graphPath, final Bundle parameters, final RequestListener listener) {
		new Thread() {
			@Override
			public void run() {
				try {
					Bundle params = new Bundle(parameters);
					if (fb.getAccessToken() != null) {
						params.putString("access_token", fb.getAccessToken());
					}
					StringBuilder url = new StringBuilder(Facebook.GRAPH_BASE_URL).append(graphPath);
					char sep = '?';
					for (String key : params.keySet()) {
						url.append(sep).append(URLEncoder.encode(key, "UTF-8")).append('=')
								.append(URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8"));
						sep = '&';
					}
					// An HTTP error status makes openStream throw, so Graph errors reach
					// onFileNotFoundException or onIOException; the Facebook SDK instead reads the
					// error body and returns it.
					InputStream in = new URL(url.toString()).openStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					for (int n; (n = in.read(buf)) != -1;) {
						out.write(buf, 0, n);
					}
					in.close();
					listener.onComplete(out.toString("UTF-8"), null);
				} catch (FileNotFoundException e) {
					listener.onFileNotFoundException(e, null);
				} catch (MalformedURLException e) {
					listener.onMalformedURLException(e, null);
				} catch (IOException e) {
					listener.onIOException(e, null);
				}
			}
		}.start();
	}
}
