// Stand-in for Conviva's com.conviva.streamerProxies.VisualOnProxy (watches a VisualOn player; nothing is read from it).
package com.conviva.streamerProxies;

import com.visualon.OSMPBasePlayer.voOSBasePlayer;

public class VisualOnProxy {
	public VisualOnProxy(voOSBasePlayer player) {
	}
}
