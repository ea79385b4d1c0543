package com.abc.oscars.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.abc.oscars.data.bean.HomeDataBean;
import com.abc.oscars.data.listeners.DialogCallBackListener;
import com.abc.oscars.ui.BlogActivity;
import com.abc.oscars.ui.VideoCategoryActivity;
import com.abc.oscars.ui.VideoListActivity;
import com.abc.oscars.ui.VideoViewHomePopup;
import com.abc.oscars.ui.WebDialog;

/**
 * 
 * @Class: ActivityLauncher
 * 
 * @Work to do: Launch module based on data received after initialization. 
 */

public class ActivityLauncher {

	
	/**
	 * Prefix of an in-app module link; after it is stripped, the rest is read as moduleId or
	 * moduleId/playlistName.
	 */
	public static final String MODULE_PROTOCOL = "app://";
	public static final String HTTP_PROTOCOL = "http://";
	/**
	 * Intent extra keys shared with the screens this class starts, which must read their extras
	 * with the same constants.
	 */
	public static final String MODULE_BUNDLE_PHOTO_NAME = "MODULE_BUNDLE_PHOTO_NAME";
	public static final String MODULE_BUNDLE_ITEM_ID = "MODULE_BUNDLE_ITEM_ID";
	public static final String MODULE_BUNDLE_ITEM_URL = "MODULE_BUNDLE_ITEM_URL";
	public static final String MODULE_BUNDLE_ITEM_VID_DURATION = "MODULE_BUNDLE_ITEM_VID_DURATION";
	public static final String MODULE_BUNDLE_ITEM_VID_NAME = "MODULE_BUNDLE_ITEM_VID_NAME";
	public static final String MODULE_BUNDLE_PLAYLIST_ID = "MODULE_BUNDLE_PLAYLIST_ID";
	public static final String MODULE_BUNDLE_PLAYLIST_NAME = "MODULE_BUNDLE_PLAYLIST_NAME";
	public static final String MODULE_BUNDLE_FREE_WHEEL = "MODULE_BUNDLE_FREE_WHEEL";
	public static final String MODULE_BUNDLE_DISPLAY_AD_TAG = "MODULE_BUNDLE_DISPLAY_AD_TAG"; 
	public static final String MODULE_BUNDLE_TWITTER_SHARE_URL = "MODULE_BUNDLE_TWITTER_SHARE_URL";
	public static final String MODULE_BUNDLE_TWITTER_SHARE_MESSAGE = "MODULE_BUNDLE_TWITTER_SHARE_MESSAGE";
	public static final String MODULE_BUNDLE_CLASS_NAME = "MODULE_BUNDLE_CLASS_NAME";
	/**
	 * This value differs from the constant's name, so callers must use the constant rather than a
	 * literal copy of the name.
	 */
	public static final String MODULE_BUNDLE_PARAMETERS_FACEBOOK = "MODULE_BUNDLE_PARAMETERS";
	public static final String MODULE_BUNDLE_PARAMETERS_TWITTER = "MODULE_BUNDLE_PARAMETERS_TWITTER";
	
	
	/**
	 * Last tile passed to launchTitlesModule; being static, it is shared by all callers and
	 * outlives each launch.
	 */
	private static HomeDataBean.Tiles.Item dataItem = null;

	public void launch(int from, Bundle bundle) {
		
	}
	
