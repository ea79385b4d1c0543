// Stand-in for the socket.io Java client's io.socket.SocketIOException.
package io.socket;

public class SocketIOException extends Exception {
	public SocketIOException(String message, Exception cause) {
		super(message, cause);
	}
}
