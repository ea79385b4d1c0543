// Stand-in for VisualOn's com.visualon.OSMPSubTitle.voSubTitleManager caption types (the stand-in player sends no captions).
package com.visualon.OSMPSubTitle;

import java.util.ArrayList;

public class voSubTitleManager {
	public interface voSubtitleInfo {
		ArrayList<voSubtitleInfoEntry> getSubtitleEntry();
	}

	public interface voSubtitleInfoEntry {
		voSubtitleDisplayInfo getSubtitleDispInfo();
	}

	public interface voSubtitleDisplayInfo {
		ArrayList<voSubtitleTextRowInfo> getTextRowInfo();
	}

	public interface voSubtitleTextRowInfo {
		ArrayList<voSubtitleTextInfoEntry> getTextInfoEntry();
	}

	public interface voSubtitleTextInfoEntry {
		String getStringText();
	}
}
