// Stand-in for Conviva's com.conviva.StreamerStateManager: reports nothing.
package com.conviva;

import java.util.Map;

public class StreamerStateManager {
	public void SetPlayingState(String state) {
	}

	public void OnError(StreamerError error) {
	}

	public void OnMetadata(Map<String, String> metadata) {
	}
}
