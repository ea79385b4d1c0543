/*
 * Shows the user's ballot: a category list beside a matching nominee list, a score line, a
 * countdown to ballot lock, and login, share, invite and public-play controls. onCreateView finds
 * the views, builds both adapters and binds listeners in that order. The host MyPicksActivity then
 * drives refreshes through updateFragment, updateSelection, setWinnerList and the LoginListener
 * callbacks. Picks live in Utils.picks and the time left before lock lives in the activity's
 * ballotLockDiff, both shared with other code. A java.util.Timer counts that time down once a
 * minute and locks the ballot once it reaches zero or below, while CacheManagerImpl's login state
 * decides whether the social controls are greyed out.
 */
package com.abc.oscars.ui.fragments;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.abc.oscars.R;
import com.abc.oscars.data.CacheManagerImpl;
import com.abc.oscars.data.bean.BallotCategoryBean;
import com.abc.oscars.data.bean.NomineeBean;
import com.abc.oscars.data.bean.WinnerList;
import com.abc.oscars.data.listeners.LoginListener;
import com.abc.oscars.imagedownload.ImageDownloader;
import com.abc.oscars.ui.MyPicksActivity;
import com.abc.oscars.ui.Switcher;
import com.abc.oscars.ui.adapter.MyPicksNomineeGridAdapter;
import com.abc.oscars.ui.adapter.MyPicksNomineeListAdapter;
import com.abc.oscars.ui.adapter.MyPicksSelectionListAdapter;
import com.abc.oscars.utils.Utils;
import com.facebook.android.Facebook;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

