/*
 * Drives a home-screen app widget that shows an awards category, a nominee and a downloaded image,
 * choosing the content by the app state. On an update or refresh broadcast, onReceive saves the
 * context and display metrics, shows the progress bar and starts getData. getData chains
 * CacheManager callbacks: app config, then app state, then (outside states 3 and 4) the nomination
 * list, then the winner list, each callback filling a shared field before the next load.
 * updateWidget then converts the widget size to pixels and renders every instance through
 * onUpdate. Rendering ends by setting a repeating alarm that sends the refresh action back to
 * onReceive.
 */
package com.abc.oscars.ui.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.abc.oscars.R;
import com.abc.oscars.data.CacheManager;
import com.abc.oscars.data.DataFetchAdapter;
import com.abc.oscars.data.bean.AppConfig;
import com.abc.oscars.data.bean.AppStateBean;
import com.abc.oscars.data.bean.BallotCategoryBean;
import com.abc.oscars.data.bean.BallotNomineeList;
import com.abc.oscars.data.bean.NomineeBean;
import com.abc.oscars.data.bean.WinnerList;
import com.abc.oscars.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Implementation of App Widget functionality.
 */
public class OscarWidget extends AppWidgetProvider {

	private final static String TAG="oscarwidget"; 
	/**
	 * Set by fetchedAppState; while it is null, updateWidgetUI draws nothing and schedules no
	 * alarm.
	 */
	private AppStateBean appStateBean;

	WinnerList winnerList;
	List<BallotCategoryBean> catList;
	Context contextWidget;
	/**
	 * Holds dp from the provider info until convertMinHeightWidthToPixels turns it into pixels for
	 * image sizing.
	 */
	int minimumHeight;
	int minimumWidth;
	DisplayMetrics displayMetrics;

	public OscarWidget(){
		Utils.logger(TAG, "OscarWidget");
	}

