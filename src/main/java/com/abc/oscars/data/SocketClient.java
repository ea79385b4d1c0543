/*
 * Keeps one Socket.IO connection to a server picked at random from a configured domain list and
 * turns its "winners" events into an app-wide broadcast. start reads the "enabled" flag and
 * "domains" array but does not connect; openSocket must be called afterwards, and it connects on a
 * new thread only when enabled and no connect is running or live. The IOCallback reconnects on
 * every disconnect and logs most traffic. For "winners" it posts a message to a UIHandler on its
 * own HandlerThread and sends an Intent with the first event argument.
 */
package com.abc.oscars.data;

import android.content.Intent;
import android.os.HandlerThread;
import android.os.Message;

import com.abc.oscars.data.bean.AppStateBean;
import com.abc.oscars.data.listeners.DataFetchListener;
import com.abc.oscars.utils.UIHandler;
import com.abc.oscars.utils.Utils;

import io.socket.IOAcknowledge;
import io.socket.IOCallback;
import io.socket.SocketIO;
import io.socket.SocketIOException;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class SocketClient {

    protected static final int TIMEOUT = 60 * 1000;
    protected static final int BUFFER_SIZE = 100 * 1024;
    private static final String TAG = null;
    private static final SocketClient instance = new SocketClient();

    private boolean enabled;
    private SocketIO socket;
    private boolean connecting;
    private JSONArray address;

    private DataFetchListener dataFetcher = new DataFetchAdapter() {
        @Override
        public void fetchedAppState(AppStateBean data) {

        }
    };

    /**
     * Starts a dedicated HandlerThread, so messages from announce are handled on that thread's
     * looper.
     */
    private SocketClient() {
        HandlerThread uiThread = new HandlerThread("UIHandler");
        uiThread.start();
        uiHandler = new UIHandler(uiThread.getLooper());
    }

    public static SocketClient getInstance() {
        return instance;
    }

    private IOCallback ioCallback = new IOCallback() {

        @Override
        public void onMessage(JSONObject json, IOAcknowledge ack) {
            Utils.logger(TAG, "Server said: " + json.toString());
        }

        @Override
        public void onMessage(String data, IOAcknowledge ack) {
        }

        @Override
        public void onError(SocketIOException socketIOException) {
            Utils.logger(TAG, "an Error occured");
            socketIOException.printStackTrace();
        }

        // Reconnects at once through openSocket; this only has an effect while enabled is true, so
        // once start disables the client the loop stops.
        @Override
        public void onDisconnect() {
            Utils.logger(TAG, "Connection terminated.");
            try {
                openSocket();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onConnect() {
            String str = "Successfully connected";
            Utils.logger(TAG, str);
        }

        // args[0] is cast to String and sent as the "payload" extra. An event with no arguments or
        // a non-string first argument throws after announce has run, so the message is posted but
        // no broadcast is sent.
        @Override
        public void on(String event, IOAcknowledge ack, Object... args) {
            Utils.logger(TAG, "Server triggered event '" + event + "'");
            try {
                if ("winners".equals(event)) {
                    announce("[SOCKET] Winner announced!");
                    broadcast("com.mportal.oscars.data.ACTION.WINNER.DATA.UPDATED", (String) args[0]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Parses "enabled" with Boolean.parseBoolean on its string form, so a missing key or any value
     * other than a case-insensitive "true" disables the client. Enabling only replaces the domain
     * list. Disabling sets enabled false before close, so later openSocket calls, including the
     * one in onDisconnect, do nothing.
     */
    public void start(JSONObject webscoketJson) {
        try {
            this.enabled = Boolean.parseBoolean(webscoketJson.optString("enabled"));
            if (this.enabled) {
                JSONArray domains = webscoketJson.optJSONArray("domains");
                this.address = domains;
                if (this.socket != null && this.socket.isConnected()) {

                }
            } else {
                this.close();
                this.address = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks a uniform index into the domain list, e.g. 0 to 2 for three domains, and returns null
     * when no list is set. An empty list makes nextInt(0) throw IllegalArgumentException, which
     * the worker in openSocket catches and answers with close.
     */
    private String getRandomAddress() {
        String selection = null;
        if (address != null) {
            int max = address.length();
            max = new Random().nextInt(max);
            selection = address.optString(max);
        }
        return selection;
    }

    /**
     * Synchronized check-and-set so only one caller can start a connection: returns false while a
     * connect is underway or the socket reports connected, otherwise marks connecting. The
     * worker's finally block clears the flag.
     */
    private synchronized boolean claimConnect() {
        if (connecting || (socket != null && socket.isConnected())) {
            return false;
        }
        connecting = true;
        return true;
    }

    public void openSocket() {
        Utils.logger(TAG, "Socket Opened");
        if (enabled && claimConnect()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String address = getRandomAddress();
                        if (address == null) {
                            Utils.logger(TAG, "No Address found for socket server");
                        } else {
                            if (!address.startsWith("http")) {
                                address = "http://" + address;
                            }
                            socket = new SocketIO(address);
                            Utils.logger(TAG, "Connecting to " + address);
                            socket.connect(ioCallback);
                        }
                    } catch (Exception e) {
                        Utils.logger(TAG, e.getMessage(), e);
                        close();
                        e.printStackTrace();
                    } finally {
                        // Cleared under the same lock as claimConnect, on success and failure
                        // alike, so a later openSocket can try again.
                        synchronized (SocketClient.this) {
                            connecting = false;
                        }
                    }
                }
            }).start();
        }
    }

    private UIHandler uiHandler;

    /**
     * Posts the text as message code 0 to the UIHandler, which decides how it is shown.
     */
    private void announce(String message) {
        Message uiMsg = uiHandler.obtainMessage(0);
        uiMsg.obj = message;
        uiHandler.sendMessage(uiMsg);
    }

    /**
     * Depends on the static Utils.context being set before any "winners" event arrives.
     */
    private void broadcast(String action, String payload) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra("payload", payload);
        Utils.context.sendBroadcast(intent);
    }

    /**
     * Does nothing when no socket exists and leaves enabled unchanged. Dropping the reference lets
     * claimConnect allow a new connection.
     */
    public void close() {
        Utils.logger(TAG, "Socket closed!");
        try {
            if (socket != null) {
                socket.disconnect();
                socket = null;
            }
        } catch (Exception e) {
            Utils.logger(TAG, "Exception in Socket close ", e);
            e.printStackTrace();
        }
    }

}
