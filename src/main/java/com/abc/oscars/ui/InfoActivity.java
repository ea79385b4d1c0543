/*
 * Hosts an info screen whose ViewPager holds a help page; the feedback label is hidden and the
 * adapter reports a single page. onCreate shows a progress spinner and finds the views, then init
 * and bindListeners set up the ticker, the version label and an app-state receiver, which onResume
 * registers and onPause unregisters. requestData asks CacheManager for FAQ topics. Its callback
 * stores them in infohelpTopicsList, refreshes the help fragment the adapter created if that
 * fragment is attached, and dismisses the spinner. Page selection and changePage share
 * selectedPage to colour the active tab label white and the other gray.
 */
package com.abc.oscars.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.abc.oscars.R;
import com.abc.oscars.data.CacheManager;
import com.abc.oscars.data.DataFetchAdapter;
import com.abc.oscars.data.bean.HelpTopicsBean;
import com.abc.oscars.ui.fragments.BaseFragment;
import com.abc.oscars.ui.fragments.InfoFeedbackFragment;
import com.abc.oscars.ui.fragments.InfoHelpFragment;
import com.abc.oscars.utils.SetUpTicker;
import com.abc.oscars.utils.TrackingHelper;
import com.abc.oscars.utils.Utils;

import java.util.List;

