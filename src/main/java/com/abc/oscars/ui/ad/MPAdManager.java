/*
 * Lazily created singleton that wraps the FreeWheel ad SDK to request small display ads.
 * init(JSONObject) copies profile keys into fields, then posts the private init() to the calling
 * thread's Handler. That loads the ad manager library from ADMANAGER_URL asynchronously and
 * reports back through a Handler message. On success, onAdManagerLoaded creates the IAdManager and
 * sets its server and network. Until then, fetchAd and fetchAdContext return null. Callers build
 * contexts through those methods and hand each one back to clear to detach and dispose it.
 * Utils.context must be set before the first getInstance, because the constructor reads resources
 * from it.
 */
package com.abc.oscars.ui.ad;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;

import com.abc.oscars.R;
import com.abc.oscars.utils.Utils;

import org.json.JSONObject;

import tv.freewheel.ad.factories.AdManagerLoaderFactory;
import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IAdManager;
import tv.freewheel.ad.interfaces.IAdManagerLoader;
import tv.freewheel.ad.interfaces.IConstants;
import tv.freewheel.ad.interfaces.IEventListener;
import tv.freewheel.loader.utils.Logger;

/**
 * AdManager class for Mobile Page Ads.
 * It wraps the FreeWheel interfaces needed for MPAdManager ads.
 */
public class MPAdManager { 
	private Logger logger = Logger.getLogger(this);
	private IAdManagerLoader adManagerLoader;
	private IAdManager adManager;
	private IConstants adConstants;
	private boolean fetching;
	private static MPAdManager instance;
	private String serverUrl = null;
	private int networkId = -1;
	private String playerProfile = null;
	private String customId = null; 
	private final Object lock = new Object();
	/**
	 * The slot size is static, so once the constructor shrinks it to 138x18 for low or medium
	 * density phones, every context uses that size.
	 */
	private static int AD_WIDTH = 225;
	private static int AD_HEIGHT = 30;
		
	/**
	 * Default fallback id, replaced in init by "preRollFallbackId" when that key parses.
	 */
	private int fallbackID = 341471;
	
	private String fwVideoSiteSectionId = "oscars-androidapp-preroll-livestream";
	private final String fwVideoAssetId = "oscars-androidapp-preroll-livestream";
	/**
	 * Stays null until init receives non-null keys; the private init() does nothing while it is
	 * null.
	 */
	public static String ADMANAGER_URL = null;
	
	private MPAdManager(){
		int density = Utils.context.getResources().getDisplayMetrics().densityDpi;
		boolean isPhone = Utils.context.getResources().getBoolean(R.bool.isPhone);
		if(isPhone){
			if(density==DisplayMetrics.DENSITY_MEDIUM ||  density==DisplayMetrics.DENSITY_LOW){
				AD_WIDTH = 138;
		        AD_HEIGHT = 18;
			}
		}
	}
	
	public static MPAdManager getInstance(){
		if(instance ==null){
			instance = new MPAdManager();
		}
		return instance;
	}
	
	public void init(JSONObject profileKeys) {
		// Later calls are ignored once the loader exists, including their keys. If ADMANAGER_URL
		// was still null, no loader is created, so init can be called again with keys.
		if(adManagerLoader==null){
			if(profileKeys!=null){
				// The current networkId (initially -1) is passed as the default for a missing or
				// unparseable value.
				networkId = Utils.safeParseInt(profileKeys.optString("networkId"),networkId);
				serverUrl = profileKeys.optString("serverUrl");
				playerProfile = profileKeys.optString("playerProfile");
				// org.json optString returns "" for an absent key without a fallback, so serverUrl
				// and playerProfile become "" here. customId falls back to playerProfile instead.
				customId = profileKeys.optString("customId",playerProfile);
				fallbackID = Utils.safeParseInt(profileKeys.optString("preRollFallbackId"),341471);
				ADMANAGER_URL =profileKeys.optString("adManagerUrl",
						"http://adm.fwmrm.net/p/abc_live/AdManager.fpk");
			}
			
			// new Handler() binds to the calling thread's Looper, so init must run on a thread
			// that has one. The load then starts on a later message, not inside this call.
			Handler handler = new Handler();
			handler.post(new Runnable() {
				public void run() {
					init();
				}
			});
		}
	}
	
