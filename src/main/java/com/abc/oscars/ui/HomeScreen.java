/*
 * Drives the home screen: it loads home data through CacheManagerImpl, then fills a countdown
 * panel, a set of tiles inside a sliding drawer and a looping background slideshow in a ViewPager.
 * onCreate must call getUiControls, init, bindListeners and requestData in that order, because
 * each step uses views or objects made by the one before it. The slideshow runs on
 * flipperUiHandler with the self-reposting flipperRunnable; opening the drawer, onPause and
 * onDestroy stop it, and closing the drawer, onResume and dialogCancel restart it. The static
 * instance field lets the static timer task and the static broadcast receiver reach this activity,
 * and it is cleared in onDestroy.
 */
package com.abc.oscars.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.abc.oscars.R;
import com.abc.oscars.data.CacheManagerImpl;
import com.abc.oscars.data.DataFetchAdapter;
import com.abc.oscars.data.bean.HomeDataBean;
import com.abc.oscars.data.bean.PhotoFlipperBean;
import com.abc.oscars.data.listeners.DialogCallBackListener;
import com.abc.oscars.data.listeners.FlipperOnClickListener;
import com.abc.oscars.ui.ad.MPAdManager;
import com.abc.oscars.ui.adapter.PhotoFlipperPagerAdapter;
import com.abc.oscars.ui.adapter.TileManager;
import com.abc.oscars.ui.controls.CustomSlidingDrawer;
import com.abc.oscars.ui.controls.CustomTransitionDrawable;
import com.abc.oscars.ui.controls.TilesLayout;
import com.abc.oscars.utils.ActivityLauncher;
import com.abc.oscars.utils.SetUpTicker;
import com.abc.oscars.utils.TrackingHelper;
import com.abc.oscars.utils.TrackingHelper.TrackType;
import com.abc.oscars.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IEvent;
import tv.freewheel.ad.interfaces.IEventListener;
import tv.freewheel.ad.interfaces.ISlot;

public class HomeScreen extends FragmentBaseActivity implements View.OnClickListener, IEventListener, DialogCallBackListener {

    /**
     * Set only when fetchedHomeScreenData gets a non-null bean, and before the countdown timer
     * starts, because every timer tick reads its countdown again.
     */
    private HomeDataBean homeBean;

    ImageView tuneUpLogo;

    private CustomSlidingDrawer drawer;

    private View drawerUpArrow;

    private View drawerDownArrow;

    private Handler flipperUiHandler;

    private ViewPager photosGallery;

    private PhotoFlipperPagerAdapter photosAdapter;

    /**
     * Maps slide index (pager position modulo slide count) to the ImageView shown for it. The same
     * map is passed to PhotoFlipperPagerAdapter, and it is read by onPageSelected and emptied by
     * clearImageList.
     */
    private HashMap<Integer, ImageView> imageList;

    SetUpTicker ticker;

    View countdownLayout;

    private TextView countdownText;

    TextView countdownDigit1, countdownDigit2, countdownDigit3;

    TextView countdownDigit1Unit, countdownDigit2Unit, countdownDigit3Unit;

    /**
     * Null until home data arrives and then one entry per background item. The slide click handler
     * and onPageSelected both take pager positions modulo its size.
     */
    private List<PhotoFlipperBean> bgPhotoBeanList;

    final static String DEBUG_TAG = HomeScreen.class.getSimpleName();

    // Millis
    private int SLIDESHOW_IMAGE_DURATION;

    /**
     * True when flipperRunnable changed the page and false after a user touch. onPageSelected
     * fades the image in only when it is true, and otherwise shows the plain bitmap.
     */
    public boolean mRunningSlideshow = true;

    /**
     * Length in milliseconds of the fade started by TransitionDrawable.startTransition in
     * onPageSelected.
     */
    private static final int FADE_IN_TIME = 800;

    /**
     * One receiver shared by every HomeScreen. It is registered in onResume, unregistered in
     * onPause, and reaches the live activity only through instance.
     */
    private static BroadcastReceiver receiver = new AppNotificationReceiver();

