// Stand-in for the socket.io Java client's io.socket.SocketIO, over Java-WebSocket: ws:// to the same host:port; each text frame is {"name": event, "args": [...]}.
package io.socket;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocketIO {
	private final URI uri;
	private WebSocketClient client;
	private IOCallback callback;
	private volatile boolean connected;
	private volatile boolean closing;

	public SocketIO(String url) throws MalformedURLException {
		new URL(url);
		// Connects straight to this URL as a WebSocket, without the socket.io client's HTTP
		// handshake.
		uri = URI.create(url.replaceFirst("^http", "ws"));
	}

	public void connect(IOCallback cb) {
		callback = cb;
		client = new WebSocketClient(uri) {
			@Override
			public void onOpen(ServerHandshake handshake) {
				connected = true;
				callback.onConnect();
			}

			@Override
			public void onMessage(String message) {
				JSONObject json;
				try {
					json = new JSONObject(message);
				} catch (JSONException e) {
					callback.onMessage(message, null);
					return;
				}
				if (!json.has("name")) {
					callback.onMessage(json, null);
					return;
				}
				JSONArray array = json.optJSONArray("args");
				Object[] args = new Object[array == null ? 0 : array.length()];
				for (int i = 0; i < args.length; i++) {
					args[i] = array.opt(i);
				}
				// The ack is always null, where the socket.io client passes an IOAcknowledge when
				// the server asks for one.
				callback.on(json.optString("name"), null, args);
			}

			@Override
			public void onClose(int code, String reason, boolean remote) {
				boolean was = connected;
				connected = false;
				if (was && !closing) {
					callback.onDisconnect();
				}
			}

			@Override
			public void onError(Exception ex) {
				if (!closing) {
					callback.onError(new SocketIOException(String.valueOf(ex.getMessage()), ex));
				}
			}
		};
		client.setDaemon(true);
		client.connect();
	}

	public boolean isConnected() {
		return connected;
	}

	/** Like the library: onDisconnect is called at once, while isConnected() still answers true. */
	public void disconnect() {
		closing = true;
		if (connected && callback != null) {
			callback.onDisconnect();
		}
		connected = false;
		if (client != null) {
			client.close();
		}
	}
}
