// Stand-in for Conviva's com.conviva.ConvivaStreamerProxy interface (as implemented by NativeStreamerProxy/VideoViewProxy).
package com.conviva;

public interface ConvivaStreamerProxy {
	void Cleanup();

	int GetStartingBufferLengthMs();

	int GetMinBufferLengthMs();

	double GetRenderedFrameRate();

	int GetDroppedFrames();

	String GetServerAddress();

	int GetIsLive();

	String GetStreamerType();

	int GetStreamerVersion();

	double GetCPUPercent();

	double GetMemoryPercent();

	StreamerStateManager GetStreamerStateManager();

	int GetCapabilities();

	int GetCapacityKbps(StreamInfo info);

	double GetTotalLoadedBytes(StreamInfo info);

	int GetBufferLengthMs();

	int GetPlayheadTimeMs();
}