    private TilesLayout tilesLayout;

    private ScrollView tilesScrollView;

    /**
     * Set in onCreate and cleared in onDestroy. CountDownTimerTask and AppNotificationReceiver are
     * static classes and use this field to get at the views and the timer.
     */
    static HomeScreen instance;

    /**
     * Filled from the countdown in requestData and again on each timer tick. A null value makes
     * the tick show all zeros and stop the timer.
     */
    int[] ret;

    Timer timer;

    TimerTask task;

    /**
     * Chooses the countdown layout: "dd" shows days only, "hh:mm" shows hours and minutes. Each
     * tick lowercases it before comparing.
     */
    String format;

    /**
     * Set when the configuration changes while another activity is stacked above this one. The
     * next onResume then rearranges the tiles and clears the flag.
     */
    boolean rearrangeTilesRequried = false;

    private RelativeLayout slidingDrawerLayout;

    private RelativeLayout slidingDrawerContentLayout;

    private TileManager tileInstaller;

    private IAdContext adContext;

    /**
     * Moves the pager one position ahead with no smooth scroll and posts itself again. A single
     * post therefore keeps the slideshow going until removeCallbacks is called. The position keeps
     * growing, and readers reduce it modulo the slide count.
     */
    private Runnable flipperRunnable = new Runnable() {
        public void run() {
            mRunningSlideshow = true;
            photosGallery.setCurrentItem(photosGallery.getCurrentItem() + 1, false);
            flipperUiHandler.postDelayed(flipperRunnable, SLIDESHOW_IMAGE_DURATION);

        }
    };

