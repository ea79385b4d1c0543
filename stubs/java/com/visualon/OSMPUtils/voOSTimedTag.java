// Stand-in for VisualOn's com.visualon.OSMPUtils.voOSTimedTag (a timed ID3 tag; the stand-in player sends none).
package com.visualon.OSMPUtils;

public interface voOSTimedTag {
	long TimeStamp();

	byte[] Data();

	int Size();
}