public class MyPicksFragment extends BaseFragment implements View.OnClickListener,
		MyPicksNomineeGridAdapter.SaveMyPickListener, LoginListener {

	public static String TAG = MyPicksFragment.class.getSimpleName();

	private ListView nomineeList;
	private MyPicksNomineeListAdapter nomineeListAdapter;
	private ImageDownloader imageDownloader;
	public ListView selectionList;
	private MyPicksSelectionListAdapter selectionListAdapter;
	private WinnerList winnerList;

	/**
	 * Used both as the timer period and as the amount taken off ballotLockDiff on each tick, so
	 * the two stay equal: 60000 ms is one minute of real time per tick.
	 */
	public static long TIMER_RESCHEDULE_INTERVAL = 60 * 1000;
	private List<BallotCategoryBean> nominationCategoryList;

	private View arrowDown;
	private TextView play_with_frnds_txt;
	private TextView selections;
	private TextView countdownDigit1;
	private TextView countdownDigit1Unit;
	private TextView countdownDigit2;
	private TextView countdownDigit2Unit;
	private View countdownTime;
	private View countdownLayout;
	private ImageView nomineeImage;
	private TextView shareBallotTxt;
	private ImageView shareBallotImg;
	private View inviteBallotTxt;
	private View inviteBallotImg;
	/**
	 * Shared by startCountDownTimer, onConfigurationChanged, onDestroy and the tick itself, which
	 * each cancel or replace it.
	 */
	private Timer timer;
	private TimerTask task1;
	private View loginButton;
	private RelativeLayout facebookLoginLayout;
	private View userInfoLayout;
	private Switcher publicSwitch;
	private View playWithFrinedsLayout;
	/**
	 * Key stored in Utils.picks next to the real category picks; updateScore leaves it out of the
	 * counts.
	 */
	public static String IS_PUBLIC = "ispublic";
	private TextView ballotLockedTxt;
	private ImageView ballotLockedImage;
	private TextView userName;
	private ImageView userProfilePic;
	private ImageView playWithFriendsLayoutGreyOut;
	private ImageView shareInviteLayoutGreyOut;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null root ignores the container's layout params; the fragment manager
		// attaches the returned view itself.
		View view = inflater.inflate(R.layout.my_picks_fragment_content, null,
				false);
		// Order matters: init needs nomineeList and the text views already found, and
		// bindListeners needs the views found here.
		getUiControls(view);
		init();
		bindListeners();

		return view;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only stops the countdown; it is restarted only through init or startCountDownTimer.
		Utils.cancelTimerTask(timer, task1);

	}

	@Override
	public void getUiControls(View view) {
		play_with_frnds_txt = (TextView) view
				.findViewById(R.id.play_with_frnds_txt);
		selectionList = (ListView) view.findViewById(R.id.selection_list);
		nomineeList = (ListView) view.findViewById(R.id.nominee_list);
		loginButton = view.findViewById(R.id.login_button);
		userInfoLayout = view.findViewById(R.id.user_info_layout);
		userProfilePic = (ImageView) view.findViewById(R.id.user_image);
		userName = (TextView) view.findViewById(R.id.user_name);
		publicSwitch = (Switcher) view.findViewById(R.id.publicSwitch);
		arrowDown = (View) view.findViewById(R.id.arrow_down);
		shareBallotImg = (ImageView) view.findViewById(R.id.share_ballot_img);
		shareBallotTxt = (TextView) view.findViewById(R.id.share_ballot_txt);
		inviteBallotImg = (View) view.findViewById(R.id.invite_ballot_img);
		inviteBallotTxt = (View) view.findViewById(R.id.invite_ballot_txt);
		playWithFrinedsLayout = view
				.findViewById(R.id.play_with_frnds_layout);
		selections = (TextView) view.findViewById(R.id.my_score);
		facebookLoginLayout = (RelativeLayout) view.findViewById(R.id.facebook_login_layout);
		countdownTime = view.findViewById(R.id.countdown_time);
		countdownLayout = view.findViewById(R.id.countdown_layout);
		countdownDigit1 = (TextView) view.findViewById(R.id.digit_1);
		countdownDigit2 = (TextView) view.findViewById(R.id.digit_2);
		countdownDigit1Unit = (TextView) view.findViewById(R.id.digit_1_unit);
		countdownDigit2Unit = (TextView) view.findViewById(R.id.digit_2_unit);
		ballotLockedImage = (ImageView) view.findViewById(R.id.ballot_locked);
		ballotLockedTxt = (TextView) view.findViewById(R.id.ballot_lock_txt);
		// A view found here may be null when the inflated layout variant lacks it, which is why
		// most later uses check for null first.
		view.findViewById(R.id.digit_3_layout).setVisibility(View.GONE);
		playWithFriendsLayoutGreyOut = (ImageView)view.findViewById(R.id.play_with_frnds_layout_overlay);
		shareInviteLayoutGreyOut = (ImageView)view.findViewById(R.id.share_ballot_img_overlay);
		// Must be assigned before loginInToAccount below, which downloads the profile picture
		// through it.
		imageDownloader = ImageDownloader.getInstance(getActivity()
				.getApplicationContext());
		
		if(CacheManagerImpl.getInstance().isLoggedInFB()){
			loginInToAccount();
		}
	}
	
	public void setOrientationChanged(){
		if(nomineeListAdapter!=null){
			nomineeListAdapter.setOrientationChanged();
		}
	}

	/**
	 * The orientation is handed straight to the adapter, which lays out its rows for it.
	 */
	public void updateNomineeListAdapter(int orientation) {
		if (nomineeListAdapter != null) {
			nomineeListAdapter.updateAdapterUi(orientation);
		}
	}

	public void init() {

		if (selections != null) {
			selections.setTypeface(Utils.getPalatino_Bold_Italic());
		}
		if (inviteBallotTxt != null) {
			((TextView) inviteBallotTxt)
					.setTypeface(Utils.getNeutraface2Text_Bold());
		}

		if (shareBallotTxt != null) {
			shareBallotTxt.setTypeface(Utils.getNeutraface2Text_Bold());
			play_with_frnds_txt.setTypeface(Utils.getNeutraface2Text_Bold());
		}

		if (userName != null) {
			userName.setTypeface(Utils.getNeutraface2Text_Book());
		}

		// Both adapters start from nominationCategoryList, which is null on the first call and is
		// filled in later by updateWholeFragment.
		if (selectionList != null) {
			selectionListAdapter = new MyPicksSelectionListAdapter(
					getActivity(), nominationCategoryList);

			selectionList.setAdapter(selectionListAdapter);
		}

		// The old adapter is unregistered before it is replaced, so the activity stops sending
		// component callbacks to an adapter no longer on screen.
		if (nomineeListAdapter != null) {
			getActivity().unregisterComponentCallbacks(nomineeListAdapter);
		}
		nomineeListAdapter = new MyPicksNomineeListAdapter(getActivity(),
				nominationCategoryList);
		nomineeListAdapter.setSaveMyPickListener(this);

		nomineeList.setAdapter(nomineeListAdapter);

		// Registering requires the adapter to be a ComponentCallbacks; it then receives the
		// activity's configuration and memory callbacks.
		getActivity().registerComponentCallbacks(nomineeListAdapter);

		if(playWithFriendsLayoutGreyOut!=null){
			playWithFriendsLayoutGreyOut.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				
				@Override
				public void onGlobalLayout() {
					// Removed on its first call so the overlay choice and the welcome tooltip
					// happen once, after the first layout pass, when anchor views have a size.
					playWithFriendsLayoutGreyOut.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					if(CacheManagerImpl.getInstance().isLoggedInFB()){
						PlayWithFriendsAndShareBallotOverlayInVisisble();
					}else{
						PlayWithFriendsAndShareBallotOverlayVisisble();
						// The tooltip anchors on whichever login view the inflated layout has,
						// preferring the button.
						if(loginButton !=null){
							((MyPicksActivity)getActivity()).showMyPickWelcomeToolTip(loginButton);
						}else if(facebookLoginLayout !=null){
							((MyPicksActivity)getActivity()).showMyPickWelcomeToolTip(facebookLoginLayout);
						}
					}
				}
			});
		}
		

		// start the countdown once the ballot locks within 24 hours
		if (((MyPicksActivity) getActivity()).ballotLockDiff <= 86400000L) {
			// ballotLockDiff is in milliseconds, so 86400000 is 24 hours; a value already at or
			// below zero still starts the timer, and its first tick then shows the locked state.
			showCountdownClock();
		}
	}

	public void startCountDownTimer() {
		// Each call makes a new Timer and overwrites both fields, so a running timer has to be
		// cancelled first or it goes on ticking with no reference left to it.
		timer = new Timer();
		task1 = new CountDownTimerTask();
		// A delay of 0 makes the first tick run at once, so the clock shows a value straight away
		// rather than a minute later.
		timer.scheduleAtFixedRate(task1, 0, TIMER_RESCHEDULE_INTERVAL);
	}

	private void showCountdownClock() {
		startCountDownTimer();
	}

	private void setBallotLocked() {
		// runOnUiThread runs the block immediately when already on the UI thread, as it is when
		// called from the countdown tick.
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				countdownLayout.setVisibility(View.VISIBLE);
				ballotLockedTxt.setVisibility(View.GONE);
				ballotLockedImage.setVisibility(View.VISIBLE);
				countdownTime.setVisibility(View.GONE);
				// Tells the nominee adapter that picks can no longer be changed.
				nomineeListAdapter.setBallotLocked();

			}
		});

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(selectionList!=null){
			selectionList.setAdapter(null);
			selectionList = null;
		}
		if(nomineeList!=null){
			nomineeList.setAdapter(null);
			nomineeList = null;
		}
		if(nomineeListAdapter!=null){
			// Clears the adapter's data and detaches it from the activity's callbacks before the
			// reference is dropped below.
			nomineeListAdapter.clear();
			getActivity().unregisterComponentCallbacks(nomineeListAdapter);
			
		}
		
		if(nomineeImage!=null&&nomineeImage.getDrawable()!=null){
			// Detaching the drawable callback stops the drawable from holding a reference back to
			// its view once the view is released.
			nomineeImage.getDrawable().setCallback(null);
			nomineeImage.setImageDrawable(null);
		}
		
		if(ballotLockedImage!=null){
			ballotLockedImage.setImageBitmap(null);
			ballotLockedImage.setImageDrawable(null);
		}
		
		nomineeListAdapter = null;
		ballotLockedImage = null;
		ballotLockedTxt = null;
		countdownLayout = null;
		nomineeImage = null;
		nomineeList = null;
		imageDownloader = null;
		arrowDown = null;
		selections = null;
		countdownDigit1 = null;
		countdownDigit1Unit = null;
		countdownDigit2 = null;
		countdownDigit2Unit = null;
		countdownTime = null;
		countdownLayout = null;
		shareBallotImg = null;
		shareBallotTxt = null;
		inviteBallotTxt = null;
		inviteBallotImg = null;
		imageDownloadListener = null;
		loginButton = null;
		play_with_frnds_txt = null;
		userInfoLayout = null;
		if(selectionListAdapter!=null){
			selectionListAdapter.clear();
			selectionListAdapter = null;
		}
		if(playWithFriendsLayoutGreyOut !=null && playWithFriendsLayoutGreyOut.getDrawable()!=null){
			playWithFriendsLayoutGreyOut.getDrawable().setCallback(null);
			playWithFriendsLayoutGreyOut.setImageDrawable(null);
		}
		playWithFriendsLayoutGreyOut = null;
		if(shareInviteLayoutGreyOut!=null && shareInviteLayoutGreyOut.getDrawable()!=null){
			shareInviteLayoutGreyOut.getDrawable().setCallback(null);
			shareInviteLayoutGreyOut.setImageDrawable(null);
		}
		shareInviteLayoutGreyOut = null;
		
		if(publicSwitch!=null && publicSwitch.getDrawable()!=null){
			publicSwitch.clear();
			publicSwitch.getDrawable().setCallback(null);
			publicSwitch.setImageDrawable(null);
		}
		publicSwitch = null;
		if(userProfilePic!=null && userProfilePic.getDrawable()!=null){
			userProfilePic.getDrawable().setCallback(null);
			userProfilePic.setImageDrawable(null);
		}
		userProfilePic = null;
		facebookLoginLayout = null;
		nominationCategoryList = null;
		winnerList = null;
		userName = null;
		
		// Cancelled last, after the views it updates have already been released.
		Utils.cancelTimerTask(timer, task1);
		
	}
	
	@Override
	public void bindListeners() {

		// The whole social block is skipped for a layout that has no login button; the views wired
		// inside it are assumed present together with that button.
		if(loginButton !=null){
			facebookLoginLayout.setOnClickListener(this);
			loginButton.setOnClickListener(this);
			arrowDown.setOnClickListener(this);
			shareBallotImg.setOnClickListener(this);
			if (shareBallotTxt != null) {
				shareBallotTxt.setOnClickListener(this);
			}
			if (inviteBallotImg != null) {
				inviteBallotImg.setOnClickListener(this);
			}
			if (inviteBallotTxt != null) {
				inviteBallotTxt.setOnClickListener(this);
			}
			playWithFrinedsLayout.setOnClickListener(this);
	
			//compound_switch
			if(publicSwitch!=null){
				publicSwitch.setOnCheckedChangeListener(new Switcher.OnCheckedChangeListener() {
							
							@Override
							public void onCheckedChanged(Switcher componant, boolean isChecked) {
								// Only unchecking reacts here; checking is done from code through
								// updatePlayWithFriends or updateSwitch.
								if(!isChecked){
									((MyPicksActivity)getActivity()).updatePlayWithFriends(false);
								}
								
							}
						});
				publicSwitch.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						boolean isEventHandled = false;
						// An ACTION_DOWN on an unchecked switch is consumed and handed to the
						// activity to ask permission, so the touch never toggles the switch
						// itself; on a checked switch the touch is passed on and can uncheck it.
						if (!publicSwitch.isChecked()
								&& event.getAction() == MotionEvent.ACTION_DOWN) {
							isEventHandled = true;
							((MyPicksActivity)getActivity()).compoundSwitchPermition(publicSwitch);
						}
						return isEventHandled;
					}
				});
			}
		}
		if (selectionList != null) {

			selectionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int pos, long arg3) {
					// Both lists index categories in the same order, so a tap on row pos scrolls
					// the nominee list to the same category.
					nomineeList.setSelection(pos);

				}
			});
		}

		nomineeList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

	}
	
	/**
	 * Greys out the play-with-friends and share areas for a logged-out user: overlays shown,
	 * switch disabled, share icon swapped for its inactive form and texts set to gray.
	 */
	public void PlayWithFriendsAndShareBallotOverlayVisisble() {
		if(playWithFriendsLayoutGreyOut!=null){
			playWithFriendsLayoutGreyOut.setVisibility(View.VISIBLE);
		}
		if (publicSwitch != null) {
			publicSwitch.disableComponent();
		}
		if(shareInviteLayoutGreyOut !=null){
			shareInviteLayoutGreyOut.setVisibility(View.VISIBLE);
		}
		if (shareBallotImg != null) {
		shareBallotImg.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.share_icon_big_inactive));
		// shareBallotTxt is assumed present whenever shareBallotImg is.
		shareBallotTxt.setTextColor(getResources().getColor(R.color.gray));
		}
		
		if(play_with_frnds_txt!=null){
			play_with_frnds_txt.setTextColor(getResources().getColor(R.color.gray));
		}
		if (publicSwitch != null) {
			publicSwitch.setEnabled(false);
		}

	}
	
	/**
	 * Reverses the greyed-out state above: overlays hidden, switch enabled, active share icon and
	 * white texts.
	 */
	public void PlayWithFriendsAndShareBallotOverlayInVisisble() {
		if (publicSwitch != null) {
			publicSwitch.enableComponent();
		}
		if(play_with_frnds_txt!=null){
			play_with_frnds_txt.setTextColor(getResources().getColor(R.color.oscar_white));
		}
		if(playWithFriendsLayoutGreyOut!=null){
			playWithFriendsLayoutGreyOut.setVisibility(View.INVISIBLE);
		}
		
		if (shareBallotImg != null) {
		shareBallotImg.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.share_icon_big));
		shareBallotTxt.setTextColor(getResources().getColor(R.color.oscar_white));
		}
		
		if(shareInviteLayoutGreyOut !=null){
			shareInviteLayoutGreyOut.setVisibility(View.INVISIBLE);
		}
		if (publicSwitch != null) {
			publicSwitch.setEnabled(true);
		}

	}

	public void updatePlayWithFriends(boolean ispublic) {
		if (publicSwitch != null) {
			publicSwitch.setChecked(ispublic);
		}
	}

	@Override
	public void requestData() {

	}

	/**
	 * Called after picks change; refreshes both adapters from their current data, then the score
	 * line and the switch.
	 */
	public void updateSelection() {
		Utils.logger(TAG, "updateSelection");
		if (selectionList != null)
			selectionListAdapter.notifyDataSetChanged();
		// Unlike selectionList, nomineeList is always in the layout, so its adapter is not
		// null-checked.
		nomineeListAdapter.notifyDataSetChanged();

		updateScore();

		updateSwitch();
	}

	private void updateSwitch() {
		if (publicSwitch != null) {
			// Mirrors the shared Utils.isPublic flag; when it is true the activity's earlier popup
			// is also dismissed.
			publicSwitch.setChecked(Utils.isPublic);
			if (Utils.isPublic) {
				((MyPicksActivity) getActivity()).dismissOldPopup();
			}
		}
	}

	/**
	 * Only stores the list; it takes effect in the adapters and the score on the next
	 * updateFragment.
	 */
	public void setWinnerList(WinnerList winnerList) {
		this.winnerList = winnerList;
	}

	private void updateWholeFragment() {
		// Pulls a fresh category list from the activity, so the fragment holds no list of its own
		// between refreshes.
		nominationCategoryList = ((MyPicksActivity) getActivity())
				.getNominationCategoryList();
		if (selectionList != null) {

			// The winner list is set before updateList so the rebuilt rows can show results.
			selectionListAdapter.setWinnerList(winnerList);
			selectionListAdapter.updateList(nominationCategoryList);
		}
		nomineeListAdapter.setWinnerList(winnerList);
		nomineeListAdapter.updateList(nominationCategoryList);

		updateSwitch();
		updateScore();
		if(!CacheManagerImpl.getInstance().isLoggedInFB()&&facebookLoginLayout!=null){
			((MyPicksActivity)getActivity()).showMyPickWelcomeToolTip(facebookLoginLayout);
		}

	}

	@Override
	public void updateFragment() {

		// getActivity is null while the fragment is detached, and the refresh is then dropped;
		// runOnUiThread lets this be called from a background thread.
		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					updateWholeFragment();
				}
			});
		}
	}

	/**
	 * Swaps the login button for the user panel, then fills in the name and the profile picture
	 * from the JSON held in Utils.me.
	 */
	public void loginInToAccount() {
		if (userName != null) {
			loginButton.setVisibility(View.GONE);
			userInfoLayout.setVisibility(View.VISIBLE);
			if(Utils.me!=null){
			try {
				// A missing "name" or "id" throws JSONException; if only "id" is missing, the name
				// is still shown but no picture is loaded.
				String name = Utils.me.getString("name");
				userName.setText(name);
				// The picture URL is GRAPH_BASE_URL + id + "/picture".
				name = Utils.me.getString("id");
				CacheManagerImpl.getInstance().getFacebook();
				imageDownloader
						.downloadImage(
								Facebook.GRAPH_BASE_URL
										+ name + "/picture", userProfilePic,
								null);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			}
		}

	}

	@Override
	public void onClick(View v) {
		// Each social action checks the current login state at click time and falls back to the
		// login dialog or login flow when logged out.
		switch (v.getId()) {
		case R.id.facebook_login_layout:
		case R.id.arrow_down:
			if (!CacheManagerImpl.getInstance().isLoggedInFB()) {
				((MyPicksActivity) getActivity()).loginAllFragments();
			} else {
				((MyPicksActivity) getActivity()).setUpQuickAction(facebookLoginLayout);
			}
			break;
		// manualLoginRequired set here is read later by loginSucess to decide whether to show the
		// play-with-friends tooltip.
		case R.id.login_button:
			((MyPicksActivity) getActivity()).manualLoginRequired=true;
			((MyPicksActivity) getActivity()).loginAllFragments();
			break;
		case R.id.play_with_frnds_layout:
			if (!CacheManagerImpl.getInstance().isLoggedInFB())
				((MyPicksActivity) getActivity()).displayFBLoginDialog();
			break;
		case R.id.share_ballot_txt:
		case R.id.share_ballot_img:
			if (CacheManagerImpl.getInstance().isLoggedInFB()) {
				((MyPicksActivity) getActivity()).setUpQuickAction(v);
			} else {
				((MyPicksActivity) getActivity()).displayFBLoginDialog();
			}
			break;

		case R.id.invite_ballot_txt:
		case R.id.invite_ballot_img:
			if (CacheManagerImpl.getInstance().isLoggedInFB()) {
				((MyPicksActivity) getActivity()).sendFacebookInvite();
			} else {
				((MyPicksActivity) getActivity()).displayFBLoginDialog();
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Puts a downloaded nominee bitmap into nomineeImage, which savePick points at the row that
	 * was just picked; a null bitmap leaves the default background.
	 */
	ImageDownloader.ImageDownloadListener imageDownloadListener = new ImageDownloader.ImageDownloadListener() {

		@Override
		public void imageDownloaded(Bitmap bitmap) {
			if (bitmap != null) {
				nomineeImage.setImageBitmap(bitmap);
				nomineeImage.invalidate();
			}
		}
	};

	/**
	 * Called by the nominee adapter after a pick: it refreshes the lists and score, redraws the
	 * picked row's image, and saves the pick online when logged in.
	 */
	@Override
	public void savePick(String nomineeName, int listIndex,
			Map<String, String> savedPick) {
		if (selectionList != null)
			selectionListAdapter.notifyDataSetChanged();

		((MyPicksActivity) getActivity()).updateFriendsPickFragment();
		updateScore();

		// listIndex is the category's adapter position, the same index used by getItem below.
		int wantedPosition = listIndex;
		int firstPosition = nomineeList.getFirstVisiblePosition()
				- nomineeList.getHeaderViewsCount(); // This is the same as
														// child #0
		int wantedChild = wantedPosition - firstPosition;

		// Say, first visible position is 8, you want position 10, wantedChild
		// will now be 2
		// So that means your view is child #2 in the ViewGroup:
		View listItem = nomineeList.getChildAt(wantedChild);
		BallotCategoryBean category = (BallotCategoryBean) nomineeListAdapter
				.getItem(listIndex);
		if (listItem != null) {
			category.getNominees().listIterator();
			ImageView nImage = (ImageView) listItem
					.findViewById(R.id.nominee_image);

			// Takes the first value of savedPick as the nominee, so the map must hold at least one
			// entry; indexOf matches it through NomineeBean.equals against a bean built from that
			// value.
			int indexofNominee = category.getNominees().indexOf(
					new NomineeBean(savedPick.values().iterator().next()));
			// The row shows the default background until the download finishes, and keeps it when
			// no nominee matches.
			nImage.setImageDrawable(nomineeListAdapter.getDefaultBgDrawable());
			if (indexofNominee > -1) {
				NomineeBean nominee = category.getNominees().get(
						indexofNominee);
				nomineeImage = nImage;
				imageDownloader
						.downloadImage(
								nominee.getImage()
										.getImagePath(
												nomineeListAdapter.getNomineeBgWidth(),
												nomineeListAdapter.getNomineeBgHeight()),
								null, imageDownloadListener);
			}

		}

		boolean isLoggedIn = CacheManagerImpl.getInstance().isLoggedInFB();
		if (isLoggedIn) {

			// Only a logged-in user's picks are sent, under Utils.myFacebookId and the name from
			// Utils.me.
			CacheManagerImpl.getInstance().saveUserPicks(Utils.myFacebookId,
					Utils.me.optString("name"), savedPick, null,
					((MyPicksActivity) getActivity()).dataFetchAdapter);
		}
	}

	/**
	 * Builds the score line from Utils.picks: without a winner list it counts how many picks are
	 * made, and with one how many picks won.
	 */
	private void updateScore() {
		if (selections != null) {

			int selectionCount = 0;
			// A missing category list, after a failed nominee fetch, counts as 0 categories.
			String selectionMade = selectionCount + " of "
					+ (nominationCategoryList != null ? nominationCategoryList.size() : 0)
					+ " Oscars Picks Completed";
			if (Utils.picks != null) {
				Iterator<Map.Entry<String, String>> iter = Utils.picks.entrySet()
						.iterator();
				while (iter.hasNext()) {
					Map.Entry<String, String> set = iter.next();

					if (winnerList != null) {
						if (winnerList.isWinner(set.getKey(), set.getValue()))
							selectionCount++;
					} else {
						selectionCount++;
					}
				}
				// Example with no winner list: 5 picks plus the IS_PUBLIC entry in 24 categories
				// counts 6, drops to 5, and shows "5 of 24 COMPLETED".
				if (winnerList == null && Utils.picks.containsKey(IS_PUBLIC) && selectionCount > 0)
					selectionCount--;
				if (winnerList != null) {
					// Example with winners: the same 6 entries, 3 of them winners, show "3 of 5
					// CORRECT", since the denominator leaves out IS_PUBLIC.
					selectionMade = selectionCount + " of "
							+ (Utils.picks.size() - (Utils.picks.containsKey(IS_PUBLIC) ? 1 : 0)) + " CORRECT";
				} else {
					selectionMade = selectionCount + " of "
							+ (nominationCategoryList != null ? nominationCategoryList.size() : 0) + " COMPLETED";
				}
			}
			final String selectionModeText = selectionMade;
			// Posted to the UI thread because savePick and updateSelection may run off it.
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					selections.setText(selectionModeText);
				}
			});
			if(!CacheManagerImpl.getInstance().isLoggedInFB()&&facebookLoginLayout!=null){
				((MyPicksActivity)getActivity()).showMyPickWelcomeToolTip(facebookLoginLayout);
			}
		}
	}

	/**
	 * Each tick shows the time left and then takes one interval off ballotLockDiff, so the value
	 * shown is the one from before the subtraction.
	 */
	class CountDownTimerTask extends TimerTask {
		@Override
		public void run() {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						// Once the time left is zero or below, the ballot is locked and the timer
						// stops; until then the clock keeps ticking.
						if (((MyPicksActivity) getActivity()).ballotLockDiff > 0) {
							if (countdownLayout
									.getVisibility() == View.GONE) {
								countdownLayout.setVisibility(View.VISIBLE);
							}
							int ret[] = Utils
									.convertToFormat(((MyPicksActivity) getActivity()).ballotLockDiff);
							((MyPicksActivity) getActivity()).ballotLockDiff -= TIMER_RESCHEDULE_INTERVAL;
							if (ret != null) {
								// days are folded into the hour count
								long hour = ret[0];
								hour *= 24;
								hour += ret[1];
								long min = ret[2];

								countdownDigit1.setText(String.valueOf(hour));

								countdownDigit2.setText(String.valueOf(min));
								countdownDigit1Unit.setText("HOURS");
								countdownDigit2Unit.setText("MINUTES");
							} else {
								countdownDigit1.setText("00");
								countdownDigit2.setText("00");
								countdownDigit1Unit.setText("HOURS");

								countdownDigit2Unit.setText("MINUTES");
								// With no value to show, the clock reads zero and the timer stops.
								timer.cancel();
							}
						} else {
							setBallotLocked();
							Utils.cancelTimerTask(timer, task1);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}

	}

	@Override
	public void loginSucess() {
		loginInToAccount();
		// The overlay is cleared only when this layout has it, matching the check in init.
		if (playWithFriendsLayoutGreyOut != null) {
			PlayWithFriendsAndShareBallotOverlayInVisisble();
		}
		// The tooltip shows only for a login started from the login button, with the switch still
		// off and the pager on its first page.
		if (publicSwitch != null && !publicSwitch.isChecked()&& ((MyPicksActivity)getActivity()).viewPager.getCurrentItem()==0&&((MyPicksActivity)getActivity()).manualLoginRequired) {
				((MyPicksActivity) getActivity()).showPlayWithFriendsToolTip(publicSwitch);
		}

	}

	@Override
	public void loginEror(int errorCode) {
		Utils.toastMessage("Error logging to facebook code " + errorCode);
	}

	@Override
	public void dialogDismissed() {
		Utils.toastMessage("dialogDismissed ");
	}

	@Override
	public void logoutSuccess() {
		if(loginButton !=null){
			PlayWithFriendsAndShareBallotOverlayVisisble();
			loginButton.setVisibility(View.VISIBLE);
			userInfoLayout.setVisibility(View.GONE);
		}
		// Refreshes adapters, score and switch so they reflect the logged-out state.
		updateSelection();
	}

}