    /**
     * Puts the tile scroll view back at the top after every layout pass of tilesLayout. The first
     * drawer open removes it and sets it to null, so later layouts keep the user's scroll
     * position.
     */
    ViewTreeObserver.OnGlobalLayoutListener scrollViewGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            Utils.logger("Tiles", "onGlobalLayout");
            tilesScrollView.setScrollY(0);
        }
    };

    Handler uiHandler;

    private static final int MY_ACITVITY_CODE = 72534;

    /**
     * Any message delivered to this handler calls updateFragment on the thread that created the
     * handler.
     */
    Handler updateTileHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            updateFragment();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isRestartMode comes from FragmentBaseActivity. When it is true, none of the setup below
        // runs and every field stays null.
        if (!isRestartMode) {
            setContentView(R.layout.home_screen_layout);
            instance = this;
            TrackingHelper.trackEvent(TrackType.TPage, "home:index");
            getUiControls(null);
            init();
            bindListeners();
            requestData();
        }

    }

    /**
     * Runs only for tablet layouts. Cached slide images and pager views are dropped so the slides
     * can be rebuilt at the new size, tile column width and drawer height are read again from
     * resources, and the tiles are rearranged now or on the next onResume.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getResources().getBoolean(R.bool.isTabletLayout)) {
            clearImageList(null);
            photosGallery.removeAllViews();
            final Point before = new Point(photosGallery.getMeasuredWidth(), photosGallery.getMeasuredHeight());
            // Waits 200 ms, then checks whether the pager has been measured again. If its size
            // still equals the old one, it waits once more. For example, if 1280x800 is still
            // reported after rotation, it retries at 400 ms and then resets the adapter whatever
            // the size is.
            uiHandler.postDelayed(new Runnable() {
                private boolean isRetry;

                @Override
                public void run() {
                    if (!isRetry && before.equals(photosGallery.getMeasuredWidth(), photosGallery.getMeasuredHeight())) {
                        isRetry = true;
                        uiHandler.postDelayed(this, 200);
                    } else {
                        int lastSelected = photosGallery.getCurrentItem();
                        // Setting the same adapter again makes the pager rebuild its pages, and
                        // the saved current item keeps the slideshow at the same slide.
                        photosGallery.setAdapter(photosAdapter);
                        photosGallery.setCurrentItem(lastSelected);
                    }
                }
            }, 200);

            tilesLayout.setColumnWidth((int) getResources().getDimension(R.dimen.tiles_layout_column_width));
            // More than one tracked activity means this screen is not on top, so the rearrangement
            // waits for onResume.
            if (Utils.activityLifeCycleHandler.getList().size() > 1) {
                rearrangeTilesRequried = true;
            } else {
                tileInstaller.rearrangeTiles(this);
            }
            drawer.setVisibleContentHeight((int) getResources().getDimension(R.dimen.drawer_visible_content));
        }
    }

    /**
     * Restarts the slideshow only while the drawer is closed and slides have loaded, so the
     * runnable never pages an empty pager. An open drawer is instead logged as the menu page view.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!drawer.isOpened()) {
            if (flipperUiHandler != null && bgPhotoBeanList != null && bgPhotoBeanList.size() > 0) {
                resetPhotoFlipper();
            }

        } else {
            TrackingHelper.trackEvent(TrackType.TPage, "home:menu-display");
        }
        if (photosAdapter != null) {
            photosAdapter.notifyDataSetChanged();
        }

        if (rearrangeTilesRequried) {
            tileInstaller.rearrangeTiles(this);
            rearrangeTilesRequried = false;
        }

        // Registers again on every resume, to match the unregister in onPause. Unregistering a
        // receiver that is not registered throws IllegalArgumentException.
        registerRecievers();
    }

    /**
     * Stops the pending slideshow advance and unregisters the receiver, to match onResume.
     */
    @Override
    protected void onPause() {
        if (flipperUiHandler != null) {
            flipperUiHandler.removeCallbacks(flipperRunnable);
        }
        unregisterReceiver(receiver);
        super.onPause();

    }

    /**
     * Releases views, bitmaps, timers, the ad context, tiles and the adapter. The countdown timer
     * is cancelled before instance is set to null, because its task reads instance on every run.
     */
    @Override
    protected void onDestroy() {
        if (tilesLayout != null) {
            // The listener may already have been removed when the drawer first opened. Removing it
            // again here leaves the observer as it is.
            tilesLayout.getViewTreeObserver().removeGlobalOnLayoutListener(scrollViewGlobalLayoutListener);
        }

        try {
            if (photosGallery != null) {
                photosGallery.setOnTouchListener(null);
                photosGallery.setOnClickListener(null);
                photosGallery.setOnPageChangeListener(null);
                photosGallery.setBackgroundDrawable(null);
            }
            photosGallery = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (tuneUpLogo != null) {
            tuneUpLogo.setImageBitmap(null);
            tuneUpLogo = null;
        }
        if (ticker != null) {
            ticker.stopTicking();
            ticker = null;
        }
        if (imageList != null) {
            clearImageList(null);
        }
        imageList = null;

        if (flipperUiHandler != null) {
            flipperUiHandler.removeCallbacks(flipperRunnable);
        }
        Utils.cancelTimerTask(timer, task);
        timer = null;
        task = null;
        // Hands the ad context fetched in init back to MPAdManager to be cleared.
        MPAdManager.getInstance().clear(adContext);
        adContext = null;

        if (drawer != null) {
            drawer.setOnDrawerCloseListener(null);
            drawer = null;
        }
        if (tileInstaller != null) {
            tileInstaller.removeTiles(this, true);
        }

        if (bgPhotoBeanList != null) {
            bgPhotoBeanList.clear();
            bgPhotoBeanList = null;
        }

        ImageView placeHolder = (ImageView) this.findViewById(R.id.place_holder_layout_image);
        if (placeHolder != null) {
            placeHolder.setImageBitmap(null);
            placeHolder.setBackgroundDrawable(null);
        }

        slidingDrawerLayout = null;
        slidingDrawerContentLayout = null;
        if (photosAdapter != null) {
            // Matches the registerComponentCallbacks call in init.
            this.unregisterComponentCallbacks(photosAdapter);
            photosAdapter.destroyAll();
        }
        photosAdapter = null;
        instance = null;
        countdownLayout = null;
        super.onDestroy();
        System.gc();
    }

    /**
     * Visits keys from size-1 down to 0, so only entries stored under those indexes are cleared.
     * Each one has its drawable cleared and is removed, except selectedView; a null selectedView
     * clears everything it visits. Example: with keys 0 to 2 and selectedView being the view at
     * key 1, keys 2 and 0 are removed.
     */
    private void clearImageList(ImageView selectedView) {
        for (int i = imageList.size() - 1; i >= 0; i--) {
            if (selectedView == null || selectedView != imageList.get(i)) {
                ImageView iv = imageList.get(i);
                Utils.clearDrawable(iv);
                imageList.remove(i);
            }
        }
    }

    /**
     * The first tick runs at once and later ones every 60000 ms. The task may then replace itself
     * with a different period.
     */
    private void startCountDownTimer() {

        timer = new Timer();
        task = new CountDownTimerTask(60000);
        timer.scheduleAtFixedRate(task, 0, 60000);

    }

    /**
     * Runs on the Timer's background thread and moves each tick onto the UI thread through
     * instance. interval holds the period this task was scheduled with, so a tick can tell whether
     * it needs to reschedule.
     */
    static class CountDownTimerTask extends TimerTask {

        long interval;

        public CountDownTimerTask(long interval) {
            this.interval = interval;
        }

        public void run() {
            instance.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    instance.ret = instance.homeBean.getCountdown().getAwardsCountDown();
                    if (instance.ret != null && instance.format != null) {

                        instance.format = instance.format.toLowerCase();

                        // Shows the countdown on the first valid tick. Digit groups 2 and 3 are
                        // made visible again each time, then hidden by the branch that matches the
                        // format.
                        if (instance.countdownLayout.getVisibility() == View.INVISIBLE) {
                            instance.countdownLayout.setVisibility(View.VISIBLE);
                        }
                        instance.findViewById(R.id.digit_2_layout).setVisibility(View.VISIBLE);
                        instance.findViewById(R.id.digit_3_layout).setVisibility(View.VISIBLE);

                        long newInterval = -1;
                        // The day count changes only at local midnight, so the next period is the
                        // time left until then. Example: at 22:30, cal is 00:00 tomorrow and
                        // millsLeft is 5,400,000 ms.
                        if (instance.format.equals("dd")) {

                            Calendar cal = Calendar.getInstance();
                            cal.add(Calendar.DATE, 1);
                            cal.set(Calendar.HOUR_OF_DAY, 00);
                            cal.set(Calendar.MINUTE, 00);
                            cal.set(Calendar.SECOND, 00);
                            cal.set(Calendar.MILLISECOND, 00);

                            long millsLeft = cal.getTimeInMillis() - System.currentTimeMillis();
                            newInterval = millsLeft;
                            // instance.ret:: {days, hours, mins}
                            instance.countdownDigit1.setText(String.valueOf(instance.ret[0]));
                            instance.countdownDigit1Unit.setText("DAYS");
                            instance.findViewById(R.id.digit_2_layout).setVisibility(View.GONE);
                            instance.findViewById(R.id.digit_3_layout).setVisibility(View.GONE);

                        } else if (instance.format.equals("hh:mm")) {

                            // Minutes change every minute, so the period stays 60000 ms. Example:
                            // ret {2, 5, 30} shows 53 HOURS and 30 MINUTES.
                            newInterval = 60000;

                            int hrs = instance.ret[1];

                            // Add days to hours by multiplying days with 24
                            hrs += (instance.ret[0] * 24);
                            instance.countdownDigit1.setText(String.valueOf(hrs));
                            instance.countdownDigit2.setText(String.valueOf(instance.ret[2]));
                            instance.countdownDigit1Unit.setText("HOURS");
                            instance.countdownDigit2Unit.setText("MINUTES");
                            instance.findViewById(R.id.digit_3_layout).setVisibility(View.GONE);

                        }
                        // A format other than the two above leaves newInterval at -1, so nothing
                        // is rescheduled and the digits keep their text. Otherwise a changed
                        // period replaces the timer, with that period as both delay and rate.
                        // Example: the first "dd" tick at 22:30 moves from 60000 to 5,400,000 ms;
                        // the tick at midnight finds about 86,400,000 and reschedules again.
                        if (interval != newInterval && newInterval > 0) {
                            instance.timer.cancel();
                            instance.task.cancel();
                            instance.task = null;
                            instance.timer = new Timer();
                            instance.task = new CountDownTimerTask(newInterval);
                            instance.timer.scheduleAtFixedRate(instance.task, newInterval, newInterval);
                        }

                    } else {
                        // Reached once the awards date has passed (or with no format). It shows zeros
                        // and cancels the timer.
                        instance.countdownDigit1.setText("00");
                        instance.countdownDigit2.setText("00");
                        instance.countdownDigit3.setText("00");
                        instance.countdownDigit1Unit.setText("HOURS");
                        instance.countdownDigit2Unit.setText("MINUTES");
                        instance.countdownDigit3Unit.setText("SECONDS");
                        // Nothing here restarts the countdown. Only the startCountDownTimer call
                        // in a later requestData callback starts it again.
                        instance.timer.cancel();

                    }
                }
            });

        }
    }

    /**
     * Back pressed while the drawer is open closes the drawer and consumes the key. Every other
     * case goes to the default handling.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result;
        if (keyCode == KeyEvent.KEYCODE_BACK && drawer.isOpened()) {
            drawer.animateToggle();
            result = true;
        } else {
            result = super.onKeyUp(keyCode, event);
        }
        return result;
    }

    /**
     * FreeWheel event callback. It looks up the ad slot by MPAdManager's custom id, and if there
     * is one, adds the slot's base view centred in the sponsor_logo layout, shows that layout and
     * plays the slot. Adding the view is posted to rootLayout so it happens on the UI thread.
     */
    @Override
    public void run(IEvent event) {
        ISlot nslot = adContext.getSlotByCustomId(MPAdManager.getInstance().getCustomId());
        if (nslot != null) {

            final LinearLayout rootLayout = (LinearLayout) findViewById(R.id.sponsor_logo);

            // Returns false, so each touch is only logged and still reaches the slot view.
            rootLayout.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    TrackingHelper.trackEvent(TrackType.TCustom, "home-sponsor-logo-tap");
                    return false;
                }
            });

            TrackingHelper.trackEvent(TrackType.TCustom, "home-sponsor-logo");
            rootLayout.post(new Runnable() {

                @Override
                public void run() {
                    RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    p.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    rootLayout.addView(nslot.getBase(), p);
                    rootLayout.setVisibility(View.VISIBLE);
                    nslot.play();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        default:
            break;
        }
    }

    /**
     * The parameter is not used. This must run after setContentView and before init and
     * bindListeners, because both read the fields set here.
     */
    @Override
    public void getUiControls(View view) {
        tuneUpLogo = (ImageView) findViewById(R.id.tuneup_logo);
        drawer = (CustomSlidingDrawer) findViewById(R.id.sliding_drawer);
        drawerUpArrow = findViewById(R.id.up_arrow);
        drawerDownArrow = findViewById(R.id.down_arrow);
        photosGallery = (ViewPager) findViewById(R.id.photos_flipper);

        countdownLayout = findViewById(R.id.countdown_layout_parent);
        countdownText = (TextView) findViewById(R.id.award_count_down_txt);

        countdownDigit1 = (TextView) findViewById(R.id.digit_1);
        countdownDigit2 = (TextView) findViewById(R.id.digit_2);
        countdownDigit3 = (TextView) findViewById(R.id.digit_3);

        countdownDigit1Unit = (TextView) findViewById(R.id.digit_1_unit);
        countdownDigit2Unit = (TextView) findViewById(R.id.digit_2_unit);
        countdownDigit3Unit = (TextView) findViewById(R.id.digit_3_unit);

        tilesLayout = (TilesLayout) findViewById(R.id.tile_layout);
        tilesLayout.setColumnWidth(Utils.getDimension(this, R.dimen.tiles_layout_column_width));

        slidingDrawerLayout = (RelativeLayout) findViewById(R.id.sliding_drawer_layout);
        slidingDrawerContentLayout = (RelativeLayout) findViewById(R.id.content);
        tilesScrollView = (ScrollView) findViewById(R.id.scroll_view);
    }

    /**
     * Listens for the single app-state action that AppNotificationReceiver checks for.
     */
    void registerRecievers() {

        IntentFilter filter = new IntentFilter();

        filter.addAction("com.mportal.oscars.data.ACTION.APP.STATE.CHANGED");
        registerReceiver(receiver, filter);
    }

    /**
     * Builds the non-view state: config for the "home" feature, a progress dialog that requestData
     * dismisses on success, the ticker, the ad request and the pager adapter. The adapter shares
     * imageList and photosGallery with this activity.
     */
    @Override
    public void init() {
        JSONObject featureJson = Utils.getAppConfig().getFeature("home");
        setFeature(featureJson);
        Utils.showProgressDialog(this, "Fetching Homescreen Data...");

        ticker = new SetUpTicker(this);
        imageList = new HashMap<Integer, ImageView>();
        uiHandler = new Handler();
        updateSupportedFeatures(this, getId());
        Utils.updateTuneUpInfoLogo(this, tuneUpLogo);
        adContext = MPAdManager.getInstance().fetchAd(this, featureJson);
        photosAdapter = new PhotoFlipperPagerAdapter(getApplicationContext(), getFragmentManager(), imageList, photosGallery, true);
        photosAdapter.setFocusNeedded(true);
        photosAdapter.setOnClickListener(new FlipperOnClickListener() {
            @Override
            public void onClick() {
                // The pager's positions run on past the list, so the slide on screen is the position modulo its size.
                PhotoFlipperBean slide = bgPhotoBeanList.get(photosGallery.getCurrentItem() % bgPhotoBeanList.size());
                // Opens the module that the current slide's link points to, with this activity as
                // the dialog callback.
                ActivityLauncher.lauchModule(HomeScreen.this, slide.getLink(), HomeScreen.this);
            }
        });
        photosGallery.setAdapter(photosAdapter);
        flipperUiHandler = new Handler();
        // Lets the adapter receive component callbacks until onDestroy unregisters it.
        registerComponentCallbacks(photosAdapter);

        // bindListeners has not run yet, so this open and close fires none of the drawer
        // listeners.
        drawer.open();
        drawer.close();
    }

    /**
     * Removing before posting keeps at most one advance pending, so repeated calls from touches,
     * resume or drawer close only restart the wait. SLIDESHOW_IMAGE_DURATION is 0 until the
     * pager's first layout after data arrives sets it.
     */
    public void resetPhotoFlipper() {
        if (flipperUiHandler != null) {
            flipperUiHandler.removeCallbacks(flipperRunnable);
            flipperUiHandler.postDelayed(flipperRunnable, SLIDESHOW_IMAGE_DURATION);
        }
    }

    @Override
    public void bindListeners() {

        // Consumes every touch on the drawer content while the drawer is open, and lets touches
        // through while it is closed.
        findViewById(R.id.content).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return drawer.isOpened();
            }
        });

        // With the drawer closed, a touch marks the slideshow as user-driven and restarts the full
        // wait before the next automatic advance. It returns false so the pager still handles the
        // swipe. With the drawer open it returns true, so the pager does not scroll behind the
        // drawer.
        photosGallery.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                boolean result = false;

                if (!drawer.isOpened()) {
                    mRunningSlideshow = false;
                    resetPhotoFlipper();
                    result = false;
                } else {
                    result = true;

                }

                return result;
            }
        });

        photosGallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Turns the endless pager position into a slide index (5 slides, position 12 gives
            // index 2) and wraps the cached image's drawable in a transition. An automatic advance
            // fades it in over FADE_IN_TIME; a user-driven change shows the bitmap with no fade.
            @Override
            public void onPageSelected(int pos) {
                pos = pos % bgPhotoBeanList.size();

                final ImageView imageView = imageList.get(pos);
                TransitionDrawable td = null;
                BitmapDrawable bd = null;
                if (imageView != null) {
                    if (imageView.getDrawable() instanceof TransitionDrawable) {
                        td = (TransitionDrawable) imageView.getDrawable();
                    } else {
                        if (imageView.getDrawable() instanceof BitmapDrawable) {
                            bd = (BitmapDrawable) imageView.getDrawable();
                        }
                    }

                    if (td == null) {
                        if (bd != null) {
                            td = new CustomTransitionDrawable(bd);
                        } else {
                            if (imageView.getDrawable() != null) {
                                td = new CustomTransitionDrawable(imageView.getDrawable());
                            }
                        }

                    }
                    if (mRunningSlideshow) {
                        // Start the image transition.
                        if (td == null && imageView.getDrawable() != null) {
                            // A plain TransitionDrawable is built only when no
                            // CustomTransitionDrawable could be made. Its layer 0 is transparent
                            // and layer 1 is the image.
                            td = new TransitionDrawable(new Drawable[]{new ColorDrawable(Color.TRANSPARENT), imageView.getDrawable()});
                        }
                        imageView.setImageDrawable(td);
                        if (td != null) {
                            td.startTransition(FADE_IN_TIME);
                        }
                    } else {
                        if (bd == null && imageView.getDrawable() != null) {
                            // The drawable is a TransitionDrawable here, and its layer 1 is taken
                            // as the bitmap to show directly.
                            bd = (BitmapDrawable) ((TransitionDrawable) imageView.getDrawable()).getDrawable(1);
                        }
                        imageView.setImageDrawable(bd);
                    }

                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        // The first open removes the scroll-reset listener for good. Every open swaps the arrows,
        // darkens both backgrounds, stops the slideshow and scrolls the tiles to the top.
        drawer.setOnDrawerOpenListener(new CustomSlidingDrawer.OnDrawerOpenListener() {

            public void onDrawerOpened() {
                TrackingHelper.trackEvent(TrackType.TPage, "home:menu-display");
                if (scrollViewGlobalLayoutListener != null) {
                    if ((tilesLayout.getViewTreeObserver().isAlive())) {
                        tilesLayout.getViewTreeObserver().removeGlobalOnLayoutListener(scrollViewGlobalLayoutListener);
                        scrollViewGlobalLayoutListener = null;
                    }

                }
                drawerUpArrow.setVisibility(View.GONE);
                drawerDownArrow.setVisibility(View.VISIBLE);
                drawer.requestLayout();
                slidingDrawerLayout.setBackgroundResource(R.color.blacktransparent);
                slidingDrawerContentLayout.setBackgroundResource(R.color.blacktransparent);
                flipperUiHandler.removeCallbacks(flipperRunnable);
                tilesScrollView.setScrollY(0);

            }
        });
        // Restores the arrows and slider backgrounds, scrolls the tiles to the top and starts the
        // slideshow wait again.
        drawer.setOnDrawerCloseListener(new CustomSlidingDrawer.OnDrawerCloseListener() {

            public void onDrawerClosed() {
                TrackingHelper.trackEvent(TrackType.TPage, "home:index");
                drawerUpArrow.setVisibility(View.VISIBLE);
                drawerDownArrow.setVisibility(View.GONE);
                drawer.requestLayout();
                slidingDrawerLayout.setBackgroundResource(R.drawable.home_slider_bg);
                slidingDrawerContentLayout.setBackgroundResource(R.drawable.home_slider_bg_content);
                tilesScrollView.setScrollY(0);
                resetPhotoFlipper();

            }
        });
    }

    /**
     * Loads asynchronously. A null bean shows one of two errors, depending on whether a network is
     * available. Otherwise the UI work is moved onto the main thread: countdown, tiles, then the
     * slide list, which reaches the adapter only after the pager's next layout.
     */
    @Override
    public void requestData() {

        CacheManagerImpl.getInstance().loadHomeScreenData(new DataFetchAdapter() {

            @Override
            public void fetchedHomeScreenData(final HomeDataBean bean) {
                if (bean == null) {
                    if (Utils.isNetworkAvailable(HomeScreen.this)) {
                        Utils.displayMessage(HomeScreen.this, getString(R.string.unable_to_process));
                    } else {
                        Utils.displayConnectionError(HomeScreen.this);
                    }
                } else {
                    HomeScreen.this.homeBean = bean;

                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            ret = HomeScreen.this.homeBean.getCountdown().getAwardsCountDown();
                            format = HomeScreen.this.homeBean.getCountdown().getFormat();
                            startCountDownTimer();
                            countdownText.setText(bean.getCountdown().getText().trim());
                            countdownText.setTypeface(Utils.getNeutraface2Text_Light());
                            Utils.dismissSpinnerDialog();
                            tileInstaller = new TileManager(getApplicationContext(), tilesLayout, bean);
                            tileInstaller.setDialogListener(HomeScreen.this);
                            tileInstaller.installTiles(HomeScreen.this);

                            bgPhotoBeanList = new ArrayList<PhotoFlipperBean>();
                            // Copies each background item into a PhotoFlipperBean. The item's
                            // description is used for both text and description.
                            Iterator<HomeDataBean.Backgrounds.Item> iterator = bean.getBackgrounds().getItem().listIterator();

                            while (iterator.hasNext()) {
                                PhotoFlipperBean bean = new PhotoFlipperBean();
                                HomeDataBean.Backgrounds.Item item = iterator.next();
                                bean.setImagePath(item.getImage());
                                bean.setText(item.getDescription());
                                bean.setTitle(item.getTitle());
                                bean.setLink(item.getLink());
                                bean.setDescription(item.getDescription());
                                item.getType().equalsIgnoreCase(TileManager.tileTypes[4]);
                                bgPhotoBeanList.add(bean);
                            }

                            // Removes itself first so it runs only once. The adapter gets the list
                            // once the pager has been laid out, and the slideshow starts with the
                            // refresh interval from the data.
                            photosGallery.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    photosGallery.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                    photosAdapter.updateList(bgPhotoBeanList);

                                    // Millis
                                    int refreshInterval = bean.getBackgrounds().getRefresh_interval() * 1000;
                                    // A refresh_interval of 6 gives 6000 ms between automatic page
                                    // advances.
                                    SLIDESHOW_IMAGE_DURATION = refreshInterval;
                                    resetPhotoFlipper();
                                    photosGallery.setBackgroundDrawable(null);
                                }
                            });
                            // Adds the scroll-reset listener only when the tiles layout's observer
                            // is still alive.
                            if (tilesLayout.getViewTreeObserver().isAlive()) {
                                tilesLayout.getViewTreeObserver().addOnGlobalLayoutListener(scrollViewGlobalLayoutListener);
                            }

                        }
                    });
                }
            }
        });
    }

    public void updateFragment() {

    }

    @Override
    public void dialogOk() {

    }

    /**
     * Called when a dialog raised by the tiles is cancelled. The slideshow starts again only if
     * the drawer is closed.
     */
    @Override
    public void dialogCancel() {
        if (!drawer.isOpened()) {
            resetPhotoFlipper();
        }
    }

    /**
     * Static, so it reaches the activity only through instance, which is set while the receiver is
     * registered between onResume and onPause. For the app-state action it updates the ticker. A
     * state of 9 opens the sunset screen; any other state refreshes the logo and supported
     * features.
     */
    static class AppNotificationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            final String action = intent.getAction();

            // Broadcasts arrive on the main thread, and this posts the work onto instance's UI
            // thread.
            instance.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    if (action.equals("com.mportal.oscars.data.ACTION.APP.STATE.CHANGED")) {
                        instance.ticker.updateTickerVisibility();
                        if (Utils.getAppState().getAppState() == 9) {
                            Utils.showSunSetScreen(instance);
                        } else {
                            Utils.updateTuneUpInfoLogo(instance, instance.tuneUpLogo);
                            instance.updateSupportedFeatures(instance, instance.getId());
                        }
                    }
                }
            });
            System.out.println(action);
        }

    }
}