public class InfoActivity extends FragmentBaseActivity implements
        ViewPager.OnPageChangeListener {

    private ViewPager viewPager;

    private static final String TAG = InfoActivity.class.getName();

    /**
     * Page count returned by InfoPagerAdapter.getCount, so the pager asks only for position 0 and
     * builds only the help fragment.
     */
    private static final int NUM_OF_TAB = 1;

    private static final int NUM_OF_TAB2 = 2;

    private TextView help;

    private TextView feedback;

    /**
     * Index of the page treated as active, 0 for help and 1 for feedback; onPageSelected sets it
     * and changePage toggles it.
     */
    private int selectedPage = 0;

    InfoPagerAdapter pagerAdapter;

    Handler handler;

    /**
     * Reassigned by InfoPagerAdapter.getItem each time it builds the help page, so the fetch
     * callback refreshes whichever instance is current.
     */
    InfoHelpFragment infoHelpfragment;

    /**
     * FAQ topics from the last successful fetch, assigned on the UI thread inside the handler post
     * in requestData.
     */
    public List<HelpTopicsBean> infohelpTopicsList;

    private DisplayMetrics displayMetrics;

    InfoFeedbackFragment infoFeedbackFragment;

    private ImageView tuneUpLogo;

    BroadcastReceiver receiver;

    SetUpTicker ticker;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isRestartMode comes from the base class; when it is set, the layout, the spinner and
        // every listener setup are skipped, so the view fields stay null.
        if (isRestartMode) {
            return;
        }
        setContentView(R.layout.activity_info);
        // The spinner opened here is closed by the FAQ fetch callback in requestData or by the
        // connection-error dialog's button.
        Utils.showProgressDialog(this,
                "Fetching Info Data...");
        // Views must be looked up before init and bindListeners, which dereference help, feedback
        // and tuneUpLogo.
        getUiControls(null);
        init();
        bindListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.mportal.oscars.data.ACTION.APP.STATE.CHANGED");
        // Pairs with the unregister in onPause, so broadcasts arrive only while the activity is in
        // the foreground; the receiver object itself is built once in bindListeners during
        // onCreate.
        registerReceiver(receiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(receiver);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_info, menu);
        return true;
    }

    @Override
    public void getUiControls(View view) {
        viewPager = (ViewPager) findViewById(R.id.pager);
        // The adapter is attached before bindListeners adds the page-change listener.
        pagerAdapter = new InfoPagerAdapter(getFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        help = (TextView) findViewById(R.id.help);
        feedback = (TextView) findViewById(R.id.feedback);
        tuneUpLogo = (ImageView) findViewById(R.id.tuneup_logo);
        displayMetrics = getResources().getDisplayMetrics();
        // onCreate already runs on the UI thread, so this runnable executes at once rather than
        // being queued.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateSupportedFeatures(InfoActivity.this, null);
            }
        });
    }

    @Override
    public void init() {
        ticker = new SetUpTicker(this);
        Utils.updateTuneUpInfoLogo(this, tuneUpLogo);
        TrackingHelper.trackEvent(TrackingHelper.TrackType.TPage, "info:help");
        // Created on the UI thread, so runnables the fetch callback posts to it also run there.
        handler = new Handler();
        // Hidden to match the single page the adapter exposes.
        feedback.setVisibility(View.GONE);
        StringBuilder builder = new StringBuilder();
        builder.append(help.getText());
        // A throwaway TextView that is never added to the layout; it holds the version only so the
        // text can be read back.
        TextView version = new TextView(this);
        version.setText(Utils.getAppVersion());
        // The label becomes its existing text followed by two spaces and "(v" + version + ")".
        builder.append("  (v" + version.getText() + ")");
        help.setText(builder.toString());

        help.setTextColor(getResources().getColor(R.color.white));
    }

    @Override
    public void bindListeners() {
        // Label clicks and the page-change listener are set only for tablet layouts; on phones
        // onPageSelected is never attached, so label colours change only through changePage.
        if (getResources().getBoolean(R.bool.isTabletLayout)) {
            if (help != null) {
                help.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                });
                help.setTextColor(getResources().getColor(R.color.white));
            }
            if (feedback != null) {
                feedback.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                });
            }

            viewPager.setOnPageChangeListener(this);
        }

        // Built once here so that the same instance is registered and unregistered on every
        // resume/pause cycle.
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                final String action = intent.getAction();
                // The work moves to the UI thread because every branch updates views.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (action.equals("com.mportal.oscars.data.ACTION.APP.STATE.CHANGED")) {
                            // state 9: the app has been sunsetted
                            if(Utils.getAppState().getAppState() == 9)
                            {
                                Utils.showSunSetScreen(InfoActivity.this);
                            }
                            else
                            {
                                // Any other app state refreshes the logo and the supported
                                // features in place.
                                Utils.updateTuneUpInfoLogo(InfoActivity.this,
                                        tuneUpLogo);
                                updateSupportedFeatures(InfoActivity.this, null);
                            }


                        }

                    }
                });

                System.out.println(action);

            }
        };
    }

    /**
     * Recolours the labels when the tapped label is not the active one, then flips selectedPage
     * and moves the pager to that index.
     */
    public void changePage(View view) {
        switch (view.getId()) {

            case R.id.help:
                if (selectedPage != 0) {

                    help.setTextColor(getResources().getColor(R.color.white));
                    feedback.setTextColor(getResources().getColor(R.color.gray));
                }

                break;

            case R.id.feedback:
                if (selectedPage != 1) {

                    help.setTextColor(getResources().getColor(R.color.gray));
                    feedback.setTextColor(getResources().getColor(R.color.white));
                }

                break;

            default:
                break;
        }

        // The flip does not depend on which label was tapped: 0 becomes 1, 1 becomes 0, and any
        // other value is decremented.
        selectedPage = selectedPage == 0 ? selectedPage + 1 : selectedPage - 1;
        viewPager.setCurrentItem(selectedPage);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Recording the position keeps the toggle in changePage in step with swipes.
        selectedPage = position;
        switch (position) {

            case 0:
                help.setTextColor(getResources().getColor(R.color.white));
                feedback.setTextColor(getResources().getColor(R.color.gray));
                break;

            case 1:
                help.setTextColor(getResources().getColor(R.color.gray));
                feedback.setTextColor(getResources().getColor(R.color.white));

                break;
            default:
                break;
        }
    }

    /**
     * State-saving pager adapter: the pager may destroy and rebuild fragments, and getItem runs
     * again each time one is rebuilt.
     */
    public class InfoPagerAdapter extends FragmentStatePagerAdapter {

        public InfoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions other than 0 and 1 return null.
            BaseFragment basefragment = null;
            if (position == 0) {
                // The chained assignment stores the new fragment in the activity field and also
                // returns it to the pager.
                basefragment = infoHelpfragment = new InfoHelpFragment();
            } else if (position == 1) {
                basefragment = infoFeedbackFragment = new InfoFeedbackFragment();
            }
            return basefragment;
        }

        @Override
        public int getCount() {
            return NUM_OF_TAB;
        }

    }

    @Override
    public void requestData() {
        // Only the FAQ callback is overridden; the listener below closes both the error dialog and
        // the progress spinner.
        DataFetchAdapter dataFetcher = new DataFetchAdapter() {
            private DialogInterface.OnClickListener connectionError = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Utils.dismissSpinnerDialog();

                }
            };

            @Override
            public void fetchedFrequentlyAskedQuestions(
                    final List<HelpTopicsBean> list) {

                // A null list means the fetch failed. With a network available, a generic message
                // is shown; otherwise a connection-error dialog appears whose button dismisses the
                // spinner.
                if (list == null) {

                    if (Utils.isNetworkAvailable(InfoActivity.this)) {
                        Utils.displayMessage(InfoActivity.this,
                                getString(R.string.unable_to_process));
                    } else {
                        Utils.displayConnectionError(InfoActivity.this,
                                connectionError);
                    }
                } else if (handler != null) {
                    // A zero delay still queues the update behind the current UI-thread message;
                    // handler becomes null in onDestroy, so results that arrive afterwards skip
                    // the post.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (list != null) {

                                infohelpTopicsList = list;
                                // The fragment is refreshed only while it is attached to an
                                // activity; the list is kept on the activity either way.
                                if (infoHelpfragment != null
                                    && infoHelpfragment.getActivity() != null) {
                                    infoHelpfragment.updateFragment();
                                }

                                Utils.dismissSpinnerDialog();
                            } else {
                                Utils.dismissSpinnerDialog();
                                Utils.displayConnectionError(InfoActivity.this);
                            }
                        }
                    }, 0);
                }

            }
        };
        CacheManager.getInstance().loadFrequentlyAskedQuestions(dataFetcher);
    }

    @Override
    public void updateFragment() {

    }

    @Override
    protected void onDestroy() {
        // Listeners are detached and fields nulled so the destroyed activity's views, fragments
        // and data are no longer referenced; any exception is swallowed so that super.onDestroy
        // still runs.
        try {

            if (ticker != null)
                ticker.stopTicking();
            if (viewPager != null)
                viewPager.setOnPageChangeListener(null);
            if(help != null)
                help.setOnClickListener(null);
            if(feedback != null)
                feedback.setOnClickListener(null);
            if(tuneUpLogo != null)
            {
                tuneUpLogo.setImageBitmap(null);
                tuneUpLogo = null;
            }
            ticker = null;
            viewPager = null;
            help = null;
            pagerAdapter = null;
            feedback = null;
            handler = null;
            infoHelpfragment = null;
            infoFeedbackFragment = null;
            infohelpTopicsList = null;
            displayMetrics = null;
        } catch (Exception e) {
        }

        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Tablet only. Both orientations apply the same padding: half the pixel width plus 20,
        // e.g. width 1280 gives 1280/2+20 = 660.
        if (getResources().getBoolean(R.bool.isTabletLayout)) {
            // displayMetrics was captured in getUiControls and is null after onDestroy; the two
            // padded parents must be RelativeLayouts in the layout, or the casts fail.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                ((RelativeLayout) findViewById(R.id.help_text_parent))
                        .setPadding(
                                0,
                                0,
                                (displayMetrics.widthPixels / 2) + 20,
                                0);
                ((RelativeLayout) findViewById(R.id.feedback_text_parent))
                        .setPadding(
                                (displayMetrics.widthPixels / 2) + 20,
                                0, 0, 0);
            } else {
                ((RelativeLayout) findViewById(R.id.help_text_parent))
                        .setPadding(
                                0,
                                0,
                                (displayMetrics.widthPixels / 2) + 20,
                                0);
                ((RelativeLayout) findViewById(R.id.feedback_text_parent))
                        .setPadding(
                                (displayMetrics.widthPixels / 2) + 20,
                                0, 0, 0);
            }
        }
    }

}
