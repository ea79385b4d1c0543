// Stand-in for the FreeWheel AdManager SDK's tv.freewheel.ad.interfaces.IEventListener.
package tv.freewheel.ad.interfaces;

public interface IEventListener {
	void run(IEvent event);
}
