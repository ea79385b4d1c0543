// Stand-in for the FreeWheel AdManager SDK's tv.freewheel.ad.interfaces.IAdContext.
package tv.freewheel.ad.interfaces;

import android.app.Activity;
import android.view.SurfaceView;

import java.util.ArrayList;

/**
 * Declares only part of FreeWheel's IAdContext, which has many more methods.
 */
public interface IAdContext {
	IConstants getConstants();

	void setProfile(String playerProfile, String defaultTemporalSlotProfile, String defaultVideoPlayerSlotProfile,
			String defaultSiteSectionSlotProfile);

	void setSiteSection(String id, int random, int networkId, int idType, int fallbackId);

	void setVideoAsset(String id, double duration, String location, int autoPlayType, int random, int networkId, int idType,
			int fallbackId, int durationType);

	void addSiteSectionNonTemporalSlot(String customId, String adUnit, int width, int height, String slotProfile,
			boolean acceptCompanion, String acceptPrimaryContentType, String acceptContentType);

	void setActivity(Activity activity);

	void registerVideoDisplay(SurfaceView view);

	void addEventListener(String type, IEventListener listener);

	void removeEventListener(String type, IEventListener listener);

	void submitRequest(double timeout);

	ArrayList<ISlot> getSlotsByTimePositionClass(int timePositionClass);

	ISlot getSlotByCustomId(String customId);

	void setVideoState(int state);

	void setActivityState(int state);

	void dispose();
}
