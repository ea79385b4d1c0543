/*
 * Shows one tweet at a time from the list returned by ListFragment.getTweetData(), stepping
 * through it with the top and down arrows and tracking the index in intialpostion, which runs from
 * 0 to lastItem. onCreate has to call getUiControls before init, and init before requestData,
 * because init uses the views and sets the starting index that requestData then displays. The
 * CacheManager login state decides which layout is visible and whether the reply, retweet and
 * favorite buttons respond. Logout, retweet and favorite run their network calls in AsyncTasks,
 * and each closes its progress dialog in onPostExecute on the UI thread.
 */
package com.abc.oscars.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.abc.oscars.R;
import com.abc.oscars.data.CacheManager;
import com.abc.oscars.data.listeners.LoginListener;
import com.abc.oscars.imagedownload.ImageDownloader;
import com.abc.oscars.ui.fragments.ListFragment;
import com.abc.oscars.ui.twitter.TwitterApp;
import com.abc.oscars.utils.Utils;

import java.util.List;

import twitter4j.User;

public class TwitterActivity extends FragmentBaseActivity implements View.OnClickListener{

	private RelativeLayout logininfolayout;
	private RelativeLayout loginintotwitterlayout;
	private ImageView top,down;
	private ImageView reply,retweet,favorite;
	
	private TextView login_to_twitter_as;
	
	private List<twitter4j.Status> tweet = null;
	
	/**
	 * Held per instance. onDestroy sets it to -1 and init overwrites it
	 * from the intent.
	 */
	private int intialpostion = 0;
	private int lastItem;
	