	/**
	 * dataItem and its type must be non-null. The type is matched exactly against "video" first,
	 * then by substring "blog", so a type of "videoblog" takes the blog path.
	 */
	public static void launchTitlesModule(final Context cntxt, final HomeDataBean.Tiles.Item dataItem, DialogCallBackListener homeDialogCallBackListener) {
		String moduleName = null;
		String moduleId = null;
		String url = null;
		Class<?> className = null;
		Intent intent = null;

		String link = dataItem.getLink();
		ActivityLauncher.dataItem = dataItem;
		Utils.getAppConfig().getSupportedFeatures();

		if (dataItem.getType().equals("video")) {
			url = dataItem.getLink();
			intent = new Intent(cntxt, VideoViewHomePopup.class);//Popup Activity
			// The tile link is sent under the item-id key with the ad flag false; REORDER_TO_FRONT
			// brings an already running popup forward instead of stacking a new one.
			intent.putExtra(MODULE_BUNDLE_ITEM_ID, url);
			intent.putExtra(MODULE_BUNDLE_FREE_WHEEL, false);
			intent.putExtra(MODULE_BUNDLE_ITEM_VID_NAME , dataItem.getTitle());
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			cntxt.startActivity(intent);
		} else if(dataItem.getType().contains("blog")) {
			intent = new Intent(cntxt, BlogActivity.class);
			// An image body is sent as IMAGE_BODY; otherwise a tile with a video body sends its
			// plain image under that key, and a tile with neither sends no IMAGE_BODY.
			if(dataItem.getImage_body() != null && dataItem.getImage_body().length() > 0){
				intent.putExtra("IMAGE_BODY", dataItem.getImage_body());
			} else if (dataItem.getVideo_body() != null && dataItem.getVideo_body().length() > 0) {
				intent.putExtra("IMAGE_BODY",dataItem.getImage());
			}
			if(dataItem.getVideo_body() != null && dataItem.getVideo_body().length() > 0)
				intent.putExtra("VIDEO_BODY", dataItem.getVideo_body());
			if(dataItem.getBody() != null && dataItem.getBody().length() > 0)
				intent.putExtra("DESCRIPTION", dataItem.getBody());
			if(dataItem.getTitle() != null && dataItem.getTitle().length() > 0)
				intent.putExtra("TITLE", dataItem.getTitle());
			if(dataItem.getArtist() != null && dataItem.getArtist().length() > 0)
				intent.putExtra("ARTIST", dataItem.getArtist());
			if(dataItem.getTime() != null && dataItem.getTime().length() > 0)
				intent.putExtra("TIME", dataItem.getTime());
			
			cntxt.startActivity(intent);
		} else {
			if (link != null && (link.contains(ActivityLauncher.HTTP_PROTOCOL) || link.contains("https://"))) {
				launchBrowserDialog(cntxt, null, link, homeDialogCallBackListener);
			} else if (link != null && link.contains(ActivityLauncher.MODULE_PROTOCOL)) {
				link = link.substring(ActivityLauncher.MODULE_PROTOCOL.length());
				String[] moduleIds = link.split("/");
				if (moduleIds.length > 1) {
					moduleId = moduleIds[0];
					moduleName = moduleIds[1];
				} else
					moduleId = link;
				// The id is upper-cased before lookup, so ids that differ only in case reach the
				// same class.
				className = (Class<?>) Utils.getModuleClass(moduleId.toUpperCase());

				if (className != null) {
					// A category screen given a playlist name is swapped for the list screen. The
					// name is sent as both playlist name and playlist id, and both extras are null
					// when the link had no name.
					if (moduleName != null && className.equals(VideoCategoryActivity.class)) {
						className = VideoListActivity.class;
					}
					intent = new Intent(cntxt, className);
					intent.putExtra(MODULE_BUNDLE_PLAYLIST_NAME, moduleName);
					intent.putExtra(MODULE_BUNDLE_PLAYLIST_ID, moduleName);
					cntxt.startActivity(intent);
				} else
					Utils.toastMessage("No one to handle moduleId");
			}
		}
	}

	/**
	 * Null until launchTitlesModule has run once.
	 */
	public static HomeDataBean.Tiles.Item getTilesItem() {
		if (dataItem != null)
			return dataItem;
		else
			return null;
	}

	/**
	 * Routes links like the non-tile branch of launchTitlesModule but stores no tile, and a null
	 * link shows the no-handler toast instead of doing nothing.
	 */
	public static void lauchModule(Context cntxt, String link, DialogCallBackListener homeDialogCallBackListener) {
		String moduleName = null;
		String moduleId = null;
		Class<?> className = null;
		Intent intent = null;

		if (link != null ) {
			Utils.getAppConfig().getSupportedFeatures();

			if (link.contains(ActivityLauncher.HTTP_PROTOCOL) || link.contains("https://")) {
				launchBrowserDialog(cntxt, null, link, homeDialogCallBackListener);
			} else if (link.contains(ActivityLauncher.MODULE_PROTOCOL)) {
				link = link.substring(ActivityLauncher.MODULE_PROTOCOL.length());
				String[] moduleIds = link.split("/");
				if (moduleIds.length > 1) {
					moduleId = moduleIds[0];
					moduleName = moduleIds[1];
				} else
					moduleId = link;
				className = (Class<?>) Utils.getModuleClass(moduleId.toUpperCase());

				if (className != null) {
					if (moduleName != null && className.equals(VideoCategoryActivity.class)) {
						className = VideoListActivity.class;
					}
					intent = new Intent(cntxt, className);
					intent.putExtra(MODULE_BUNDLE_PLAYLIST_NAME, moduleName);
					intent.putExtra(MODULE_BUNDLE_PLAYLIST_ID, moduleName);
					cntxt.startActivity(intent);
				} else
					Utils.toastMessage("No one to handle moduleId");
			}
		} else
			Utils.toastMessage("No one to handle moduleId");
	}
	
	public static void launchBrowser(Context cntxt, String url) {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// NEW_TASK allows starting from a Context that is not an Activity.
		browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		cntxt.startActivity(browserIntent);
	}
	
	/**
	 * sectionName only labels the tracking event; homeDialogCallBackListener must be non-null,
	 * because cancel calls it unconditionally.
	 */
	public static void launchBrowserDialog(Context cntxt, String sectionName, String url, final DialogCallBackListener homeDialogCallBackListener) {
		final WebDialog dialog = new WebDialog(cntxt, url);
		final String trackTitle = sectionName;
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				// On cancel the tap is tracked first, then the dialog is dismissed, then the
				// listener is told.
				TrackingHelper.trackEvent(TrackingHelper.TrackType.TCustom, "tile-display-tap:" + trackTitle);
				dialog.dismiss();
				homeDialogCallBackListener.dialogCancel();
			}
		});
		dialog.show();
	}
}
