// Stand-in for the FreeWheel AdManager SDK's tv.freewheel.ad.factories.AdManagerLoaderFactory and the loader, manager, context and slots behind it: loads at once, answers every request with success (no video ads) on the main looper; a display slot shows a plain "AD" box.
package tv.freewheel.ad.factories;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IAdManager;
import tv.freewheel.ad.interfaces.IAdManagerLoader;
import tv.freewheel.ad.interfaces.IConstants;
import tv.freewheel.ad.interfaces.IEvent;
import tv.freewheel.ad.interfaces.IEventListener;
import tv.freewheel.ad.interfaces.ISlot;

public class AdManagerLoaderFactory {
	public static IAdManagerLoader getInstance(Context context) {
		return new IAdManagerLoader() {
			@Override
			public void loadAdManager(String url, Handler handler) {
				Message msg = handler.obtainMessage();
				Bundle data = new Bundle();
				data.putBoolean("success", true);
				msg.setData(data);
				handler.sendMessage(msg);
			}

			@Override
			public IAdManager newAdManager() {
				return new IAdManager() {
					@Override
					public void setServer(String url) {
					}

					@Override
					public void setNetwork(int networkId) {
					}

					@Override
					public IAdContext newContext() {
						return new AdContext();
					}
				};
			}
		};
	}

	static class Constants implements IConstants {
		public String EVENT_REQUEST_COMPLETE() { return "requestComplete"; }
		public String EVENT_SLOT_ENDED() { return "slotEnded"; }
		public String EVENT_AD_CLICK() { return "adClick"; }
		public String EVENT_AD_COMPLETE() { return "adComplete"; }
		public String INFO_KEY_SUCCESS() { return "success"; }
		public String INFO_KEY_CUSTOM_ID() { return "customId"; }
		public int ID_TYPE_CUSTOM() { return 1; }
		public int VIDEO_ASSET_DURATION_TYPE_EXACT() { return 1; }
		public int VIDEO_ASSET_AUTO_PLAY_TYPE_ATTENDED() { return 1; }
		public int TIME_POSITION_CLASS_PREROLL() { return 1; }
		public int VIDEO_STATE_PLAYING() { return 1; }
		public int VIDEO_STATE_PAUSED() { return 2; }
		public int VIDEO_STATE_COMPLETED() { return 3; }
		public int ACTIVITY_STATE_START() { return 1; }
		public int ACTIVITY_STATE_RESTART() { return 2; }
		public int ACTIVITY_STATE_PAUSE() { return 3; }
		public int ACTIVITY_STATE_RESUME() { return 4; }
		public int ACTIVITY_STATE_STOP() { return 5; }
	}

	static class AdContext implements IAdContext {
		private final IConstants constants = new Constants();
		private final Map<String, List<IEventListener>> listeners = new HashMap<String, List<IEventListener>>();
		private final List<ISlot> slots = new ArrayList<ISlot>();
		private Activity activity;

		public IConstants getConstants() {
			return constants;
		}

		/**
		 * Profile, site section and video asset are dropped here, though in the FreeWheel SDK they
		 * shape the ad request, so they change nothing submitRequest reports.
		 */
		public void setProfile(String playerProfile, String temporal, String videoPlayer, String siteSection) {
		}

		public void setSiteSection(String id, int random, int networkId, int idType, int fallbackId) {
		}

		public void setVideoAsset(String id, double duration, String location, int autoPlayType, int random, int networkId,
				int idType, int fallbackId, int durationType) {
		}

		/** A display slot (not a preroll) that shows a plain box of width x height dp. */
		public void addSiteSectionNonTemporalSlot(final String customId, String adUnit, final int width, final int height,
				String slotProfile, boolean acceptCompanion, String acceptPrimaryContentType, String acceptContentType) {
			slots.add(new ISlot() {
				private TextView base;

				public View getBase() {
					if (base == null) {
						float density = activity.getResources().getDisplayMetrics().density;
						base = new TextView(activity);
						base.setText("AD");
						base.setGravity(Gravity.CENTER);
						base.setTextColor(0xFF333333);
						base.setBackgroundColor(0xFFDDDDDD);
						base.setMinWidth((int) (width * density));
						base.setMinHeight((int) (height * density));
					}
					return base;
				}

				// No ad plays, so no slotEnded or adComplete event ever fires, unlike a FreeWheel
				// slot; code waiting for one waits forever.
				public void play() {
				}

				public void stop() {
				}

				public String getCustomId() {
					return customId;
				}

				// 0 never equals TIME_POSITION_CLASS_PREROLL, which is 1 here, so asking for
				// prerolls always gives an empty list.
				public int getTimePositionClass() {
					return 0;
				}
			});
		}

		public void setActivity(Activity activity) {
			this.activity = activity;
		}

		public void registerVideoDisplay(SurfaceView view) {
		}

		public void addEventListener(String type, IEventListener listener) {
			if (!listeners.containsKey(type)) {
				listeners.put(type, new ArrayList<IEventListener>());
			}
			listeners.get(type).add(listener);
		}

		/** A null listener removes every listener of the type. */
		public void removeEventListener(String type, IEventListener listener) {
			List<IEventListener> list = listeners.get(type);
			if (list != null && listener != null) {
				list.remove(listener);
			} else if (list != null) {
				list.clear();
			}
		}

		/**
		 * timeout is ignored and no server is asked; every request succeeds on the main looper,
		 * with listeners run over a copy so one may remove itself.
		 */
		public void submitRequest(double timeout) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					final Map<String, Object> data = new HashMap<String, Object>();
					data.put(constants.INFO_KEY_SUCCESS(), "true");
					IEvent event = new IEvent() {
						public String getType() {
							return constants.EVENT_REQUEST_COMPLETE();
						}

						public Map<String, Object> getData() {
							return data;
						}
					};
					List<IEventListener> list = listeners.get(constants.EVENT_REQUEST_COMPLETE());
					if (list != null) {
						for (IEventListener l : new ArrayList<IEventListener>(list)) {
							l.run(event);
						}
					}
				}
			});
		}

		public ArrayList<ISlot> getSlotsByTimePositionClass(int timePositionClass) {
			ArrayList<ISlot> found = new ArrayList<ISlot>();
			for (ISlot slot : slots) {
				if (slot.getTimePositionClass() == timePositionClass) {
					found.add(slot);
				}
			}
			return found;
		}

		public ISlot getSlotByCustomId(String customId) {
			for (ISlot slot : slots) {
				if (slot.getCustomId().equals(customId)) {
					return slot;
				}
			}
			return null;
		}

		public void setVideoState(int state) {
		}

		public void setActivityState(int state) {
		}

		public void dispose() {
			listeners.clear();
			slots.clear();
		}
	}
}
