// Stand-in for the FreeWheel AdManager SDK's tv.freewheel.ad.interfaces.ISlot.
package tv.freewheel.ad.interfaces;

import android.view.View;

public interface ISlot {
	View getBase();

	void play();

	void stop();

	String getCustomId();

	int getTimePositionClass();
}