	private void init() {
		if (ADMANAGER_URL == null) {
			return;
		}
		fetching = true;
		adManagerLoader = AdManagerLoaderFactory.getInstance(Utils.context);
		Handler onAdManagerLoadedHanlder = new Handler() {
			public void handleMessage(Message msg) {
				Bundle bundle = msg.getData();
				// A bundle without a "success" key yields false and is handled as a failure.
				boolean loadSuccess = bundle.getBoolean("success");
				if (loadSuccess) {
					onAdManagerLoaded();
				} else {
					loadFailed();
					logger.error("Failed to load AdManager");
				}
				return;
			}
		};
		adManagerLoader.loadAdManager(ADMANAGER_URL, onAdManagerLoadedHanlder);
	}
	
	protected void onAdManagerLoaded() {
		adManager = adManagerLoader.newAdManager();
		if (adManager == null) {
			logger.error("Failed to initialize AdManager");
			loadFailed();
		} else {
			adManager.setServer(serverUrl);
	    	adManager.setNetwork(networkId);
			fetching = false;
		}
    }
	
	/**
	 * Clears the fetching flag and wakes any thread waiting on lock.
	 */
	private void loadFailed() {
		fetching = false;
		synchronized (lock) {
			lock.notifyAll();
		}
	}
	
	/**
     * return information of display Ad
     * 
     * @param eventlistener
     */
	
	public IAdContext fetchAd(IEventListener eventlistener, JSONObject jsonObject) {
		IAdContext context = null;
		String displayAdTag;
		if(jsonObject!=null){
			displayAdTag = jsonObject.optString("displayAdTag");
			// A missing "displayAdTag" comes back as "" and is still used as the site section id.
			// A null jsonObject returns null without building a context.
			context = fetchAd(eventlistener, displayAdTag);
		}
	      
		return context;
	}
	
	/**
	 * return adContext of display Ad 
	 */
	public IAdContext fetchAdContext() {
		IAdContext context = null;
		if(adManager==null){
			return context;
		}
		// Unlike the private fetchAd, this sets only the profile; site section, slots, listener
		// and request submission are left to the caller.
		context = adManager.newContext();
		// adConstants is overwritten by each new context, and clear uses whichever was stored
		// last.
		adConstants = context.getConstants();
        context.setProfile(playerProfile, null, null, null);
        
		return context;
	}
	
	private IAdContext fetchAd(IEventListener eventlistener, String id) {
		IAdContext context = null;
		if(adManager==null){
			return context;
		}
		context = adManager.newContext();
		adConstants = context.getConstants();
        context.setProfile(playerProfile, null, null, null);

        // Each request gets a fresh random number from random(), and the fallback id from init.
        context.setSiteSection(id, random(), 0, adConstants.ID_TYPE_CUSTOM(), getFallbackID());
        context.addSiteSectionNonTemporalSlot(customId, null, AD_WIDTH, AD_HEIGHT, null, false, "text/html_doc_lit_mobile", "text/html_doc_lit_mobile");
        // The listener must also be an Activity, or this cast throws ClassCastException.
        context.setActivity((Activity)eventlistener);
        // The listener is registered for request completion before the request is submitted, so it
        // does not miss that event.
        context.addEventListener(adConstants.EVENT_REQUEST_COMPLETE(), eventlistener);
        context.submitRequest(10.0);
        
		return context;
    }
	
	private int random() {
		// Math.random() is in [0,1), so the result runs from 0 to Integer.MAX_VALUE - 1; for
		// example, 0.5 gives 1073741823.
		return (int)Math.floor(Math.random() * Integer.MAX_VALUE);
	}
	
	/*
	 * Getters
	 */
	public IAdManager getAdManager(){
		return adManager;
	}
	
	public String getAdvertiseMentServerUrl() {
		return serverUrl;
	}

	public int getNetworkId() {
		return networkId;
	}

	public String getPlayerProfile() {
		return playerProfile;
	}

	public String getFwVideoAssetId() {
		return fwVideoAssetId;
	}

	public String getFwVideoSiteSectionId() {
		return fwVideoSiteSectionId;
	}

	public String getCustomId() {
		return customId;
	}
	public int getFallbackID() {
		return fallbackID;
	}
	public void clear(IAdContext context){
		// A null context is ignored. Otherwise the activity is detached and the listener removed
		// before dispose.
		if(context!=null){
			context.setActivity(null);
			context.removeEventListener(adConstants.EVENT_REQUEST_COMPLETE(),null);
			context.dispose();
		}
	}
}
