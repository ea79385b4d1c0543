// Stand-in for Conviva's com.conviva.ConvivaContentInfo (session metadata).
package com.conviva;

import java.util.Map;

public class ConvivaContentInfo {
	public String streamUrl;
	public boolean isLive;
	public String playerName;
	public String viewerId;
	public String defaultReportingCdnName;

	/**
	 * Drops assetName and tags, which Conviva's class keeps.
	 */
	public ConvivaContentInfo(String assetName, Map<String, String> tags) {
	}
}
