// Stand-in for the FreeWheel AdManager SDK's tv.freewheel.ad.interfaces.IEvent.
package tv.freewheel.ad.interfaces;

import java.util.Map;

public interface IEvent {
	String getType();

	Map<String, Object> getData();
}
