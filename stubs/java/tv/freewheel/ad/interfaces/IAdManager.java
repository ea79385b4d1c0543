// Stand-in for the FreeWheel AdManager SDK's tv.freewheel.ad.interfaces.IAdManager.
package tv.freewheel.ad.interfaces;

public interface IAdManager {
	void setServer(String url);

	void setNetwork(int networkId);

	IAdContext newContext();
}
