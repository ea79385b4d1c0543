/*
 * A fragment that shows the user's picks alongside a chosen friend's ballot, with Facebook login
 * state, share and invite controls and a "play with friends" public switch. onCreateView looks up
 * the views, styles them and wires listeners in that order. updateFragment rebuilds the screen on
 * the UI thread from lists the hosting MyPicksActivity holds: it scores each friend against the
 * winner list, sorts them, and pushes the results into the score and comparison adapters. The
 * login and logout callbacks toggle the grey overlays and the switch. Most views are null-checked
 * because some of them are absent from one or more layout variants, so each method works with
 * whatever subset is present.
 */
package com.abc.oscars.ui.fragments;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.abc.oscars.R;
import com.abc.oscars.data.CacheManagerImpl;
import com.abc.oscars.data.bean.BallotCategoryBean;
import com.abc.oscars.data.bean.FriendBean;
import com.abc.oscars.data.bean.WinnerList;
import com.abc.oscars.data.listeners.LoginListener;
import com.abc.oscars.imagedownload.ImageDownloader;
import com.abc.oscars.ui.MyPicksActivity;
import com.abc.oscars.ui.Switcher;
import com.abc.oscars.ui.adapter.FriendsPicksScoreAdapter;
import com.abc.oscars.ui.adapter.MyPicksComparisionListAdapter;
import com.abc.oscars.ui.controls.SlidingDrawerLtoR;
import com.abc.oscars.utils.TrackingHelper;
import com.abc.oscars.utils.Utils;
import com.facebook.android.Facebook;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class FriendsPickFragment extends BaseFragment implements View.OnClickListener, LoginListener {
	/**
	 * SharedPreferences keys for the one-shot popUpFirst* flags; each is written once with a
	 * marker value and never cleared here.
	 */
	private static final String FIRST_LAUNCH = "first_launch";
	private static final String FIRST_TURN_OFF_PLAY_WITH_FRIENDS = "first_turn_off_play_with_friends";
	private static final String FIRST_LOGIN_FB = "first_login_fb";
	private static final String FIRST_LOG_OUT_FB = "first_logout_fb";
	
	public static String TAG = FriendsPickFragment.class.getSimpleName();
	public static String IS_PUBLIC = "ispublic";
	/**
	 * Drawer holding the friends list; its open and close events dismiss the activity's popup and
	 * are tracked.
	 */
	public SlidingDrawerLtoR left_panel_slider;
	View loginButton, userInfoLayout, inviteBallotImg, playWithFriendsLayout, arrowDown, inviteBallotTxt,
			table_headers, leftPanel, rightPanel;
	/**
	 * Used as the tooltip anchor and click target when the layout has no plain loginButton.
	 */
	private RelativeLayout facebookLoginLayout;
	ImageView userProfilePic, friends_photo, shareBallotImg;
	/**
	 * Overlays laid over the share/invite and play-with-friends areas; VISIBLE means logged out
	 * and greyed, INVISIBLE means usable.
	 */
	private ImageView shareInviteLayoutGreyOut, playWithFriendsLayoutGreyOut;
	/**
	 * selectionComparisionList compares the user's picks with the selected friend's;
	 * friendsScoreList lists friends with their scores.
	 */
	ListView selectionComparisionList, friendsScoreList;
	TextView userName, share_ballot_txt, invite_ballot_txt, ballot_summary,user_msg,
			myScore, mySelections, friendSelection, categoryCount, friendName, play_with_frnds_txt, categories_txt, my_picks_txt,shareBallotTxt;
	/**
	 * Present only in layouts with the public switch; bindListeners and onItemClick branch on
	 * whether it is null.
	 */
	Switcher publicSwitch;
	MyPicksComparisionListAdapter comparisionAdapter;
	ImageDownloader imageDownloader;
	FriendsPicksScoreAdapter friendsScoreAdapter;
	/**
	 * Null until setWinnerList is called; while null, counts report completed selections instead
	 * of correct ones.
	 */
	WinnerList winnerList;
	/**
	 * Both lists are copied from MyPicksActivity on each updateWholeFragment, so they may be null
	 * before the activity has loaded data.
	 */
	List<BallotCategoryBean> nominationCategoryList;
	List<FriendBean> friendList;

	
	
	@Override
	public View onCreateView( LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
		// Views are looked up, styled and then given listeners, in that order, because init and
		// bindListeners read fields that getUiControls sets.
		View root = inflater.inflate(R.layout.friends_picks_fragment_content, null, false);
		getUiControls(root);
		init();
		bindListeners();
		return root;
	}

	@Override
	public void getUiControls(View view) {
		playWithFriendsLayoutGreyOut = (ImageView) view.findViewById(R.id.play_with_frnds_layout_overlay);
		shareInviteLayoutGreyOut = (ImageView) view.findViewById(R.id.share_ballot_img_overlay);
		friendsScoreList = (ListView) view.findViewById(R.id.friends_score_list);
		selectionComparisionList = (ListView) view.findViewById(R.id.selection_compare_list);
		left_panel_slider=(SlidingDrawerLtoR)view.findViewById(R.id.left_panel_slider);
		ballot_summary =(TextView)view.findViewById(R.id.ballot_summary);
		// The summary text is painted with a vertical gradient between two yellow tones over the
		// first 40 pixels, clamped below that height.
		if(ballot_summary!=null){
			Shader ballot_summary_shader = new LinearGradient(0, 0, 0, 40,
					new int[] {getActivity().getResources().getColor(R.color.oscar_yellowish_b9ab7a),getActivity().getResources().getColor(R.color.oscar_yellowish_f9f4bd)},
		            new float[] { 0, 1}, Shader.TileMode.CLAMP);
			ballot_summary.getPaint().setShader(ballot_summary_shader);
		}
		user_msg  = (TextView)view.findViewById(R.id.user_msg);
		 friends_photo = (ImageView)view.findViewById(R.id.friends_photo);
		loginButton = view.findViewById(R.id.login_button);
		userInfoLayout = view.findViewById(R.id.user_info_layout);
		userProfilePic = (ImageView) view.findViewById(R.id.user_image);
		userName = (TextView) view.findViewById(R.id.user_name);
		publicSwitch = (Switcher) view.findViewById(R.id.publicSwitch);
		arrowDown = view.findViewById(R.id.arrow_down);
		shareBallotImg = (ImageView) view.findViewById(R.id.share_ballot_img);
		shareBallotTxt = (TextView)view.findViewById(R.id.share_ballot_txt);
		inviteBallotImg = view.findViewById(R.id.invite_ballot_img);
		inviteBallotTxt = view.findViewById(R.id.invite_ballot_txt);
		playWithFriendsLayout = view.findViewById(R.id.play_with_frnds_layout);
		myScore = (TextView) view.findViewById(R.id.my_score);
		mySelections = (TextView) view.findViewById(R.id.my_selections);
		friendSelection = (TextView) view.findViewById(R.id.friends_selections);
		categoryCount = (TextView) view.findViewById(R.id.categories_count);
		friendName = (TextView) view.findViewById(R.id.friends_name);
		my_picks_txt = (TextView) view.findViewById(R.id.my_picks_txt);
		table_headers = view.findViewById(R.id.table_headers);
		categories_txt = (TextView) view.findViewById(R.id.categories_txt);
		play_with_frnds_txt = (TextView) view.findViewById(R.id.play_with_frnds_txt);
		share_ballot_txt = (TextView) view.findViewById(R.id.share_ballot_txt);
		invite_ballot_txt = (TextView) view.findViewById(R.id.invite_ballot_txt);
		facebookLoginLayout =(RelativeLayout) view.findViewById(R.id.facebook_login_layout);
		leftPanel = view.findViewById(R.id.left_panel);
		rightPanel = view.findViewById(R.id.rigt_panel);
		
		// The downloader is obtained with the application context, so it does not hold a reference
		// to this activity.
		imageDownloader = ImageDownloader.getInstance(getActivity().getApplicationContext());

			// A session that already exists fills in the user name and picture at once instead of
			// waiting for loginSucess.
			if (CacheManagerImpl.getInstance().isLoggedInFB()) {
					loginInToAccount();
				}
			// The overlay state and welcome tooltip need measured views, so the work is deferred
			// to the first global layout pass.
			if(playWithFriendsLayoutGreyOut!=null){
	             ViewTreeObserver observer = playWithFriendsLayoutGreyOut.getViewTreeObserver();
	             observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
	                     public void onGlobalLayout() {
	                    	 // The listener removes itself first so it runs only once, not on
	                    	 // every later layout pass.
	                    	 playWithFriendsLayoutGreyOut.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	                    	 if(CacheManagerImpl.getInstance().isLoggedInFB()){
				            		 PlayWithFriendsAndShareBallotOverlayInVisisble();
				            }else{
				            	PlayWithFriendsAndShareBallotOverlayVisisble();	
				            	// The tooltip anchors to loginButton when the layout has one, and
				            	// otherwise to the Facebook login layout.
				            	if(loginButton!=null){
				            		((MyPicksActivity)getActivity()).showMyPickWelcomeToolTip(loginButton);
				            	}else if(facebookLoginLayout!=null){
				            		((MyPicksActivity)getActivity()).showMyPickWelcomeToolTip(facebookLoginLayout);
				            	}
				            }
	             
	                     }
	             });
	     }
	}

	@Override
	public void init() {
		// my_picks_txt stands for the whole group of header views styled here; if it is absent,
		// none of them are touched.
		if(my_picks_txt !=null){
			my_picks_txt.setTypeface(Utils.getNeutraface2Display_Medium());
			categories_txt.setTypeface(Utils.getNeutraface2Display_Medium());
			mySelections.setTypeface(Utils.getNeutraface2Display_Medium());
			categoryCount.setTypeface(Utils.getNeutraface2Display_Medium());
			play_with_frnds_txt.setTypeface(Utils.getNeutraface2Text_Bold());
			share_ballot_txt.setTypeface(Utils.getNeutraface2Text_Bold());
			invite_ballot_txt.setTypeface(Utils.getNeutraface2Text_Bold());
			userName.setTypeface(Utils.getNeutraface2Text_Book());
			myScore.setTypeface(Utils.getPalatino_Italic());
			
		}
		if(user_msg!=null){
		user_msg.setTypeface(Utils.getNeutraface2Text_BookItalic());
		user_msg.setText(getActivity().getResources().getString(R.string.friends_picks_msg));
		}
		friendName.setTypeface(Utils.getNeutraface2Display_Medium());
		friendSelection.setTypeface(Utils.getNeutraface2Display_Medium());
		// Both adapters start with null data and are filled later by updateWholeFragment.
		friendsScoreAdapter = new FriendsPicksScoreAdapter(getActivity(), null);
		friendsScoreList.setAdapter(friendsScoreAdapter);
	    comparisionAdapter = new MyPicksComparisionListAdapter(getActivity(), null,null);
		selectionComparisionList.setAdapter(comparisionAdapter);
		 // Registers another one-shot layout listener with the same overlay and tooltip logic as
		 // the one in getUiControls.
		 if(playWithFriendsLayoutGreyOut!=null){
	             ViewTreeObserver observer = playWithFriendsLayoutGreyOut.getViewTreeObserver();
	             observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
	                     public void onGlobalLayout() {
	                    	 playWithFriendsLayoutGreyOut.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	                    	 if(CacheManagerImpl.getInstance().isLoggedInFB()){
				            		 PlayWithFriendsAndShareBallotOverlayInVisisble();
				            }else{
				            	PlayWithFriendsAndShareBallotOverlayVisisble();
				            	if(loginButton!=null){
				            		((MyPicksActivity)getActivity()).showMyPickWelcomeToolTip(loginButton);
				            	}else if(facebookLoginLayout!=null){
				            		((MyPicksActivity)getActivity()).showMyPickWelcomeToolTip(facebookLoginLayout);
				            	}
				            }
	             
	                     }
	             });
	     }
	}
	
	/**
	 * Shows the logged-out state: both areas are greyed, the share icon swaps to its inactive
	 * drawable, and the switch is disabled.
	 */
	public void PlayWithFriendsAndShareBallotOverlayVisisble() {
		if (playWithFriendsLayoutGreyOut != null) {
			playWithFriendsLayoutGreyOut.setVisibility(View.VISIBLE);
		}
		if (publicSwitch != null) {
			publicSwitch.disableComponent();
		}
		if (shareInviteLayoutGreyOut != null) {
			shareInviteLayoutGreyOut.setVisibility(View.VISIBLE);
		}
		// shareBallotTxt is dereferenced without a check, on the assumption that it is present
		// whenever shareBallotImg is.
		if (shareBallotImg != null) {
			shareBallotImg.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.share_icon_big_inactive));
			shareBallotTxt.setTextColor(getResources().getColor(R.color.gray));
		}
		if (play_with_frnds_txt != null) {
			play_with_frnds_txt.setTextColor(getResources().getColor(R.color.gray));
		}
		if(publicSwitch!=null){
			publicSwitch.setEnabled(false);
		}
		
	}

	/**
	 * Reverses PlayWithFriendsAndShareBallotOverlayVisisble, restoring the active icon, white text
	 * and an enabled switch.
	 */
	public void PlayWithFriendsAndShareBallotOverlayInVisisble() {
		if (publicSwitch != null) {
			publicSwitch.enableComponent();
		}
		if (play_with_frnds_txt != null) {
			play_with_frnds_txt.setTextColor(getResources().getColor(R.color.oscar_white));
		}
		if (playWithFriendsLayoutGreyOut != null) {
			playWithFriendsLayoutGreyOut.setVisibility(View.INVISIBLE);
		}
		if (shareBallotImg != null) {
			shareBallotImg.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.share_icon_big));
			shareBallotTxt.setTextColor(getResources().getColor(R.color.oscar_white));
		}
		if (shareInviteLayoutGreyOut != null) {
			shareInviteLayoutGreyOut.setVisibility(View.INVISIBLE);
		}
		if(publicSwitch!=null){
			publicSwitch.setEnabled(true);
		}
		
		
	}

	/**
	 * userName stands for the logged-in header; when it is present, loginButton and userInfoLayout
	 * are assumed to be present too.
	 */
	public void loginInToAccount() {
		if(userName!=null){
			loginButton.setVisibility(View.GONE);
			userInfoLayout.setVisibility(View.VISIBLE);
			// Utils.me holds the Facebook user JSON; the name and id are read from it, and the id
			// forms the picture URL under Facebook.GRAPH_BASE_URL, e.g. base + "123/picture".
			if (Utils.me != null) {
				try {
					String str = Utils.me.getString("name");
					userName.setText(str);
					str = Utils.me.getString("id");
					CacheManagerImpl.getInstance().getFacebook();
					imageDownloader.downloadImage(new StringBuilder(String.valueOf(Facebook.GRAPH_BASE_URL)).append(str).append("/picture").toString(),userProfilePic, null);
				} catch (JSONException ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	@Override
	public void bindListeners() {
		// shareBallotTxt stands for the layout that has the share, invite and login controls; all
		// of them are bound together.
		if (shareBallotTxt != null) {
			loginButton.setOnClickListener(this);
			arrowDown.setOnClickListener(this);
			shareBallotImg.setOnClickListener(this);
			shareBallotTxt.setOnClickListener(this);
			inviteBallotImg.setOnClickListener(this);
			inviteBallotTxt.setOnClickListener(this);
			playWithFriendsLayout.setOnClickListener(this);
			facebookLoginLayout.setOnClickListener(this);
			if (publicSwitch != null) {
				publicSwitch.setOnCheckedChangeListener(new Switcher.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(Switcher buttonView, boolean isChecked) {
						// Only switching off is forwarded here; switching on goes through the
						// touch handler below.
						if (!isChecked) {
							((MyPicksActivity)getActivity()).updatePlayWithFriends(false);
						}
					}
				});
				publicSwitch.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// While the switch is off, a press is consumed and handed to the activity
						// to ask for permission, so the switch cannot turn itself on by touch;
						// when it is already on, touches pass through normally.
						boolean eatTouchEvent = false;
						if (!publicSwitch.isChecked()) {
							if (event.getAction() == MotionEvent.ACTION_DOWN) {
								((MyPicksActivity)getActivity()).compoundSwitchPermition(publicSwitch);
								eatTouchEvent = true;
							}
						}
						
						return eatTouchEvent;
					}
				});
			}
		}
		if(left_panel_slider!=null){
		left_panel_slider.setOnPanelListener(new SlidingDrawerLtoR.OnPanelListener() {
			@Override
			 public void onPanelOpened(SlidingDrawerLtoR panel) {
				((MyPicksActivity)getActivity()).dismissOldPopup();
				// Opening and closing the drawer log the same tracking event.
				TrackingHelper.trackEvent(TrackingHelper.TrackType.TCustom, "mypicks:friends-ballot-navigation-arrow-tap");
			 }
			
			 @Override
			 public void onPanelClosed(SlidingDrawerLtoR panel) {
				 ((MyPicksActivity)getActivity()).dismissOldPopup();
				 TrackingHelper.trackEvent(TrackingHelper.TrackType.TCustom, "mypicks:friends-ballot-navigation-arrow-tap");
			 }
		});
		
		}
		
		friendsScoreList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				 TrackingHelper.trackEvent(TrackingHelper.TrackType.TCustom, "mypicks:friends-ballot-tap");
				 TrackingHelper.trackEvent(TrackingHelper.TrackType.TPage, "mypicks:friend-ballot");
				// Refreshes the headers for the tapped friend; pos indexes friendList in its
				// sorted order, which matches the adapter.
				updateScore(pos);
				
				// Only the tablet layout highlights the selected row, since the score list and the
				// comparison are visible together there.
				if(getResources().getBoolean(R.bool.isTabletLayout)){
						friendsScoreAdapter.setSelected(friendList.get(pos));
						friendsScoreAdapter.notifyDataSetChanged();
				}	
				comparisionAdapter.setSelectedFriend(pos);
				// Layouts without the switch show one panel at a time, so the tap swaps from the
				// friend list to the comparison panel.
				if (publicSwitch == null) {
					 rightPanel.setVisibility(View.VISIBLE);
				     leftPanel.setVisibility(View.GONE);
				}
		}
			});

		
		}
	
	/**
	 * Also acts as a back step: if the comparison panel is showing, it is hidden, the list panel
	 * is restored, and true is returned so the caller can treat the back press as handled.
	 */
	public boolean isRightPanelDisplayed(){
		boolean retVal=false;
		if(rightPanel.getVisibility()==View.VISIBLE){
		if(leftPanel!=null){
			leftPanel.setVisibility(View.VISIBLE);
		}
			rightPanel.setVisibility(View.GONE);
			retVal=true;
			
				}
		return retVal;
	}
	
	/**
	 * Sets the switch from the activity's state, dismisses the popup when turned on, and on phones
	 * returns to the list panel.
	 */
	public void updatePlayWithFriends(boolean isChecked) {
		if (publicSwitch != null) {
			publicSwitch.setChecked(isChecked);
			if (isChecked) {
				((MyPicksActivity)getActivity()).dismissOldPopup();
			}
		}
        if (!getResources().getBoolean(R.bool.isTabletLayout)) {
            if (rightPanel != null) {
                if (rightPanel.getVisibility() == View.VISIBLE) {
                	if(leftPanel!=null){
            			leftPanel.setVisibility(View.VISIBLE);
            		}
                		rightPanel.setVisibility(View.GONE);
                }
            }
        }
		// Turning the switch off rebuilds the fragment so the friend data and headers are
		// refreshed.
		if (!isChecked) {
			updateFragment();
		}
	}
	
	public void setFriendsArePrivate(){
		friendSelection.setText(getActivity().getString(R.string.no_frien_playing_public));
	}
	
	/**
	 * Only stores the list and changes the message; counts change only on the next updateFragment.
	 */
	public void setWinnerList(WinnerList list) {
		this.winnerList = list;
		if(user_msg!=null){
			user_msg.setText(getActivity().getResources().getString(R.string.leaderboard_welcome_msg));
		}
	}

	private void updateWholeFragment() {
		// Data is owned by MyPicksActivity; these fields are references to its lists, not copies.
		this.nominationCategoryList = ((MyPicksActivity) getActivity()).nominationCategoryList;
		this.friendList = ((MyPicksActivity) getActivity()).friendList;
		if (friendList != null) {
			table_headers.setVisibility(View.VISIBLE);
		}
		// Correct answers must be counted before sorting because the comparator orders by them,
		// and the sort must come before updateScore(0) and the adapter updates so that index 0 is
		// the top-ranked friend in every view.
		updateCorrectAnswers();
		sortFriendList(friendList);
		updateScore(0);
		
		// An absent category list gives the adapter zero as the category count.
		int numOfCat = 0;
		if(nominationCategoryList !=null)
		{
			numOfCat = nominationCategoryList.size();
		}
		friendsScoreAdapter.updateList(friendList, numOfCat);
		comparisionAdapter.setWinnerList(winnerList);
		comparisionAdapter.setSelectedFriend(0);
		comparisionAdapter.updateList(nominationCategoryList, friendList);
		updateSelection();
	}

	@Override
	public void requestData() {

	}

	// ////////LOGIN AND INITIAL STATES

	
	
	public boolean popUpFirstLaunch() {
		boolean flag = false;
		String val = Utils.prefs.getString(FIRST_LAUNCH, null);
			if (val == null) {
				flag = true;
				Utils.prefs.edit().putString(FIRST_LAUNCH, "not_first_launch").commit();
			}

		return flag;
	}
	
	/**
	 * Same one-shot pattern as popUpFirstLaunch, for the first time play-with-friends is turned
	 * off.
	 */
	public boolean popUpFirstTurnOff() {
		boolean flag = false;
		String val = Utils.prefs.getString(FIRST_TURN_OFF_PLAY_WITH_FRIENDS, null);
			if (val == null) {
				flag = true;
				Utils.prefs.edit().putString(FIRST_TURN_OFF_PLAY_WITH_FRIENDS, "not_first_launch").commit();
			}
		
		return flag;
	}
	
	/**
	 * One-shot flag for the first Facebook login.
	 */
	public boolean popUpFirstFBLogin() {
		boolean flag = false;
		String val = Utils.prefs.getString(FIRST_LOGIN_FB, null);
			if (val == null) {
				flag = true;
				Utils.prefs.edit().putString(FIRST_LOGIN_FB, "not_first_launch").commit();
			}
		return flag;
	}
	/**
	 * One-shot flag for the first Facebook logout.
	 */
	public boolean popUpFirstFBLogOut() {
		boolean flag = false;
		String val = Utils.prefs.getString(FIRST_LOG_OUT_FB, null);
			if (val == null) {
				flag = true;
				Utils.prefs.edit().putString(FIRST_LOG_OUT_FB, "not_first_launch").commit();
			}
		
		return flag;
	}

	private void updateSelection() {
		if (publicSwitch != null) {
			// Reflects the global Utils.isPublic flag; setChecked may fire the change listener,
			// which on false calls back into the activity.
			publicSwitch.setChecked(Utils.isPublic);
		}
	}

	//////// MANIPULATION METHODS

	private void updateCorrectAnswers() {
		// Without winners there is nothing to score, so existing correctAnswer values stay as they
		// were.
		if (friendList == null || winnerList == null) {
			return;
		}

		// A friend's ballot maps category to pick; each pick the winner list confirms adds one.
		// E.g. picks {A:x, B:y, C:z} with x and z winning give 2.
		for (int i = 0; i < friendList.size(); i++) {
			int correctAnswer = 0;
			FriendBean bean = friendList.get(i);
			Map<String, String> pick = bean.getBallot();
			Iterator<Map.Entry<String, String>> pickIterator = pick.entrySet().iterator();
			while (pickIterator.hasNext()) {
				Map.Entry<String, String> entry = pickIterator.next();
                if (winnerList.isWinner(entry.getKey(), entry.getValue()) ) {
                    correctAnswer++;
                }
			}
			bean.setCorrectAnswer(correctAnswer);
		}
	}

	/**
	 * index must be valid for friendList; callers pass 0 or a list position.
	 */
	private void updateFriendsHeader(int index) {
		
		if (friendList != null && friendList.size() > 0) {
			FriendBean selectedFreindBean = friendList.get(index);
			Map<String, String> pick = selectedFreindBean.getBallot();
		
			int selectionCount = 0;
			Iterator<Map.Entry<String, String>> pickIterator = pick.entrySet().iterator();
			while (pickIterator.hasNext()) {
				Map.Entry<String, String> entry = pickIterator.next();
				// With no winners yet, every pick counts, so the number means selections made
				// rather than correct ones.
				if (winnerList != null) {
	                if (winnerList.isWinner(entry.getKey(), entry.getValue())) {
						selectionCount++;
					}
				} else {
					selectionCount++;
				}
			}
			String selectionMade ="";
			// With winners the denominator is the friend's ballot size, e.g. "2 of 3 CORRECT";
			// without winners it is the category count, e.g. "3 of 24 COMPLETED".
			if (winnerList != null) {
				selectionMade = new StringBuilder().append(selectionCount).append(" of ")
						.append(pick.size()).append(" CORRECT").toString();
			} else {
				selectionMade = new StringBuilder().append(selectionCount).append(" of ")
						.append(nominationCategoryList != null ? nominationCategoryList.size() : 0).append(" COMPLETED").toString();
			}
			
			if(friends_photo!=null){
				imageDownloader.downloadImage(selectedFreindBean.getPictureURL(), friends_photo,null);
			}
			
			friendSelection.setText(selectionMade);
			friendName.setText(selectedFreindBean.getName());
			
		}else{
			friendName.setText(getActivity().getString(R.string.friends_picks));
			friendSelection.setText(getActivity().getString(R.string.turn_on_play_with_frineds));
		}
	}

	@SuppressWarnings("unused")
	private void updateMyPicksHeaders() {
		
		// Same counting as updateFriendsHeader but over the user's own picks in Utils.picks; this
		// default text is replaced whenever picks exist.
		int selectionCount = 0;
		String selectionMade = new StringBuilder().append(selectionCount).append(" of ")
				.append(nominationCategoryList != null ? nominationCategoryList.size() : 0).append(" COMPLETED").toString();
		if (Utils.picks != null) {
			Iterator<Map.Entry<String, String>> pickIterator = Utils.picks.entrySet().iterator();
			while (pickIterator.hasNext()) {
				Map.Entry<String, String> entry = pickIterator.next();
				if (winnerList != null) {
	                if (winnerList.isWinner(entry.getKey(), entry.getValue())) {
						selectionCount++;
					}
				} else {
					selectionCount++;
				}
			}
			
			if (winnerList != null) {
				selectionMade = new StringBuilder().append(selectionCount).append(" of ")
						.append(Utils.picks.size()).append(" CORRECT").toString();
			} else {
				selectionMade = new StringBuilder().append(selectionCount).append(" of ")
						.append(nominationCategoryList != null ? nominationCategoryList.size() : 0).append(" COMPLETED").toString();
			}
			
			if(myScore!=null){
			myScore.setText(selectionMade);
			mySelections.setText(selectionMade);
			}
		}else{
			if(myScore!=null){
			String loginStr = getActivity().getString(R.string.login_to_facebook);
			myScore.setText(loginStr);
			mySelections.setText(loginStr);
			}
		}
	}

	private void updateCategoriesHeader() {
		
		// After winners arrive, the header shows how many have been announced (the size of the
		// winner bean) instead of how many categories are possible.
		if (nominationCategoryList != null && categoryCount!=null) {
			if (winnerList != null) {
				categoryCount.setText(new StringBuilder().append(winnerList.getBean().size()).append(" ")
						.append(getString(R.string.winners_announced)).toString());
			} else {
				categoryCount.setText(new StringBuilder().append(nominationCategoryList.size()).append(" ")
						.append(getString(R.string.possible_categories)).toString());
			}
		}
	}

	private void updateScore(int index) {
		// categoryCount stands for the layout that has the user's headers; without it, only the
		// friend header is updated.
		if(categoryCount!=null){
			updateCategoriesHeader();
			updateMyPicksHeaders();
		}
		updateFriendsHeader(index);
	}

	private void sortFriendList(List<FriendBean> list) {
		if (list == null) {
			return;
		}

		// Orders by correct answers from highest to lowest, ties by name in case-sensitive
		// ascending order. E.g. Ann 5, Bob 3, Cat 5 sorts as Ann, Cat, Bob.
		Comparator<FriendBean> comparator = new Comparator<FriendBean>() {
			@Override
			public int compare(FriendBean object1, FriendBean object2) {
				// if correct answers equal after have to sort by name
				int user1Count = object1.getCorrectAnswer();
				int user2Count = object2.getCorrectAnswer();

				return user1Count == user2Count ? object1.getName().compareTo(object2.getName()) : object1.getCorrectAnswer() > object2.getCorrectAnswer() ? -1 : 1;
			}
		};
		// The list is sorted in place, so the activity's own friendList is reordered too.
		Collections.sort(list, comparator);
	}

	@Override
	public void updateFragment() {
		// Callbacks can arrive off the UI thread or after the fragment is detached; the refresh is
		// posted to the UI thread and skipped when there is no activity.
		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					updateWholeFragment();
					Utils.logger("Mypo", "Frei updateFragment");
				}
			});
		}

	}

	/////// EVENT LISTENERS
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// When logged out, the Facebook area and the arrow start login; when logged in, they open
		// the account quick-action menu anchored to the Facebook layout.
		case R.id.facebook_login_layout:
		case R.id.arrow_down:
			if (!CacheManagerImpl.getInstance().isLoggedInFB()) {
				((MyPicksActivity)getActivity()).loginAllFragments();
			} else {
				((MyPicksActivity)getActivity()).setUpQuickAction(facebookLoginLayout);
			}
			break;
		// The manual flag lets loginSucess tell a user-started login apart from an automatic one
		// when deciding whether to show the tooltip.
		case R.id.login_button:
			((MyPicksActivity)getActivity()).manualLoginRequired=true;
            ((MyPicksActivity)getActivity()).loginAllFragments();
            break;
            
			
		// When logged in, the play-with-friends area does nothing here; the switch itself handles
		// the change.
		case R.id.play_with_frnds_layout:
			if (!CacheManagerImpl.getInstance().isLoggedInFB()) {
				((MyPicksActivity)getActivity()).displayFBLoginDialog();
			}
			break;
		case R.id.share_ballot_txt:
		case R.id.share_ballot_img:
			if (CacheManagerImpl.getInstance().isLoggedInFB()) {
				((MyPicksActivity)getActivity()).setUpQuickAction(v);
			} else {
				((MyPicksActivity)getActivity()).displayFBLoginDialog();
			}
			break;
			
		case R.id.invite_ballot_txt:	
		case R.id.invite_ballot_img:
			if (CacheManagerImpl.getInstance().isLoggedInFB()) {
				((MyPicksActivity)getActivity()).sendFacebookInvite();
		} else {
				((MyPicksActivity)getActivity()).displayFBLoginDialog();
		}
			break;
		default:
			break;
		}
	}

	@Override
	public void loginSucess() {
		loginInToAccount();
		if (shareInviteLayoutGreyOut != null) {
			PlayWithFriendsAndShareBallotOverlayInVisisble();
		}
		if(publicSwitch!=null){
			if(publicSwitch.isChecked()==false){
				if(((MyPicksActivity)getActivity()).viewPager.getCurrentItem()==1){
					if(left_panel_slider.isOpen() && ((MyPicksActivity)getActivity()).manualLoginRequired){
						((MyPicksActivity)getActivity()).showPlayWithFriendsToolTip(publicSwitch);
					}
				}
			}
		}
	}

	@Override
	public void loginEror(int errorCode) {
		// Only shows the code in a toast; the UI state is left as it was.
		Utils.toastMessage("Error logging to facebook code "+errorCode);
	}

	@Override
	public void dialogDismissed() {
		Utils.toastMessage("dialogDismissed ");
	}

	@Override
	public void logoutSuccess() {
		// On phones, a logout while the comparison panel is showing returns to the list panel
		// before the data refresh.
		if (!getResources().getBoolean(R.bool.isTabletLayout)) {
			if (rightPanel != null) {
				if (rightPanel.getVisibility() == View.VISIBLE) {
					if (leftPanel != null) {
						leftPanel.setVisibility(View.VISIBLE);
					}
					rightPanel.setVisibility(View.GONE);
				}
			}
		}
		if (loginButton != null) {
			loginButton.setVisibility(View.VISIBLE);
		}
		if (userInfoLayout != null) {
			userInfoLayout.setVisibility(View.GONE);
		}
		if (shareInviteLayoutGreyOut != null) {
			PlayWithFriendsAndShareBallotOverlayVisisble();
		}
		// Rebuilds from the activity's lists, which clears friend data if the activity has dropped
		// it.
		updateFragment();	
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Drawable callbacks are detached and view fields nulled so the drawables do not keep the
		// destroyed views alive.
		rightPanel.getBackground().setCallback(null);
		rightPanel.setBackgroundDrawable(null);
		rightPanel=null;
		if(userProfilePic!=null && userProfilePic.getDrawable()!=null){
		userProfilePic.getDrawable().setCallback(null);
		userProfilePic.setImageDrawable(null);
		}
		userProfilePic=null;
		if(friends_photo!=null && friends_photo.getDrawable()!=null){
		friends_photo.getDrawable().setCallback(null);
		friends_photo.setImageDrawable(null);
		}
		friends_photo=null;
		if(selectionComparisionList!=null){
			selectionComparisionList.setAdapter(null);
			selectionComparisionList=null;
			}
		loginButton=null;
		userInfoLayout=null;
		userName=null;
		// The switch is cleared and its drawable detached only when it has one; the field is
		// nulled in every case.
		if(publicSwitch!=null && publicSwitch.getDrawable()!=null){
			publicSwitch.clear();
		publicSwitch.getDrawable().setCallback(null);
		publicSwitch.setImageDrawable(null);
		}
		publicSwitch=null;
		shareBallotImg=null;
		shareBallotTxt=null;
		inviteBallotTxt=null;
		inviteBallotImg=null;
		playWithFriendsLayout=null;
		myScore=null;
		imageDownloader=null;
		mySelections=null;
		friendSelection=null;
		categoryCount=null;
		friendName=null;
		play_with_frnds_txt=null;
		share_ballot_txt=null;
		invite_ballot_txt=null;
		categories_txt=null;
		my_picks_txt=null;
		user_msg=null;
		table_headers=null;
		leftPanel=null;
		leftPanel=null;
		ballot_summary=null;
	}

	
	
	

	
}