	private ImageDownloader imageDownloader = null;
	private TwitterApp mTwitter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the base class reports restart mode, none of the setup runs, so the views and the
		// tweet list stay unset.
		if(!isRestartMode){
			setContentView(R.layout.twitter_activity);
			mTwitter = CacheManager.getInstance().getTwitter();
			getUiControls(null);
			imageDownloader = ImageDownloader.getInstance(getApplicationContext());
			init();
			requestData();
		}
		
	}
	
	@Override
	protected void onDestroy() {
		// Nulling reply matters beyond freeing memory, because the logout task's onPostExecute
		// checks reply for null to detect a destroyed activity.
		tweet = null;
		top = down =  null;
		favorite = reply = retweet = null;
		loginintotwitterlayout = logininfolayout  = null;
		imageDownloader = null;
		login_to_twitter_as = null;
		mTwitter = null;
		intialpostion = -1;
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		
	}
	
	@Override
	public void getUiControls(View view) {
		logininfolayout = (RelativeLayout)findViewById(R.id.logininfolayout);
		loginintotwitterlayout = (RelativeLayout)findViewById(R.id.loginintotwitterlayout);
		
		login_to_twitter_as = (TextView) findViewById(R.id.login_in_to_twitter_as);
		top = (ImageView)findViewById(R.id.toparrow);
		down= (ImageView)findViewById(R.id.downarrow);

		reply = (ImageView)findViewById(R.id.replybutton);
		retweet = (ImageView)findViewById(R.id.retweetbutton);
		favorite = (ImageView)findViewById(R.id.favbutton);
	}

	@Override
	public void bindListeners() {
		
	}

	@Override
	public void init() {
		
		// The start index arrives as a string extra: "3" opens the fourth tweet, while a
		// non-numeric value makes Integer.valueOf throw NumberFormatException.
		String temp = getIntent().getStringExtra("position");
		
		if(temp!=null ){
			intialpostion = Integer.valueOf(temp);
		}else{
			intialpostion = 0;
		}
		
		updateLoginLayout();
		
		findViewById(R.id.closeblog_button).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		top.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// At index 0 the index stays put: the top arrow hides itself and the same tweet is
				// redrawn. With lastItem 5, a click at 5 moves to 4 and shows the down arrow
				// again, and a click at 1 moves to 0 and hides the top arrow.
				if(intialpostion == 0){
					top.setVisibility(View.INVISIBLE);
					setDetails(intialpostion);
					return;
				}
				if(intialpostion>0){
					if(intialpostion == lastItem){
						intialpostion = intialpostion -1;
						setDetails(intialpostion);
						down.setVisibility(View.VISIBLE);
					}else if(intialpostion < lastItem){
						intialpostion = intialpostion -1;
						if(intialpostion==0){
							top.setVisibility(View.INVISIBLE);
						}
						setDetails(intialpostion);
					}
				}
			}
		});
		
		down.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// At 0 the index moves to 1 and the top arrow reappears. With lastItem 5, a click
				// at 4 moves to 5, and a further click at 5 keeps the index, redraws that tweet
				// and hides the down arrow.
				if(intialpostion == 0 ){
					intialpostion = intialpostion+1;
					setDetails(intialpostion);
					top.setVisibility(View.VISIBLE);
				}else if(intialpostion > 0){
					if(intialpostion == lastItem){
						setDetails(intialpostion);
						down.setVisibility(View.INVISIBLE);
					}else if( intialpostion < lastItem){
						intialpostion = intialpostion + 1;
						setDetails(intialpostion);
					}
				}
			}
		});
		
		login_to_twitter_as.setTypeface(Utils.getNeutraface2Text_Demi());
		
		findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The login callback hops to the UI thread with runOnUiThread before touching
				// views, so its calling thread doesn't matter.
				CacheManager.getInstance().loginToTwitter(TwitterActivity.this, new LoginListener() {
					
					@Override
					public void loginSucess() {
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								
								Utils.logger("DELETEME", "Is Logged in to twitter : "+CacheManager.getInstance().isLoggedInTwitter(TwitterActivity.this));
								updateLoginLayout();
							}
						});
						
					}
					
					@Override
					public void loginEror(int errorCode) {
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								
							}
						});
					}

					@Override
					public void dialogDismissed() {
						
					}

					@Override
					public void logoutSuccess() {
						
					}
					});
			}
		});
		
		TextView logout = (TextView) findViewById(R.id.logout);
		logout.setTypeface(Utils.getPalatino_Italic());
		logout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Utils.showProgressDialog(TwitterActivity.this, "Logging out...");
				new AsyncTask<Void, Integer, Object>() {

					@Override
					protected Object doInBackground(Void... params) {
						CacheManager.getInstance().logoutFromTwitter();
						return null;
					}
					@Override
					protected void onPostExecute(Object result) {
						Utils.dismissSpinnerDialog();
						// A null reply means onDestroy ran while the logout was in flight, so the
						// destroyed layout is left alone.
						if(reply == null){
							return;
						}
						// Refreshes the login layout.
						updateLoginLayout();
					}
				}.execute();
			}
		});
		
	}
	
	/**
	 * updates the login layout.
	 */
	private void updateLoginLayout() {
		// When logged in, the prompt layout is hidden and the account layout shown. The three
		// action buttons get active icons and route clicks to this activity's onClick.
		if(CacheManager.getInstance().isLoggedInTwitter(this)){
			mTwitter = CacheManager.getInstance().getTwitter();
			logininfolayout.setVisibility(View.GONE);
			loginintotwitterlayout.setVisibility(View.VISIBLE);
			Resources res = getResources();
			reply.setImageDrawable(res.getDrawable(R.drawable.replay));
			retweet.setImageDrawable(res.getDrawable(R.drawable.retweet));
			favorite.setImageDrawable(res.getDrawable(R.drawable.favorite));
			
			reply.setOnClickListener(this);
			retweet.setOnClickListener(this);
			favorite.setOnClickListener(this);
			
			TextView usernameid = (TextView) findViewById(R.id.usernameid);
			usernameid.setText(mTwitter.getUsername());
			usernameid.setTypeface(Utils.getNeutraface2Text_Book());
			
			// The profile image is fetched asynchronously and set on the UI thread. If no URL is
			// stored, or setting the bitmap throws, the bundled placeholder is shown instead.
			if(mTwitter.getUserprofileImage() != null && mTwitter.getUserprofileImage().length() > 0){
				imageDownloader.downloadImage(mTwitter.getUserprofileImage(), null, new ImageDownloader.ImageDownloadListener() {
					
					@Override
					public void imageDownloaded(final Bitmap bitmap) {
						TwitterActivity.this.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								try{
									((ImageView) findViewById(R.id.userimage)).setImageBitmap(bitmap);
								}catch(Exception e){
									((ImageView) findViewById(R.id.userimage)).setImageResource(R.drawable.twitter_profile);
								}
							}
						});
						
					}
				});
			}else{
				((ImageView) findViewById(R.id.userimage)).setImageResource(R.drawable.twitter_profile);
			}
			
		}else{
			
			Resources res = getResources();
			reply.setImageDrawable(res.getDrawable(R.drawable.reply_d));
			retweet.setImageDrawable(res.getDrawable(R.drawable.retweet_d));
			favorite.setImageDrawable(res.getDrawable(R.drawable.favorite_d));
			
			// Clearing the listeners is required, because onClick treats any view that is neither
			// reply nor favorite as a retweet request.
			reply.setOnClickListener(null);
			retweet.setOnClickListener(null);
			favorite.setOnClickListener(null);
			
			logininfolayout.setVisibility(View.VISIBLE);
			loginintotwitterlayout.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void requestData() {
		// lastItem is the highest valid index: 10 tweets give 9, and an empty list gives -1.
		tweet =  ListFragment.getTweetData();
		lastItem = tweet.size() -1;
		
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Both end arrows are hidden up front where needed. With a single tweet, index 0
				// equals lastItem 0, so both arrows are hidden.
				if(intialpostion== 0){
					top.setVisibility(View.INVISIBLE);
				}
				if(intialpostion == lastItem){
					down.setVisibility(View.INVISIBLE);
				}
				setDetails(intialpostion);
				if(CacheManager.getInstance().isLoggedInTwitter(TwitterActivity.this)){
					setFavoriteImage(tweet.get(intialpostion).isFavorited());
				}
			}
		});
		
	}
	

	private void setDetails(int postion){
		// For a retweet, the avatar, screen name and text come from the original status. The time
		// and favorite state are read from the wrapping status at that position, which is fetched
		// again below.
		twitter4j.Status tweetInfo = tweet.get(postion);
		if (tweetInfo.isRetweet()) {
			tweetInfo = tweetInfo.getRetweetedStatus();
		}
		String tweetURL = tweetInfo.getUser().getProfileImageURL().toString();
		
		imageDownloader.downloadImage(tweetURL, ((ImageView) findViewById(R.id.user_image)), null);
			
		TextView userName = ((TextView) findViewById(R.id.user_name));
		userName.setText(tweetInfo.getUser().getScreenName());
		userName.setTypeface(Utils.getNeutraface2Text_Demi());
		
		TextView mTweet = ((TextView) findViewById(R.id.tweet));
		mTweet.setText(tweetInfo.getText());
		mTweet.setTypeface(Utils.getNeutraface2Text_Book());
		
		twitter4j.Status status = tweet.get(postion);
		// The creation time is passed in epoch milliseconds, and " ago" is appended to the
		// difference text.
		String time = Utils.TimeDiffernce(status.getCreatedAt().getTime());
		TextView mTime = ((TextView) findViewById(R.id.tweet_time));
		mTime.setText(time+" ago");
		mTime.setTypeface(Utils.getPalatino_Italic());
		if(CacheManager.getInstance().isLoggedInTwitter(this)){
			setFavoriteImage(status.isFavorited());
		}
		
	}
	
	private int getWidth(){
		long x = Utils.screenWidth;
		double result = 0 * x;
		return (int)result;
	}
	
	public void setFavoriteImage(boolean favorited){
		if(favorited){
			favorite.setImageResource(R.drawable.favorite_hit);
		}else{
			favorite.setImageResource(R.drawable.favorite);
		}
		favorite.invalidate();
	}
	
	/**
	 * A Handler built without a Looper binds to the constructing thread, here the UI thread. The
	 * reply is composed from whatever tweet is current when the message is handled.
	 */
	private final Handler replyHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			twitter4j.Status status = tweet.get(intialpostion);
			User user = status.getUser();
			Utils.postTweetForPOST(TwitterActivity.this,null, status.getId(),user.getName(),user.getScreenName());
		}
	};
	
	@Override
	public void updateFragment() {
		
	}

	@Override
	public void onClick(View v) {
		
		// Views are matched by identity against the three button fields.
		if(v == reply){
			replyHandler.sendEmptyMessage(0);
		}else if(v == favorite){ //toggle the favorite state
			Utils.showProgressDialog(TwitterActivity.this, "Updating...");
			updateFavorite();
		}else{//retweet
			Utils.showProgressDialog(TwitterActivity.this, "Retweeting...");
			new AsyncTask<Void, Integer, Boolean>() {

				@Override
				protected Boolean doInBackground(Void... params) {
					// The retweet uses the id of the status stored at the current index, which is
					// the wrapping status when that entry is itself a retweet.
					return mTwitter.retweet(tweet.get(intialpostion).getId());
				}
				@Override
				protected void onPostExecute(Boolean result) {
					Utils.dismissSpinnerDialog();
					if(result){
						Utils.toastMessage("Successfully Retweeted");
					}else{
						Utils.toastMessage("failure in ReTweeting");
					}
				}
			}.execute();
		}
	}
	
	private void updateFavorite(){
		// isFav is captured once, so both the call chosen (favorite or unfavorite) and the icon
		// set afterward depend on that single value.
		final boolean isFav = tweet.get(intialpostion).isFavorited();
		new AsyncTask<Void, Integer, twitter4j.Status>() {

			@Override
			protected twitter4j.Status doInBackground(Void... params) {
				twitter4j.Status status1 = null;
				if(isFav){
					status1 = mTwitter.markAsUnFavorite(tweet.get(intialpostion).getId());
				}else{
					status1 = mTwitter.markAsFavorite(tweet.get(intialpostion).getId());
				}
				return status1;
			}
			@Override
			protected void onPostExecute(twitter4j.Status result) {
				if(result == null){
					Utils.toastMessage("Error updating Favorite");
					Utils.dismissSpinnerDialog();
				}else{
					// Storing the returned status means the next toggle reads its updated
					// favorited flag. The icon is set from !isFav, not from the result.
					tweet.set(intialpostion,result);
					setFavoriteImage(!isFav);
					Utils.dismissSpinnerDialog();
					Utils.toastMessage("Successfully updated Favorite");
				}
			}
		}.execute();
	}

}
