// Stand-in for the socket.io Java client's io.socket.IOAcknowledge (never called back here).
package io.socket;

public interface IOAcknowledge {
}
