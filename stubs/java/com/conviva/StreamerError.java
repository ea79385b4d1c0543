// Stand-in for Conviva's com.conviva.StreamerError.
package com.conviva;

public class StreamerError {
	public static StreamerError makeUnscopedError(String errorCode, int severity) {
		return new StreamerError();
	}
}
