// Stand-in for the FreeWheel AdManager SDK's tv.freewheel.ad.interfaces.IAdManagerLoader.
package tv.freewheel.ad.interfaces;

import android.os.Handler;

public interface IAdManagerLoader {
	void loadAdManager(String url, Handler handler);

	IAdManager newAdManager();
}