	/**
	 * Needs contextWidget set by onReceive first; the size comes from the first instance's
	 * provider info and is shared by all instances.
	 */
	public void updateWidget() {

		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(contextWidget);
		int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(contextWidget, OscarWidget.class)); 
		// Guards the empty case; with no instances, onUpdate below loops zero times.
		AppWidgetProviderInfo widgetInfo = ids.length > 0 ? appWidgetManager.getAppWidgetInfo(ids[0]) : null;
		if (widgetInfo != null) {
			// get min width and height of the view
			minimumHeight = widgetInfo.minHeight;
			minimumWidth = widgetInfo.minWidth;
			Utils.logger(TAG, "minimumWidthDP="+minimumWidth+ " minimumHeightDP="+minimumHeight);
			convertMinHeightWidthToPixels();
			Utils.logger(TAG, "minimumWidthPX="+minimumWidth+ " minimumHeightPX="+minimumHeight);

			// The fallback runs after conversion, so 200 is in pixels, not dp.
			if(minimumHeight<=0)minimumHeight=200;
			if(minimumWidth<=0)minimumWidth=200;

		}
		else {
			Utils.logger(TAG, "widgetInfo is null");
		}
		onUpdate(contextWidget, appWidgetManager, ids); //update all the app widgets
	}

	public void convertMinHeightWidthToPixels() {
		if(displayMetrics != null){
			// Scales by density relative to 160 dpi with integer division, e.g. 110 dp at 320 dpi
			// gives 110*320/160 = 220 px; without metrics the values stay in dp.
			minimumHeight = (minimumHeight * displayMetrics.densityDpi)/160;
			minimumWidth = (minimumWidth * displayMetrics.densityDpi)/160;
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// There may be multiple widgets active, so update all of them

		final int N = appWidgetIds.length;
		for (int i=0; i<N; i++) {
			updateWidgetUI(context, appWidgetManager, appWidgetIds[i]);
		}
	}

	/**
	 * Fills a fresh RemoteViews for one instance, so any view not set here shows its layout
	 * default.
	 */
	private void updateWidgetUI(Context context, AppWidgetManager myAppWidgetManager, int widgetId) {

		AppWidgetManager appWidgetManager = myAppWidgetManager;
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(),R.layout.oscar_widget_layout);

		ComponentName thisWidget = new ComponentName(context, OscarWidget.class);

		Utils.logger(TAG, "update widget ui");
		BallotCategoryBean catBean = null;
		NomineeBean nBean = null;

		if(appStateBean == null) {
			Utils.logger(TAG, "appStateBean == null");
		}
		else {

			int state = appStateBean.getAppState();
			int selectedImageNumber =0;

			// pre
			if(state < 3)
			{
				Utils.logger(TAG, "< AppStateBean.STATE_RED_CARPET");

				// random
				selectedImageNumber = (int)(Math.random()*catList.size());
				catBean = catList.get(selectedImageNumber);
				nBean = loadNominationBean(catBean, null);
			}
			//redcarpet
			else if(state == 3)
			{
				Utils.logger(TAG, "STATE_RED_CARPET");
				remoteViews.setTextViewText(R.id.widget_textview, "Backstage");
				remoteViews.setTextViewText(R.id.widge_nominee_textview, "");
				// Downloads the image on the calling thread; a failed download passes a null
				// bitmap.
				remoteViews.setImageViewBitmap(R.id.widget_image, getBitmap("http://media.example/mportal/welcome.jpg"));
			}

			//transition time
			else if(state == 4)
			{
				Utils.logger(TAG, "AppStateBean.STATE_TRANS_AWARDS");
				remoteViews.setTextViewText(R.id.widget_textview, "Oscar");
				remoteViews.setTextViewText(R.id.widge_nominee_textview, "");
			}

			//record winner
			else if(state >= 5)
			{
				Utils.logger(TAG, "AppStateBean.STATE_AWARDS");
				if(catList != null && winnerList !=null)
				{
					Utils.logger(TAG, "catList != null && winnerList != null");
					Map<String, String> winnersMap = winnerList.getWinnersMap();
					Set<String> categories = winnersMap.keySet();
					// Counts only categories whose winner is already in the map; zero leaves both
					// beans null.
					int size = winnersMap.size();
					// no winner announced yet
					if(size > 0)
					{
						Random random = new Random();
						// For example, with 3 announced winners nextInt(3) returns 0, 1 or 2,
						// indexing the key-set array built below.
						int categoryN = random.nextInt(size);
						String[] winnerCatList = new String[categories.size()] ;
						categories.toArray(winnerCatList);
						String selectedCategory = winnerCatList[categoryN];
						String winnerId = winnerList.getWinnerId(selectedCategory);
						catBean = loadCategoryBean(selectedCategory);
						// Yields null when the winner's category is not in catList, so only the
						// text checks below run.
						nBean = catBean != null ? loadNominationBean(catBean, winnerId) : null;
					}
				}
				else
				{
					Utils.logger(TAG, "catList = null && winnerList = null");
				}
			}

			if(catBean != null) {
				remoteViews.setTextViewText(R.id.widget_textview, catBean.getName());	
			}
			else {
				Utils.logger(TAG, "catBean is null");
			}

			if(nBean != null) {
				remoteViews.setTextViewText(R.id.widge_nominee_textview, nBean.getNomineeName());	
				Utils.logger(TAG, nBean.image.getImagePath(minimumWidth, minimumHeight));

				// The image path is requested at the pixel size computed in updateWidget.
				remoteViews.setImageViewBitmap(R.id.widget_image, getBitmap(nBean.image.getImagePath(minimumWidth, minimumHeight)));
			}
			else {
				Utils.logger(TAG, "nBean is null");
			}
			
			//hide progress bar
			remoteViews.setViewVisibility(R.id.progressBar, View.GONE);
			
			// Instruct the widget manager to update the widget
			appWidgetManager.updateAppWidget(widgetId, remoteViews);

			// Reschedules after each render, so the interval follows the state just shown.
			setNextUpdate(context, widgetId, getNextWidgetUpdateTime());
		}
	}

	//schedule update for periodical update of appwidget
	private void setNextUpdate(Context context, int widgetId, int updateRate) {
		Utils.logger(TAG, "setNextUpdate = "+ updateRate);
		Intent intent = new Intent(context, OscarWidget.class);
		// This custom action is matched in onReceive to start a full refresh.
		intent.setAction("android.appwidget.action.APPWIDGET_UPDATE_REFRESH_VIEWS");
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		// Using widgetId as the request code keeps one distinct PendingIntent per instance, so
		// cancel only touches that instance's alarm.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, widgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		//cancel previous one and schedule new alarm
		AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		try {
			if (alarmManager != null && pendingIntent != null) {
				alarmManager.cancel(pendingIntent);
				Utils.logger(TAG,"alarmManager.cancel all previous schedules before next schedule");
			}
			else {
				Utils.logger(TAG,"alarmManager or pendingIntent is null ");
			}
		} catch (Exception e) {
			Utils.logger(TAG,"AlarmManager update was not canceled. " + e.toString());
		}
		// The alarm repeats every updateRate ms; onDeleted passes -1 so the alarm is only
		// cancelled.
		if (updateRate > 0) {
			//new schedule
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + updateRate, updateRate, pendingIntent);
		}
	}

	/**
	 * Every broadcast stores the context that updateWidget and setLoadingProgressBarVisibility
	 * later rely on.
	 */
	public void onReceive(Context context, final Intent intent) {
		Utils.logger(TAG, "onReceive");
		contextWidget = context;
		String action = intent.getAction();
		Utils.logger(TAG, "action="+action);

		if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
			// An absent or invalid id skips deletion handling.
			final int appWidgetId = intent.getExtras().getInt( AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
			if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
				this.onDeleted(context, new int[] { appWidgetId });
			}
		} 
		else if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action) || action.equals("android.appwidget.action.APPWIDGET_UPDATE_REFRESH_VIEWS")) {
			Utils.init(contextWidget);
			// Must be set before updateWidget converts dp to pixels; otherwise sizes stay in dp.
			displayMetrics = context.getResources().getDisplayMetrics();

			//show progress bar
			setLoadingProgressBarVisibility(View.VISIBLE);
			getData();
			// For the standard update action the base class calls onUpdate with the broadcast's
			// ids; for the custom refresh action it does nothing more.
			super.onReceive(context, intent);
		}
	}

	public void onDeleted(Context context, int[] appWidgetIds) {
		for (int appWidgetId : appWidgetIds) {
			// Passing -1 cancels the alarm without a new schedule.
			setNextUpdate(context, appWidgetId, -1);
		}
		super.onDeleted(context, appWidgetIds);
	}

	/**
	 * Each load passes the same adapter, so its callbacks form the chain config → state →
	 * nominations → winners → render.
	 */
	private void getData() {
		Utils.logger(TAG, "getData");

		DataFetchAdapter dataFetchAdapterNominee = new DataFetchAdapter() {

			public void fetchedAppConfig(AppConfig appConfig) {
				Utils.logger(TAG, "loadAppState called ");
				Utils.setAppConfig(appConfig);
				// Loading the app state after storing the config continues the chain in
				// fetchedAppState.
				CacheManager.getInstance().loadAppState(this);
			}

			public void fetchedNominationList(BallotNomineeList list) {
				if(list!=null)
				{
					Utils.logger(TAG, "loadwinner called ");
					catList = list.getNomineeCategories();
					// catList is stored before the winner list is requested, so state-5 rendering
					// has both.
					CacheManager.getInstance().loadWinnerList(this);

				}
				else
					Utils.logger(TAG, "list went null");
			}

			public void fetchedWinnerList(WinnerList list) {
				winnerList=list;

				Utils.logger(TAG,"updatewidget called ");
				updateWidget();
			}	

			public void fetchedAppState(AppStateBean appState) {

				try{

					Utils.logger(TAG, "state = "+appState.getAppState()+" interval="+appState.getRefreshInterval());

					// Stored before any branch so updateWidgetUI and getNextWidgetUpdateTime see
					// the new state.
					appStateBean = appState;

					// States 3 and 4 render fixed text and need no nomination or winner data.
					if(appStateBean.getAppState() == 3 || appStateBean.getAppState() == 4)// red carpet or transition phase
					{
						Utils.logger(TAG,"updatewidget called ");
						updateWidget();
					}
					else
					{
						// The nomination load, and the winner load and render it leads to, run
						// only while catList is still null.
						if(catList == null)
						{
							Utils.logger(TAG, "loadNominationList called ");
							CacheManager.getInstance().loadNominationList(this);
						}
					}
				}
				catch( Exception e )
				{
					Utils.logger(TAG,"exception " +e.getMessage());
					e.printStackTrace();
				}
			}			

		};

		Utils.logger(TAG, "loadAppConfig called");
		CacheManager.getInstance().loadAppConfig(dataFetchAdapterNominee);
	}

	//return bean of category equal to given string
	public BallotCategoryBean loadCategoryBean(String selectedCategory) {
		// Matches by BallotCategoryBean's equals against a bean built from the category string; no
		// match returns null.
		BallotCategoryBean temp = new BallotCategoryBean(selectedCategory);
		int index = catList.indexOf(temp);
		BallotCategoryBean winnerCategory = null;
		if(!(index == -1)) {
			winnerCategory = catList.get(index);
		}
		return winnerCategory;
	}

	// return nominee bean from category bean
	public NomineeBean loadNominationBean(BallotCategoryBean catBean, String id) {
		// A null id picks a random nominee; otherwise it looks up the one equal to a bean built
		// from the id, returning null when none matches.
		List<NomineeBean> nominees = catBean.getNominees();
		int size = nominees.size();
		int dummyNumber =0 ;
		if(id== null)
		{
			// With an empty nominee list, nextInt(0) throws IllegalArgumentException.
			dummyNumber = new Random().nextInt(size);
		} else {
			NomineeBean compareNomineeBean = new NomineeBean(id);
			dummyNumber = nominees.indexOf(compareNomineeBean);
		}
		NomineeBean nBean = null;
		if(dummyNumber != -1) {
			nBean = nominees.get(dummyNumber);
		}
		return nBean;
	}

	// get image from url
	public Bitmap getBitmap(String url) {
		Bitmap bm = null;
		boolean clear = false;
		try {
			if(clear)
			{   
				bm.recycle();
				bm=null;
				clearAllResources();;
			}
			// Runs a blocking HTTP GET and decodes the body; the finally blocks close the stream
			// and shut down the client.
			HttpClient httpClient = new DefaultHttpClient();

			URI imageURI = new URI(url);

			HttpGet httpRequest = new HttpGet();
			httpRequest.setURI(imageURI);

			try {
				HttpResponse response = httpClient.execute(httpRequest);

				InputStream content = response.getEntity().getContent();
				try {
					bm = BitmapFactory.decodeStream(content);
				} finally {
					content.close();
				}
			} finally {
				httpClient.getConnectionManager().shutdown();
			}

		}
		catch (URISyntaxException e) {
			Log.e("ERROR", e.getMessage());
		} catch (ClientProtocolException e) {
			Log.e("ERROR", e.getMessage());
		} catch (IllegalStateException e) {
			Log.e("ERROR", e.getMessage());
		} catch (IOException e) {
			Log.e("ERROR", e.getMessage());
		}
		return bm;
	}

	/**
	 * Requests garbage collection to free memory.
	 */
	public void clearAllResources(){
		System.gc();
		Runtime.getRuntime().gc();
	}

	//get time of next widget update based on app state
	public int getNextWidgetUpdateTime() {
		if (appStateBean != null) {
			int appState = appStateBean.getAppState();
			if (appState < 3) {
				return 86400000;
			} else if (appState == 3) {
				return 3600000;
			} else if (appState == 5) {
				return 3600000;
			} else if (appState > 5) {
				return 86400000;
			}
		}
		// Reached for state 4 or when no state has been fetched.
		return 1800000;
	}
	
	/**
	 * Pushes a RemoteViews carrying only the progress bar visibility to every instance of this
	 * provider at once.
	 */
	public void setLoadingProgressBarVisibility(int visibility) {
		AppWidgetManager mwidgetManger = AppWidgetManager.getInstance(contextWidget);
		RemoteViews views = new RemoteViews(contextWidget.getPackageName(), R.layout.oscar_widget_layout);
	    ComponentName thisWidget = new ComponentName(contextWidget, OscarWidget.class);
	    
	    if(visibility == View.VISIBLE) {
	    	views.setViewVisibility(R.id.progressBar, View.VISIBLE);
	    }
	    else {
	    	views.setViewVisibility(R.id.progressBar, View.GONE);
	    }
	    mwidgetManger.updateAppWidget(thisWidget, views);

	}

}
