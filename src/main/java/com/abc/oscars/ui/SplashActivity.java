/*
 * Runs app startup: after a 500 ms delay it loads the app config, then the geolocation, the app
 * state and the supported features. It does this through a chain of DataFetchAdapter callbacks,
 * each started from the one before it with the same adapter. A null result or a caught exception
 * at these steps shows a connection error whose button closes the screen. The config can divert
 * the flow to a maintenance page or dialog, and the geolocation can divert it to a "not supported"
 * dialog. Once the features arrive, checkAppVersion may ask for a mandatory or optional upgrade.
 * checkAppState then opens the sunset screen, the pre-nomination page or the default feature's
 * activity and finishes the splash.
 */
package com.abc.oscars.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.abc.oscars.R;
import com.abc.oscars.data.CacheManager;
import com.abc.oscars.data.DataFetchAdapter;
import com.abc.oscars.data.bean.AppConfig;
import com.abc.oscars.data.bean.AppStateBean;
import com.abc.oscars.data.bean.FeatureBean;
import com.abc.oscars.ui.ad.MPAdManager;
import com.abc.oscars.ui.controls.CustomAlertDialog;
import com.abc.oscars.ui.twitter.TwitterApp;
import com.abc.oscars.utils.ActivityLifeCycleHandler;
import com.abc.oscars.utils.ConvivaSessionManager;
import com.abc.oscars.utils.TrackingHelper;
import com.abc.oscars.utils.Utils;

import org.json.JSONObject;

	public class SplashActivity extends FragmentBaseActivity implements DialogInterface.OnClickListener{
		private static final String TAG = "Shared Preference";
		private static final String FIRST_LAUNCH = "first_launch";
		private static final String PUSH_ENABLED = "push_enabled";
		/**
		 * Set by checkAppVersion when the installed version is below the required one. The upgrade
		 * dialog's cancel button and onClick read it to choose between going on to checkAppState
		 * and just finishing.
		 */
		private boolean isMandatoryUpgrade = false;

		@Override
		protected void onStart() {
			super.onStart();
		}
		
		@Override
		protected void onPause() {
			super.onPause();
			// Pairs with TrackingHelper.startActivity, which is only called after the config has
			// initialised tracking in fetchedAppConfig.
			TrackingHelper.stopActivity();
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			
			// Utils.init runs before super.onCreate. The lifecycle handler is created and
			// registered only while the static field is still null, so launching the splash again
			// does not register a second handler.
			Utils.init(getApplicationContext());
			if(Utils.activityLifeCycleHandler == null){
				Utils.activityLifeCycleHandler = new ActivityLifeCycleHandler();
				getApplication().registerActivityLifecycleCallbacks(Utils.activityLifeCycleHandler);
			}
			super.onCreate(savedInstanceState);

			// 1024 = 0x00000400 (full screen)
			getWindow().setFlags(1024,1024); 
				
				setContentView(R.layout.splash_screen);
				// The images are decoded into BitmapDrawables here instead of being set by
				// resource id, so that onDestroy can cast them back and recycle their bitmaps.
				Drawable splashBgDrawable = new BitmapDrawable(getResources(),BitmapFactory.decodeResource(getResources(), R.drawable.splash_bg_portrait));
				findViewById(R.id.rootView).setBackgroundDrawable(splashBgDrawable);
				ImageView oscarsLogo = (ImageView) findViewById(R.id.oscars_logo);
				Drawable oscarsLogoDrawable = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(),R.drawable.oscars_logo_splashscreen_portrait));
				oscarsLogo.setImageDrawable(oscarsLogoDrawable);
				ImageView oscarsText = (ImageView) findViewById(R.id.oscars_text);
				Drawable oscarsTextDrawable = new BitmapDrawable(getResources(),BitmapFactory.decodeResource(getResources(), R.drawable.splash_bg_portrait_text));
				oscarsText.setImageDrawable(oscarsTextDrawable);
		

			Handler handler = new Handler();
			// Loading starts 500 ms after onCreate, posted through a Handler created here.
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					startDataFetch();					
				}
			}, 500);
		}

		private void initPushNotification() {
			
		}
		public void onResume() {
			super.onResume();
		}

		private void startDataFetch() {
			// The progress dialog stays up through the whole callback chain. It is closed either
			// by the connection-error button or in fetchedSupportedFeatures.
			Utils.showProgressDialog(SplashActivity.this,"Fetching App Config...");
			CacheManager.getInstance().loadAppConfig(new DataFetchAdapter() {

				// Shared by every connection-error path in this adapter. It closes the error
				// dialog and the spinner, then finishes the activity, which ends startup.
				private DialogInterface.OnClickListener connectionError = new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Utils.dismissSpinnerDialog();
						finish();
					}

					
				}; 
				
				@Override
				public void fetchedAppConfig(AppConfig appConfig) {
					if (appConfig == null) {
						Utils.displayConnectionError(SplashActivity.this,connectionError);
					} else {
						try {
							// The config is stored before the features are read, because
							// checkAppVersion, checkAppState and displayDefaultFeature later fetch
							// it through Utils.getAppConfig.
							Utils.setAppConfig(appConfig);
							
							// If "init" or "param" is missing, this throws. The catch below shows
							// the connection error, as a failed request does.
							JSONObject obj = appConfig.getFeature("init").optJSONObject("param");
							setFeature(obj);
							boolean isMaintenanceMode = obj.optBoolean("isMaintenanceMode");
							if(isMaintenanceMode){
								String url = obj.optString("maintenanceMainMsg", null);
								if(url != null){
									if(url.startsWith("http://") || url.startsWith("https://")){
										Intent intent = new Intent(getApplicationContext(), SunSetActivity.class);
										intent.putExtra("url", url);
										startActivity(intent);
										finish();
										return;
									}
								} else {
									url = getString(R.string.maintenance_mode);
								}
								showMaintenanceDialog(url);
								return;
							}

							CacheManager.getInstance().initFacebook((String)getConfiguration("facebook", "appId"));
							CacheManager.getInstance().initBitly(getConfiguration("bit.ly"));
							TwitterApp.init(getConfiguration("twitter"));
							ConvivaSessionManager.init(getConfiguration("conviva"));
							final MPAdManager adManger = MPAdManager.getInstance();
							
							// The ad manager is initialised on the UI thread, while the other
							// services are initialised directly in this callback.
							SplashActivity.this.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									adManger.init(getConfiguration("freewheel"));									
								}
							});
							TrackingHelper.init(getApplicationContext(), (String)getConfiguration("omniture", "trackingServer"), (String)getConfiguration("omniture", "account"));
							TrackingHelper.startActivity(SplashActivity.this);
							TrackingHelper.trackEvent(TrackingHelper.TrackType.TCustom, "app-load");
							// Passing this adapter continues the chain, so the geolocation result
							// arrives in fetchedGeoLocation below.
							CacheManager.getInstance().loadGeoLocation(this);
						} catch (Exception e) {
							e.printStackTrace();
							Utils.displayConnectionError(SplashActivity.this,connectionError);
						}
						
					}
				}

				@Override
				public void fetchedGeoLocation(JSONObject geoObj) {
					final String msg;
					boolean isLocationSupported = false;
					String message = null;
					// A null geoObj shows the connection error. When "geo" is present but
					// availableInRegion is false, the message comes from "geoNotSupportedMsg" or
					// the geo_check_failed string. When "geo" is absent, the flag stays false and
					// message stays null, so the dialog appears with no body text.
					if(geoObj != null){
						JSONObject geo = geoObj.optJSONObject("geo");
						if(geo != null){
							isLocationSupported = geo.optBoolean("availableInRegion", false);
							if (!isLocationSupported) {
								TrackingHelper.trackEvent(TrackingHelper.TrackType.TCustom,"app-load-fail-geolocation");
								message = geoObj.optString("geoNotSupportedMsg",getString(R.string.geo_check_failed));
							}
						}
						if (isLocationSupported) {
							try {
								CacheManager.getInstance().loadAppState(this);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							// The message is copied into the final msg so the UI-thread runnable
							// can read it.
							msg = message;
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									// The dialog is shown first and then given the custom layout.
									// Its header, message and buttons are looked up from the
									// dialog, the cancel button is hidden and only OKAY remains.
									final AlertDialog _alertDialog = new AlertDialog.Builder(SplashActivity.this).create();
				        			_alertDialog.show();
				        			_alertDialog.setCancelable(false);
				        			_alertDialog.setContentView(R.layout.facebook_dialog_custom);
				        	        TextView txt_alert_msg = (TextView)_alertDialog.findViewById(R.id.text_header);  
				        	        TextView txt_alert_content = (TextView) _alertDialog.findViewById(R.id.message);
				        	        txt_alert_msg.setTypeface(Utils.getNeutraface2Text_Demi());
				        	        txt_alert_content.setTypeface(Utils.getNeutraface2Text_Book());
				        	        final Button okBtn = (Button) _alertDialog.findViewById(R.id.dialogButtonOK);
				        	       final Button cancelBtn = (Button) _alertDialog.findViewById(R.id.dialogButtonNo);
				        	       txt_alert_msg.setText("Location Not Supported");
				        	       txt_alert_content.setText(msg);
				        	       okBtn.setText("OKAY");
				        	       
				        	       txt_alert_content.setVisibility(View.VISIBLE);
				        	       okBtn.setVisibility(View.VISIBLE);
				        	       cancelBtn.setVisibility(View.GONE);
				        	       okBtn.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											
											// OKAY closes the dialog and finishes the splash, so
											// startup goes no further outside supported regions.
											_alertDialog.dismiss();
											finish();
										}
									});
								}
							});
						}
					} else {
						Utils.displayConnectionError(SplashActivity.this,connectionError);
					}
				}

				@Override
				public void fetchedAppState(AppStateBean bean) {
					if (bean == null) {
						Utils.displayConnectionError(SplashActivity.this,connectionError);
					} else {
						try {
							Utils.setAppState(bean);
							// Sync starts only for app states outside 3 to 6. For example, states
							// 2 and 7 start it, while 3 and 6 do not.
							if(bean.getAppState() < 3 || bean.getAppState() >=7){
								CacheManager.getInstance().startAppStateSync();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The supported features are requested even when storing the state or
						// starting the sync threw, because that exception is only printed.
						CacheManager.getInstance().loadSupportedFeatures(this);
					}
				}

				@Override
				public void fetchedSupportedFeatures(AppConfig appConfig) {
					if (appConfig == null || appConfig.getSupportedFeatures() == null) {
						Utils.displayConnectionError(SplashActivity.this,connectionError);
					} else {
						// Dismissing the spinner and showing the version dialog touch views, so
						// both run on the UI thread.
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								Utils.dismissSpinnerDialog();	
								checkAppVersion();								
							}
						});
							
					}
				}
			});
		}
		
		private void showMaintenanceDialog(final String message) {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// The dialog cannot be cancelled or dismissed by touching outside it. OKAY is
					// the only way out, and it finishes the splash.
					final AlertDialog dialog = new CustomAlertDialog(SplashActivity.this);
					dialog.setTitle("Maintenance Mode");
					dialog.setCancelable(false);
					dialog.setMessage(message);
					dialog.setButton(AlertDialog.BUTTON_POSITIVE, "OKAY", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
					dialog.setCancelable(false);
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
				}
			});
			
		}

		private void checkAppVersion() {
			// Versions are compared part by part (see compareVersions), so "1.10" is newer than
			// "1.9".
			String appVersion = Utils.getAppVersion();
			AppConfig appConfig = Utils.getAppConfig(); 
			String cVersion = appConfig.getCurrentVersion();
			String requiredVersion = appConfig.getRequiredVersion();
			String messageTxt = null;
			// The required version is checked before the current one. For example, with app 1.2,
			// required 1.3 and current 1.5, the mandatory message is shown. With app 1.4, required
			// 1.3 and current 1.5, the optional message is shown at most once.
			if (compareVersions(appVersion, requiredVersion) < 0) {
				messageTxt = appConfig.getReqUpgradeMessage();
				isMandatoryUpgrade = true;
			} else if (compareVersions(appVersion, cVersion) < 0) {
				// The optional prompt appears once per current version. A stored "cversion" at or
				// above cVersion skips it. The default of "0" means the first check always prompts.
				String lastVersion = Utils.prefs.getString("cversion", "0");
				if(lastVersion!=null && !(compareVersions(lastVersion, cVersion)<0)){
					checkAppState();
					return;
				}
				messageTxt = appConfig.getUpgradeMessage();
				// The version is saved before the dialog appears, so the optional prompt is not
				// shown again for this current version, whichever button is pressed.
				Utils.prefs.edit().putString("cversion", cVersion).commit();
			} else {
				checkAppState();
				return;
			}
			
			final AlertDialog _alertDialog = new AlertDialog.Builder(SplashActivity.this).create();
			_alertDialog.show();
			_alertDialog.setCancelable(false);
			_alertDialog.setContentView(R.layout.facebook_dialog_custom);
	        TextView txt_alert_msg = (TextView)_alertDialog.findViewById(R.id.text_header);  
	        TextView txt_alert_content = (TextView) _alertDialog.findViewById(R.id.message);
	        txt_alert_msg.setTypeface(Utils.getNeutraface2Text_Demi());
	        txt_alert_content.setTypeface(Utils.getNeutraface2Text_Book());
	        final Button okBtn = (Button) _alertDialog.findViewById(R.id.dialogButtonOK);
	       final Button cancelBtn = (Button) _alertDialog.findViewById(R.id.dialogButtonNo);
	       txt_alert_msg.setText(getString(R.string.upgrade));
	       txt_alert_content.setText(messageTxt);
	       okBtn.setText("OKAY");
	       cancelBtn.setText("CANCEL");
	       txt_alert_content.setVisibility(View.VISIBLE);
	       okBtn.setVisibility(View.VISIBLE);
	       cancelBtn.setVisibility(View.VISIBLE);
			cancelBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					_alertDialog.dismiss();
					// For an optional upgrade, CANCEL still goes on to checkAppState before
					// finishing. For a mandatory one, CANCEL only closes the splash.
					if (!isMandatoryUpgrade) {
						checkAppState();
					}
					finish();
				}
			});
			
			okBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					_alertDialog.dismiss();
					
					// Without an upgrade URL in the config, the store link for this package is
					// opened instead.
					String url = Utils.getAppConfig().getUpgradeURL();
					if (url == null) {
						Utils.logger(TAG,"Unable to find upgrade URL. Launching default");
						url = "market://details?id=com.abc.oscars";
						Utils.launchBrowser(url);
					} else {
						Utils.launchBrowser(url);
					}
					finish();
				}
			});
		}
		
		/**
		 * Compares dotted versions part by part as numbers; a missing or non-numeric part counts
		 * as 0, so "1.2" equals "1.2.0" and "1.10" is above "1.9".
		 */
		private static int compareVersions(String a, String b) {
			// Returns the difference of the first unequal part, and callers use only its sign. For
			// example, "3.1" against "3.4" gives -3, and "2.0.1" against "2.0" gives 1 because the
			// missing third part counts as 0.
			String[] x = a.split("\\."), y = b.split("\\.");
			for (int i = 0; i < Math.max(x.length, y.length); i++) {
				int diff = Utils.safeParseInt(i < x.length ? x[i] : null, 0) - Utils.safeParseInt(i < y.length ? y[i] : null, 0);
				if (diff != 0) {
					return diff;
				}
			}
			return 0;
		}

		private void checkAppState() {
			// State 9 shows the sunset screen and state 0 the pre-nomination content. Any other
			// state opens the default feature.
			if(Utils.getAppState().getAppState()==9){
				Utils.showSunSetScreen(SplashActivity.this);
			} else if(Utils.getAppState().getAppState() == 0){
				//Show pre nominations
				try {
					// A missing object anywhere in this chain throws; the catch then shows the
					// sunset message, as a missing link does.
					String url = Utils.getAppConfig().getFeature("init").optJSONObject("param").optJSONObject("pre-nomination").optJSONObject("marketingScreens").optString("link", null);
					if (url != null) {
						TrackingHelper.trackEvent(TrackingHelper.TrackType.TPage, ":pre-nom:index");
						if(url.startsWith("http://") || url.startsWith("https://")){
							Intent intent = new Intent(SplashActivity.this, SunSetActivity.class);
							intent.putExtra("url", url);
							startActivity(intent);
							finish();
						} else {
							Utils.showSunSetDialog(SplashActivity.this, getString(R.string.sunset_message));
						}
					} else {
						
						url = getString(R.string.sunset_message);
						Utils.showSunSetDialog(SplashActivity.this, url);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Utils.showSunSetDialog(SplashActivity.this, getString(R.string.sunset_message));
				}
				
			} else {
				displayDefaultFeature();
			}
		}

		private void displayDefaultFeature() {
			Class cls = null;
			// When the launching intent carries a "param" extra, the default feature is not looked
			// up, so HomeScreen opens.
			String param = getIntent().getStringExtra("param");
			if(param == null){
				FeatureBean bean = Utils.getAppConfig().getDefaultFeature();
				cls = Utils.getFeatureClass(bean.getId());
				TrackingHelper.SetCurrentScreen(bean.getTitle().toUpperCase());
			} 
			
			// HomeScreen is also used when Utils.getFeatureClass finds no class for the default
			// feature's id.
			if (cls == null) {
				cls = HomeScreen.class;
				TrackingHelper.SetCurrentScreen("WHAT'S NEW");
			}
			Intent intent = new Intent(getApplicationContext(), cls);
			startActivity(intent);
			finish();
		}

		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			// Inflate the menu; this adds items to the action bar if it is present.
			getMenuInflater().inflate(R.menu.splash_screen, menu);
			return true;
		}

	
		/**
		 * These base-class hooks are left empty, since onCreate builds this screen's views and
		 * starts loading directly.
		 */
		@Override
		public void getUiControls(View view) {
			
		}
		
		@Override
		public void init() {
			
		}
		@Override
		public void bindListeners() {
			
		}
		@Override
		public void requestData() {
			
			
		}

		@Override
		public void updateFragment() {
			
		}
		
		@Override
		protected void onDestroy() {
			super.onDestroy();
			// Runs after super.onDestroy and recycles each bitmap decoded in onCreate before
			// clearing it from its view. Each cast assumes a BitmapDrawable, and the first
			// exception ends the remaining steps without being reported.
			try{
				ImageView oscarsLogo = (ImageView) findViewById(R.id.oscars_logo);
				((BitmapDrawable)oscarsLogo.getDrawable()).getBitmap().recycle();
				oscarsLogo.setImageDrawable(null);
				ImageView oscarsText = (ImageView) findViewById(R.id.oscars_text);
				((BitmapDrawable)oscarsText.getDrawable()).getBitmap().recycle();
				oscarsText.setImageDrawable(null);
				RelativeLayout splashBg = (RelativeLayout) findViewById(R.id.rootView);
				((BitmapDrawable)splashBg.getBackground()).getBitmap().recycle();
				splashBg.setBackgroundDrawable(null);
				splashBg.setBackgroundResource(0);
				
			
			} catch(Exception e){}
		
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Same choices as the upgrade dialog's buttons. The positive button opens the upgrade
			// URL or the store fallback. Any other button goes on to checkAppState unless the
			// upgrade is mandatory, and every path finishes the splash.
			if (which == DialogInterface.BUTTON_POSITIVE) {
				String url = Utils.getAppConfig().getUpgradeURL();
				if (url == null) {
					Utils.logger(TAG,"Unable to find upgrade URL. Launching default");
					url = "market://details?id=com.abc.oscars";
					Utils.launchBrowser(url);
				} else {
					Utils.launchBrowser(url);
				}
			} else {
				if (!isMandatoryUpgrade) {
					checkAppState();
				}
			}
			finish();			
		}
	}
