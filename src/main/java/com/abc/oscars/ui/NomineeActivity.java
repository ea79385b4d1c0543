/*
 * Shows nomination categories and their nominees. A top sliding drawer holds the category grid, a
 * ViewPager behind a nominee grid cycles each nominee's main image, and a bottom drawer lists the
 * selected nominee's description, history, role, synopsis, photos and video thumbnails. init asks
 * CacheManager for the nomination list. dataFetchAdapter then selects category 0 and, for app
 * state values of 5 or more, loads the winner list, which pins the pager and selection on the
 * winning nominee. The fields categoryBean, nomineeBean, selectedNominee and winnerIndex carry the
 * current selection between listeners. flipperRunnable advances the pager while both drawers are
 * closed and no winner is set.
 */
package com.abc.oscars.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.abc.oscars.R;
import com.abc.oscars.data.CacheManager;
import com.abc.oscars.data.CacheManagerImpl;
import com.abc.oscars.data.DataFetchAdapter;
import com.abc.oscars.data.DataParser;
import com.abc.oscars.data.SocketClient;
import com.abc.oscars.data.bean.BallotCategoryBean;
import com.abc.oscars.data.bean.BallotNomineeList;
import com.abc.oscars.data.bean.NomineeBean;
import com.abc.oscars.data.bean.PhotoDetailsBean;
import com.abc.oscars.data.bean.PhotoFlipperBean;
import com.abc.oscars.data.bean.VideoBeanById;
import com.abc.oscars.data.bean.WinnerBean;
import com.abc.oscars.data.bean.WinnerList;
import com.abc.oscars.data.listeners.DrawerHandleTouchListener;
import com.abc.oscars.data.listeners.LoginListener;
import com.abc.oscars.imagedownload.ImageDownloader;
import com.abc.oscars.ui.ad.MPAdManager;
import com.abc.oscars.ui.adapter.NominationCatGridAdapter;
import com.abc.oscars.ui.adapter.NomineeGridAdapter;
import com.abc.oscars.ui.adapter.PhotoFlipperPagerAdapter;
import com.abc.oscars.ui.adapter.PhotosThumbnailAdapter;
import com.abc.oscars.ui.controls.CustomSlidingDrawer;
import com.abc.oscars.ui.controls.CustomTransitionDrawable;
import com.abc.oscars.ui.controls.FlowLayout;
import com.abc.oscars.ui.controls.FullLengthGridView;
import com.abc.oscars.utils.SetUpTicker;
import com.abc.oscars.utils.TrackingHelper;
import com.abc.oscars.utils.Utils;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IEvent;
import tv.freewheel.ad.interfaces.IEventListener;
import tv.freewheel.ad.interfaces.ISlot;

/**
 * Handles the ad context event through run(IEvent) and view clicks through onClick. Raw touches
 * forwarded by the nominee drawer handle arrive through onInterceptTouch; init registers this
 * activity as that handle touch listener.
 */
public class NomineeActivity extends FragmentBaseActivity implements IEventListener,View.OnClickListener, DrawerHandleTouchListener{
	
	
	/**
	 * Built once in registerReceivers during a non-restart create. onResume registers it for the
	 * app-state and winner-update actions and onPause unregisters it, so it only hears those
	 * broadcasts between the two calls.
	 */
	private BroadcastReceiver receiver=null;
	
	private ImageView tuneUpLogo;
	private ImageView academy_awards_image;
	private TextView  categoryName;
	/**
	 * Keys "facebook" and "twitter", each mapped in init to a two-element array {shareMessage,
	 * shareTitle} read from configuration. The arrays act as templates, which the getShareStrings
	 * methods clone before filling in names.
	 */
	private HashMap<String, String[]> shareMap;
	/**
	 * Filled copy of one template: index 0 is the message and index 1 the title. Each
	 * getShareStrings call overwrites it, so a bundle must be built from it before the next call.
	 */
	private String[] shareStrings;
	private static final String DEBUG_TAG = "nominee";
	private RelativeLayout nominees_grid_layout;
	private RelativeLayout nominationSliderLayout;
	private NomineeGridAdapter nomineeGridAdapter;
	private GridView nominationCategoryGrid;
	
	/**
	 * Placeholder in the share templates that is replaced with the current nominee name;
	 * CATEGORY_STR below is replaced with the trimmed text of the category name view.
	 */
	private static final String NOMINEE_STR = "#Nominee#";
	
	private static final String CATEGORY_STR = "#Category#";
	
	/**
	 * Index into categoryBean.getNominees() of the nominee whose details are shown. Page changes,
	 * grid taps and category selection update it, and the nominee drawer's scroll start reads it.
	 */
	private int selectedNominee = 0;
	private RelativeLayout nominationHandleHeader;
	private RelativeLayout content_layout;
	private TextView nomineeName;
	private TextView nomineeDescription;
	private CustomSlidingDrawer nominationDrawer;
	private RelativeLayout flipperLayout;
	/**
	 * Categories from the nomination list. It is null until fetchedNominationList stores them, and
	 * init only starts the load while it is still null.
	 */
	private List<BallotCategoryBean> ballotNomineeList;
	private TextView synopsisDescription,
					awardHistory,
					academyHistoryListing,
					academyHistoryListingTitle,
					roleTitle,
					roleDetail;
	private View mySlidingDrawer_bottom_gradient;
	private View content_layout_top_gradient;
	private View nominee_header;
	private RelativeLayout nomineePanel;
	private TextView textView1;
	
	private ImageDownloader imageDownloader;
	
	private LayoutInflater factory;
	private LayoutInflater inflater;
	private LinearLayout videoTrailerLayout;
	
	private TextView nomineeTitle, 
	 				 nominee_film_synopsis, 
	 				 nominee_award_history_title, 
	 				 nominee_share,
	 				 officialTrailer,
	 				 nominee_profile;
	
	
	private LinearLayout other_details;
	private CustomSlidingDrawer nomineeDrawer;
	
	private View upArrow;
	private View downArrow;
	private RelativeLayout nomineePanelNominationGridSlider;
	private RelativeLayout contentNominationGridSlider;
	private FullLengthGridView nomineeGrid;
	private SetUpTicker ticker;
	private View detailsPanel;
	/**
	 * Sponsor slot found by run(IEvent); reloadLastAd moves its base view back into the sponsor
	 * layout.
	 */
	ISlot nslot;

	private static final int FADE_IN_TIME = 800;
	private IAdContext adContext;
	private boolean photoGalleryClicked=false;
	
	/**
	 * Static copies of the current nominee's photos, rebuilt on every photo tap by
	 * setUpPhotoDialog in thumbnail order, so the tapped thumbnail's tag indexes both lists.
	 */
	public static List<PhotoFlipperBean> photoBeanList;
	public static List<PhotoDetailsBean> photoList;
	private NominationCatGridAdapter nominationCateogryAdapter;
	private ViewPager photosGallery;
	/**
	 * Maps a pager position to its ImageView and is handed to PhotoFlipperPagerAdapter in init.
	 * onPageSelected looks views up by position modulo the nominee count, and clearImageList
	 * detaches their drawables and empties entries.
	 */
	private HashMap<Integer, ImageView> imageList;
	private FlowLayout photosLayout;
	/**
	 * True while the automatic slideshow drives the pager; onPageSelected then fades the new image
	 * in, and otherwise shows its bitmap at once. Touches, drawer opens, grid taps and a winner
	 * set it false, and flipperRunnable sets it true again.
	 */
	public boolean mRunningSlideshow = true;
	/**
	 * One PhotoFlipperBean per nominee of the current category, holding the nominee's main image
	 * path. It is the pager's content and the modulus for wrapping pager positions.
	 */
	private List<PhotoFlipperBean> bgPhotoBeanList;
	/**
	 * uiHandler delivers grid-touch positions to m_handler_callback. flipperHandler schedules
	 * flipperRunnable. commonUiHandler runs delayed layout work and is emptied in onDestroy.
	 */
	private Handler uiHandler;
	private Handler flipperHandler,commonUiHandler;
	/**
	 * Delay in milliseconds between automatic slides, and before the first one after
	 * resetPhotoFlipper.
	 */
	private int SLIDESHOW_IMAGE_DURATION = 5000;
	private ImageView placeHolder;
	
	private PhotoFlipperPagerAdapter photosAdapter;
	private BallotCategoryBean categoryBean;
	private NomineeBean nomineeBean;

	private Drawable photoFocusImg;
	/**
	 * Hit rectangles of the nominee grid's children in grid coordinates, rebuilt by
	 * initNomineeGridChildrenHitArea after layout changes; onInterceptTouch tests touches against
	 * them in order.
	 */
	private ArrayList<Rect> childrenHitRect;

	private int numOfChild;

	private WinnerList winnerList;
	/**
	 * Position of the winning nominee in the current category, or -1 when there is none. While it
	 * is 0 or more, resetPhotoFlipper and the drawer close listeners leave the slideshow stopped.
	 */
	int winnerIndex=- 1;
	public static PhotosThumbnailAdapter thumbnailAdapter;
	
	/**
	 * The bottom margin set by initNomineeGridChildrenHitArea and the visible drawer content
	 * height from resources. onInterceptTouch subtracts their sum from the screen height to turn a
	 * raw Y into a grid Y.
	 */
	private int nomineeGridBottomMargin=0,nomineeGridVisibleContent=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// In restart mode, as set by the base class, nothing is inflated or bound here. Otherwise
		// views are looked up before init, which configures them and creates the handlers and
		// adapters that the listeners bound next call into.
		if(!isRestartMode){
			setContentView(R.layout.nominee_layout);
			getUiControls(null);
	        init();
	        bindListeners();

	        registerReceivers();
		}
	}

	private void registerReceivers(){
		// The receiver only forwards work to the UI thread; both actions are handled inside the
		// posted Runnable, which also updates views.
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, final Intent intent) {
				final String action=intent.getAction();
				runOnUiThread(new Runnable(){

					@Override
					public void run() {
						// On an app state change the ticker visibility is refreshed. State value 9
						// then switches to the sunset screen, and any other value refreshes the
						// tune-up logo and the features this screen supports.
						if (action.equals("com.mportal.oscars.data.ACTION.APP.STATE.CHANGED")) {
							ticker.updateTickerVisibility();
							if(Utils.getAppState().getAppState()==9){
								Utils.showSunSetScreen(NomineeActivity.this);
							}else{
								Utils.updateTuneUpInfoLogo(NomineeActivity.this, tuneUpLogo);
								updateSupportedFeatures(NomineeActivity.this, getId());
							}
						} else if(action.equals("com.mportal.oscars.data.ACTION.WINNER.DATA.UPDATED")){
							try{
								// The payload string is parsed from its bytes in the platform
								// default charset. Only the two grid adapters see the new list
								// here; the pager and the selection are not moved. A parse failure
								// only prints the stack trace and leaves the previous winnerList
								// in place.
								String payload = intent.getStringExtra("payload");
								if(payload != null){
									byte[] data = payload.getBytes();
									WinnerList list = DataParser.getInstance().parseWinnerResponse(data);
									winnerList = list;
									updateWinnerAdapters();
								}
							}catch(Exception e){
								e.printStackTrace();
							}
						}
					}
				});
			}
		};

	}


	/**
	 * Resets winnerIndex. Then, for each winner whose equals accepts categoryBean, it looks up the
	 * winner's nominee by building a NomineeBean from the winner's nominee id, so the match
	 * depends on NomineeBean.equals, and it stops at the first hit. Example: a winner id matching
	 * the third nominee gives 2, while no list or no hit leaves -1. The result is both stored and
	 * returned.
	 */
	private int computeWinnerIndex(){
		winnerIndex =-1;
		if(winnerList!=null){
			for(Iterator<WinnerBean> winnersIterator=winnerList.getBean().listIterator();winnersIterator.hasNext();){
				WinnerBean winnerBean =winnersIterator.next();
				if(winnerBean.equals(categoryBean)){
					winnerIndex = categoryBean.getNominees().indexOf(new NomineeBean(winnerBean.getNomineeId()));
					if(winnerIndex >-1)
						break;
				}
			}
		}
		return winnerIndex;
	}

	/**
	 * Use this api to set next nominee as winner
	 * or reset/remove winner 
	 */
	private void setWinnerAnnounced(int index){
		// With an index, stops the slideshow, moves the pager and grid highlight to that nominee,
		// and refreshes the details if the drawer is open. With -1, falls back to the first
		// nominee and restarts the slideshow timer, which resetPhotoFlipper only does while
		// winnerIndex is negative.
		if(index>-1){
			
			mRunningSlideshow = false;
			flipperHandler.removeCallbacks(flipperRunnable);
			if(photosGallery.getCurrentItem()!=index)
				photosGallery.setCurrentItem(index);
			
			nomineeBean = categoryBean.getNominees().get(index);	
			if(nomineeGrid.getSelectedItemPosition()!=index)
				nomineeGridAdapter.setSelected(nomineeBean);
			if(nomineeDrawer.isOpened()){
				updateDetails(categoryBean,index);
			}
		}else{
			nomineeBean = categoryBean.getNominees().get(0);
			if(nomineeDrawer.isOpened())
				updateDetails(categoryBean,0);
			resetPhotoFlipper();
		}
	}
	
	/**
	 * Marks category index as selected in the category grid, shows the slider panel and delegates
	 * to selectCategory with the same index, where the index names the nominee to select. Callers
	 * pass 0, so category 0 opens on its first nominee.
	 */
	private BallotCategoryBean updateAdapters(int index){
		BallotCategoryBean categoryBean = ballotNomineeList.get(index);
		nominationCateogryAdapter.setSelected(categoryBean);
    	nominationCateogryAdapter.updateList(ballotNomineeList);
    	
    	nomineePanelNominationGridSlider.setVisibility(View.VISIBLE);
    	selectCategory(categoryBean, index);
		return categoryBean;
	}
	
	/**
	 * Here index is a nominee position. The method fills the nominee grid, then rebuilds
	 * bgPhotoBeanList with one entry per nominee. The pager's views and imageList are emptied
	 * before the adapter is rebound, so pages from the previous category are not reused. The
	 * slideshow timer restarts at the end.
	 */
	private void selectCategory(BallotCategoryBean categoryBean,int index){
		categoryName.setText(categoryBean.getName());
		nomineeGridAdapter.updateNomineeList(categoryBean.getId(), categoryBean.getNominees());
	    nomineeGridAdapter.setSelected(categoryBean.getNominees().get(index));
		
	    nomineeGrid.setMinHeight((int)getResources().getDimension(R.dimen.nominee_panel_grid_height));
		bgPhotoBeanList = new ArrayList<PhotoFlipperBean>();
	  	for(Iterator<NomineeBean> iterator = categoryBean.getNominees().listIterator(); iterator.hasNext();){
	   		NomineeBean nomineeBean = iterator.next();
	   		
	   		//updating bgPhotoBeanList
	   		PhotoFlipperBean bgPhotoBean = new PhotoFlipperBean();
	   		bgPhotoBean.setImagePath(nomineeBean.getImage().getImagePath());
	   		bgPhotoBeanList.add(bgPhotoBean);
	   	}
	  	
	  	
	  	photosGallery.removeAllViews();
	  	clearImageList(null);
	  	if(bgPhotoBeanList.size()>0){
	  		photosAdapter.updateList(bgPhotoBeanList);
	  		photosGallery.setAdapter(photosAdapter);
	  		photosGallery.setCurrentItem(index);
	  	}
		
		resetPhotoFlipper();
	}
	
	/**
	 * Pushes winnerList to the category and nominee grid adapters; it does not move the pager or
	 * the selected nominee.
	 */
	private void updateWinnerAdapters(){
		nominationCateogryAdapter.updateWinnerList(winnerList);
		nomineeGridAdapter.updateWinnerList(winnerList);
		
	}
	
	private boolean doDo(){
		if(nomineeBean.getFilmSynopsis() instanceof LinkedHashMap<?,?>){
			LinkedHashMap<String,String> filmSynopsis=(LinkedHashMap)nomineeBean.getFilmSynopsis();
			String title=filmSynopsis.get("title");
			
			if(filmSynopsis!=null && filmSynopsis.containsKey("title")){
				
				//title contains nominee name...
				if(nomineeBean.getNomineeName().toLowerCase().contains(title.toLowerCase())){
					
				}else{
					
				}
				return true;
			}
		}
		return false;
	}
	/**
	 * Refills the drawer for the nominee at selectedIndex. By Java precedence the guard reads:
	 * (list loaded and name text null) or (name text differs from nomineeBean's name and
	 * selectedIndex is in range). Callers therefore set nomineeBean or clear the shown name first;
	 * clearLastNomineeDetails leaves "", which differs from any non-empty name. When the shown
	 * name already equals nomineeBean's name, nothing is redone.
	 */
	private void updateDetails(BallotCategoryBean categoryBean,int selectedIndex ){
		
		//if nominee list is not initialized yet or another nominee was selected
		
		if((ballotNomineeList!=null && nomineeName.getText()==null)||
			(nomineeName.getText()!=null &&
			!nomineeName.getText().toString().equalsIgnoreCase(nomineeBean.getNomineeName())) 
			&& categoryBean.getNominees().size()>selectedIndex)
		{
			
			// Old photo thumbnails and video slots are cleared first, because the loop below only
			// appends to photosLayout.
			clearLastNomineeDetails();
			if(detailsPanel.getVisibility()!=View.VISIBLE ){
				detailsPanel.setVisibility(View.VISIBLE);
			}
	
			// nomineeBean is re-read from selectedIndex, so the rest of this method and later
			// share and video actions use this nominee.
			nomineeBean = categoryBean.getNominees().get(selectedIndex);
	
			String str = nomineeBean.getNomineeName();
	        nomineeName.setText(Html.fromHtml(str.toUpperCase()));
	        
	        
	        //updating description
	        str = nomineeBean.getDescription().trim();
	        nomineeDescription.setText(Html.fromHtml(str));
	        
	        // The history title and text are shown only for a non-empty history; an empty one
	        // hides both.
	        str = nomineeBean.getAcademyHistory().trim();
	        if(str!=null && str.length()>0){
	        	nominee_award_history_title.setVisibility(View.VISIBLE);
	        	awardHistory.setText(Html.fromHtml(str));
	        	awardHistory.setVisibility(View.VISIBLE);
	        }else{
	        	nominee_award_history_title.setVisibility(View.GONE);
	        	awardHistory.setVisibility(View.GONE);
	        }
	        
	        awardHistory.setText(Html.fromHtml(str));
	        
	        //check for null then remove h3 tag and replace it with p tag
	        str = nomineeBean.getAcademyHistoryListing();
	        if(str!=null && str.length()>0){
	        	String temp1 = str.replace("<h3>", "<p>");
	        	String temp2 = temp1.replace("</h3>", "</p>");
	        	
	        	academyHistoryListingTitle.setVisibility(View.VISIBLE);
	        	academyHistoryListing.setText(Html.fromHtml(temp2.trim()));
	        	academyHistoryListing.setVisibility(View.VISIBLE);
	        }else{
	        	academyHistoryListingTitle.setVisibility(View.GONE);
	        	academyHistoryListing.setVisibility(View.GONE);
	        }
	        
	        
	        // The role follows the same show-or-hide rule: both views are hidden for a null or
	        // empty role.
	        str = nomineeBean.getRole();
	        if(str!=null && str.length()>0){
	        	roleTitle.setVisibility(View.VISIBLE);
	        	roleDetail.setText(Html.fromHtml(str.trim()));
	        	roleDetail.setVisibility(View.VISIBLE);
	        }else{
	        	roleDetail.setVisibility(View.GONE);
	        	roleTitle.setVisibility(View.GONE);
	        }
	        
	        str = nomineeBean.getFilmSynopsisDescription().trim();
	        synopsisDescription.setText(Html.fromHtml(str));
	        
	        
	        // Each photo becomes a square item sized by nominee_drawer_photo_thumbail and tagged
	        // with its position in the list, so setUpPhotoDialog can open the popup at it; for
	        // example, the third photo carries tag 2. Utils.updateDimension rewrites the URL for
	        // that size, and a null downloaded bitmap leaves the item unchanged.
	        List<NomineeBean.NomineePhotoBean> photoList = nomineeBean.getPhotos();
			
			
			Iterator<NomineeBean.NomineePhotoBean> photoIterator = photoList.listIterator();

			int i = 0;
			
			int photoWidth = (int) getResources().getDimension(R.dimen.nominee_drawer_photo_thumbail);

				while(photoIterator.hasNext()){
				
					final NomineeBean.NomineePhotoBean bean = photoIterator.next();

					View photoItem = inflater.inflate(R.layout.nominees_details_photo_item, null,false);
					photoItem.setLayoutParams(new ViewGroup.LayoutParams(photoWidth,photoWidth));

					final ImageView photo = (ImageView)photoItem.findViewById(R.id.photo);
					photo.setTag(i++);
					photo.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							NomineeActivity.this.setUpPhotoDialog(v);
						}
					});
					
					int imageDimension = photoWidth;
					
					String tempURl = Utils.updateDimension(bean.getPath(), imageDimension, imageDimension);
					imageDownloader.downloadImage(tempURl, photo,new ImageDownloader.ImageDownloadListener() {
					
							@Override
						public void imageDownloaded(Bitmap bitmap) {
							if(bitmap != null){
					    		photo.setImageBitmap(bitmap);
					    	}
						}
					});
					
					photosLayout.addView(photoItem);
					
					photosLayout.requestLayout();
				}
			
		// Tablets show two slots. The official slot is filled for a non-empty trailer id. The
		// profile slot gets the first non-empty id among the nominee video, the questionnaire
		// video and the acceptance video, checked in that order, and its thumbnail is chosen in
		// the same order.
		if(getResources().getBoolean(R.bool.isTabletLayout)){
			String videoId=null;
			if(nomineeBean.getTrailerVideo()!=null){
				
				videoId=nomineeBean.getTrailerVideo().getVideoId();
				if(videoId!=null && videoId.length() > 0){
					showTrailerVideoThumb(videoId);
				}
			}
			videoId=null;
		        if(nomineeBean.getVideo()!= null && nomineeBean.getVideo().getVideoId()!= null && nomineeBean.getVideo().getVideoId().length() > 0){
		        	videoId=nomineeBean.getVideo().getVideoId();
		        }else if(nomineeBean.getQuestionaireVideo()!= null && nomineeBean.getQuestionaireVideo().getVideoId()!= null && nomineeBean.getQuestionaireVideo().getVideoId().length() > 0){
		        	videoId=nomineeBean.getQuestionaireVideo().getVideoId();
		        }else if(nomineeBean.getAcceptanceVideo() != null && nomineeBean.getAcceptanceVideo().getVideoId()!=null && nomineeBean.getAcceptanceVideo().getVideoId().length() > 0){
		        	videoId=nomineeBean.getAcceptanceVideo().getVideoId();
		        }
				if(videoId!=null){
					videoTrailerLayout.setVisibility(View.VISIBLE);
			        videoTrailerLayout.findViewById(R.id.nominee_trailer_loading).setVisibility(View.GONE);
		        	videoTrailerLayout.findViewById(R.id.nominee_profile_trailer).setVisibility(View.VISIBLE);

		        	ImageView imageView = (ImageView)videoTrailerLayout.findViewById(R.id.nominee_trailer_img);
		        	String [] tags =  new String[2];
		        	tags[0] = videoId;
		        	tags[1] = "TrailerVideo";
		        	// The tag pairs the id with the tracking label that showVideoDialog reads
		        	// back: index 0 holds the id and index 1 the label.
		        	videoTrailerLayout.findViewById(R.id.nominee_video_content).setTag(tags);

		    		imageView.setBackgroundResource(R.drawable.nominee_catgrid_img_bg);
		    		imageView.setVisibility(View.VISIBLE);
		    		String thumbnail = null;
			        if(nomineeBean.getVideo()!= null && nomineeBean.getVideo().getVideoId()!= null && nomineeBean.getVideo().getVideoId().length() > 0){
			        	thumbnail = nomineeBean.getVideo().getThumbnail();
			        }else if(nomineeBean.getQuestionaireVideo() != null && nomineeBean.getQuestionaireVideo().getVideoId()!= null && nomineeBean.getQuestionaireVideo().getVideoId().length() > 0){
			        	thumbnail = nomineeBean.getQuestionaireVideo().getThumbnail();
			        }else if(nomineeBean.getAcceptanceVideo() !=null && nomineeBean.getAcceptanceVideo().getVideoId()!= null && nomineeBean.getAcceptanceVideo().getVideoId().length() > 0){
			        	thumbnail = nomineeBean.getAcceptanceVideo().getThumbnail();
			        }
		    		if(thumbnail != null && thumbnail.length() > 0){
		        		imageDownloader.downloadImage(thumbnail, imageView,null);
		    		}
		    		
		    		//need to adjust the text view position
					if(getResources().getBoolean(R.bool.isTabletLayout)){
						nominee_profile.setVisibility(View.VISIBLE);
					}

				}
			
		}
		else{

	        // Phones show one slot. Any trailer bean takes it, even one with a null id, in which
	        // case no slot is shown. Only without a trailer bean does the video, questionnaire,
	        // acceptance order apply.
	        String videoId=null;
			if(nomineeBean.getTrailerVideo()!=null){
				
				videoId=nomineeBean.getTrailerVideo().getVideoId();
			}else{
		        if(nomineeBean.getVideo()!= null && nomineeBean.getVideo().getVideoId()!= null && nomineeBean.getVideo().getVideoId().length() > 0){
		        	videoId=nomineeBean.getVideo().getVideoId();
		        }else if(nomineeBean.getQuestionaireVideo()!= null && nomineeBean.getQuestionaireVideo().getVideoId()!= null && nomineeBean.getQuestionaireVideo().getVideoId().length() > 0){
		        	videoId=nomineeBean.getQuestionaireVideo().getVideoId();
		        }else if(nomineeBean.getAcceptanceVideo() != null && nomineeBean.getAcceptanceVideo().getVideoId()!=null && nomineeBean.getAcceptanceVideo().getVideoId().length() > 0){
		        	videoId=nomineeBean.getAcceptanceVideo().getVideoId();
		        }
			}
    		if(videoId!=null){
    			showTrailerVideoThumb(videoId);
    		}

    	}
		    
			// Refreshes the drawer's drawable state, focus and layout so the newly added content
			// is measured and drawn.
			nomineeDrawer.refreshDrawableState();
			nomineeDrawer.requestFocus();
			nomineeDrawer.requestLayout();
		}
	}



	/**
	 * Shows the official trailer slot for videoId. The thumbnail comes from getTrailerVideo() when
	 * the current nominee has one.
	 */
	private void showTrailerVideoThumb(String videoId) {
		// Swaps the loading indicator for the official slot and stores {videoId, "OtherVideo"} on
		// its content view for showVideoDialog. The text label is shown on tablets only.
		videoTrailerLayout.setVisibility(View.VISIBLE);
		videoTrailerLayout.findViewById(R.id.official_trailer_loading).setVisibility(View.GONE);
		videoTrailerLayout.findViewById(R.id.official_trailer).setVisibility(View.VISIBLE);
		ImageView imageView = (ImageView)videoTrailerLayout.findViewById(R.id.official_video_thumbnail);
		String [] tags =  new String[2];
		tags[0] = videoId;
		tags[1] = "OtherVideo";
		videoTrailerLayout.findViewById(R.id.official_video_content).setTag(tags);
		imageView.setVisibility(View.VISIBLE);
		if(nomineeBean.getTrailerVideo()!=null)
			imageDownloader.downloadImage(nomineeBean.getTrailerVideo().getThumbnail(), imageView,null);
		//need to adjust the text view position
		if(getResources().getBoolean(R.bool.isTabletLayout)){
			officialTrailer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Builds photoList and photoBeanList from the current nominee's photos, in the same order as
	 * the drawer thumbnails. It then opens PhotoPopUp with the tapped thumbnail's Integer tag as
	 * clickPos, plus the category and nominee names when they are set.
	 */
	public void setUpPhotoDialog(View v){
		
		// ************************** PHOTO FLIPPER *******************************//
		
		TrackingHelper.trackEvent(TrackingHelper.TrackType.TCustom, "nominees-photo-tap");
		photoList = new ArrayList<PhotoDetailsBean>();
		Iterator<NomineeBean.NomineePhotoBean> photoIterator = nomineeBean.getPhotos().listIterator();
		photoBeanList = new ArrayList<PhotoFlipperBean>();
		while (photoIterator.hasNext()) {
			
			NomineeBean.NomineePhotoBean nomineePhotoBean = photoIterator.next();
			
			PhotoDetailsBean bean = new PhotoDetailsBean();
			bean.setThumbnailURL(nomineePhotoBean.getPath());
			bean.setTitle(nomineePhotoBean.getName());
			
			PhotoFlipperBean phFBean = new PhotoFlipperBean();
			phFBean.setImagePath(nomineePhotoBean.getPath());
			phFBean.setTitle(nomineePhotoBean.getName());
			photoBeanList.add(phFBean);
			
			photoList.add(bean);
		}
		// ************************** PHOTO FLIPPER END *******************************//
		
		int clickPos = (Integer)v.getTag();
		
		Intent i = new Intent(this, PhotoPopUp.class);
		i.putExtra("clickPos", clickPos);
		if(categoryBean!=null)
			i.putExtra("catName", categoryBean.getName());
		if(nomineeBean!=null)
		i.putExtra("nomName", nomineeBean.getNomineeName());
		startActivity(i);
	}
	
	/**
	 * Returns at once when no name is shown, treating an empty name as already cleared. Otherwise
	 * it empties the text views and photos and resets both video slots to their loading state with
	 * null tags, so showVideoDialog answers a tap on an emptied slot with its null-tag toast.
	 */
	public void clearLastNomineeDetails(){
		if(nomineeName == null || nomineeName.getText().toString().length()==0)
			return;
		nomineeName.setText("");
        nomineeDescription.setText("");
        awardHistory.setText("");
        academyHistoryListing.setText("");
        roleDetail.setText("");
        synopsisDescription.setText("");
        
        if(photosLayout!=null){
        	// Removing by index while children shift down skips every other child; the
        	// removeAllViews call after the loop is what empties the layout.
        	for(int i = 0; i < photosLayout.getChildCount(); i++)
    		{
    			photosLayout.removeView(photosLayout.getChildAt(i));
    		}
        	photosLayout.removeAllViews();
        }
        nominee_profile.setVisibility(View.GONE);
        officialTrailer.setVisibility(View.GONE);
        videoTrailerLayout.setVisibility(View.INVISIBLE);
        
        videoTrailerLayout.findViewById(R.id.official_video_content).setTag(null);
        videoTrailerLayout.findViewById(R.id.nominee_video_content).setTag(null);
        
        videoTrailerLayout.findViewById(R.id.official_trailer).setVisibility(View.GONE);
        videoTrailerLayout.findViewById(R.id.nominee_profile_trailer).setVisibility(View.GONE);
        
        videoTrailerLayout.findViewById(R.id.official_trailer_loading).setVisibility(View.VISIBLE);
        videoTrailerLayout.findViewById(R.id.nominee_trailer_loading).setVisibility(View.VISIBLE);
        
        videoTrailerLayout.findViewById(R.id.official_video_thumbnail).setVisibility(View.GONE);
        videoTrailerLayout.findViewById(R.id.nominee_trailer_img).setVisibility(View.GONE);
        
       
	}
    
    
    /**
     * Results with request code 32665 are also passed to the Facebook object's authorizeCallback;
     * all other results only reach the base class.
     */
    @Override
	public void onActivityResult(int requestCode,int resultCode, Intent data) {
		
    	super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 32665) {
			CacheManagerImpl.getInstance().getFacebook().authorizeCallback(requestCode,resultCode, data);
		}
	}
	
	
	/**
	 * Back closes an open nomination drawer first, otherwise an open nominee drawer, and consumes
	 * the key. Any other key, and back with both drawers closed, gets the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		
		boolean back;
		if(keyCode == KeyEvent.KEYCODE_BACK &&
				nominationDrawer.isOpened() ) {
			
			nominationDrawer.animateToggle();
			back = true;
		
			
  } else if(keyCode == KeyEvent.KEYCODE_BACK &&
				nomineeDrawer.isOpened() ) {
			
			nomineeDrawer.animateToggle();
			back = true;
			
  } else {
	  back = super.onKeyDown(keyCode, event);
  }
  
  return back;
		}
	
	/**
	 * Registers the receiver for app-state and winner-update broadcasts. Once a category is loaded
	 * and the nomination drawer is closed, it restarts the slideshow timer, and it tracks the
	 * details page when a nominee is selected.
	 */
	@Override
	public void onResume(){
		super.onResume();
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.mportal.oscars.data.ACTION.APP.STATE.CHANGED");
		filter.addAction("com.mportal.oscars.data.ACTION.WINNER.DATA.UPDATED");
		
		registerReceiver(receiver, filter);	
		// The socket is the app's one: the screen on view opens it, as the one left closed it on pause.
		SocketClient.getInstance().openSocket();
	
		if(categoryBean != null ){
			if(!nominationDrawer.isOpened()){
				resetPhotoFlipper();
			}
		}
		
		if(categoryBean != null && nomineeBean != null){
			TrackingHelper.trackEvent(TrackingHelper.TrackType.TPage, "nominees-details:"+categoryBean.getName()+":"+nomineeBean.getNomineeName());

		}
	}
	
	/**
	 * Keeps only the pager's current ImageView and detaches the drawables of the others. The
	 * current item is wrapped by the nominee count, so item 7 with 3 nominees keeps the view under
	 * key 1. Before any category is loaded bgPhotoBeanList is null and the raw item is used.
	 */
	@Override
	protected void onPause(){
		super.onPause();
		photosGallery.clearAnimation();
		 int selectedIndex= photosGallery.getCurrentItem();
		 if(bgPhotoBeanList!=null)
			 selectedIndex%=bgPhotoBeanList.size();
		 clearImageList(imageList.get(selectedIndex));
		 unregisterReceiver(receiver);	
		 SocketClient.getInstance().close();
	}
	
	 /**
	  * The handle and the up arrow both toggle the nomination drawer; the Twitter button shares
	  * the current nominee.
	  */
	 @Override
	 public void onClick(View v){
		 
		 switch (v.getId()) {
		
		case R.id.handle:
			// closing nomination drawer and move to nominee drawer
			nominationDrawer.animateToggle();
			break;
		case R.id.up_arrow:
			// closing nomination drawer and move to nominee drawer
			nominationDrawer.animateToggle();
			break;		

		case R.id.twitter_button:
			shareOnTwitter(v);
			break;
		}
		
	}
	
	
	/**
	 * Moves the existing slot's base view out of its current parent into the sponsor layout,
	 * centred. The removal has to come first because a view can have only one parent. The method
	 * does nothing before run(IEvent) has found a slot.
	 */
	private void reloadLastAd(){
		if(nslot!=null){
			final LinearLayout rootLayout = (LinearLayout)findViewById(R.id.sponsor_logo);
			rootLayout.setOnTouchListener( new View.OnTouchListener(){
	
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					TrackingHelper.trackEvent(TrackingHelper.TrackType.TCustom, "nominees-sponsor-logo-tap");
					return false;
				}
				
			});
			

			rootLayout.post( new Runnable() {
	            public void run() {
	            	RelativeLayout.LayoutParams p =
		    				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	        			
		    		p.addRule(RelativeLayout.CENTER_HORIZONTAL);
	            	((LinearLayout)nslot.getBase().getParent()).removeView(nslot.getBase());
	            	rootLayout.addView(nslot.getBase(), p);
		    		rootLayout.setVisibility(View.VISIBLE);
	            }
	        });
			
		}
	}
	
    /**
     * Ad context callback. It looks up the slot by MPAdManager's custom id. When one is found, it
     * tracks the sponsor-logo event and, on the sponsor layout's message queue, adds the slot's
     * view centred, shows the layout and plays the slot.
     */
    @Override
    public void run(IEvent e) {
    	
      nslot = adContext.getSlotByCustomId(MPAdManager.getInstance().getCustomId());
      if (nslot != null) {
    	final LinearLayout rootLayout = (LinearLayout)findViewById(R.id.sponsor_logo);
		TrackingHelper.trackEvent(TrackingHelper.TrackType.TCustom, "nominees-sponsor-logo");
		
		// The listener only records the tap and returns false, so it does not consume the touch.
		rootLayout.setOnTouchListener( new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				TrackingHelper.trackEvent(TrackingHelper.TrackType.TCustom, "nominees-sponsor-logo-tap");
				return false;
			}
			
		});
		
		rootLayout.post( new Runnable() {
            public void run() {
            	RelativeLayout.LayoutParams p =
	    				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        			
	    		p.addRule(RelativeLayout.CENTER_HORIZONTAL);
	    		
            	rootLayout.addView(nslot.getBase(), p);
	    		rootLayout.setVisibility(View.VISIBLE);
	    		nslot.play();
            }
        });
      }
    }
	
    /**
     * Tracks the tap, then requires a network connection. It fills the Twitter strings and posts
     * the message, the title and the nominee link, logging in first when not logged in. A login
     * error shows a toast, and a missing network shows the connection error.
     */
    public void shareOnTwitter(View v )
   {
    	if(categoryBean!=null && nomineeBean!=null){
    		TrackingHelper.trackEvent(TrackingHelper.TrackType.TCustom, "nominees-share-twitter:"+categoryBean.getName()+":"+nomineeBean.getNomineeName());
    	}
    	
		if(Utils.isNetworkAvailable(this))
		{
			
			getShareStringsTwitter();
			if(!CacheManager.getInstance().isLoggedInTwitter(this)){
					
					CacheManager.getInstance().loginToTwitter(this, new LoginListener()
					{
						
						@Override
						public void loginSucess() {
							Utils.postTweet(NomineeActivity.this,shareStrings[0], shareStrings[1],nomineeBean.getLink(), null);
						}
						
						@Override
						public void logoutSuccess() {
							
						}
						
						@Override
						public void loginEror(int errorCode) {
							Utils.toastMessage("Error logging in to twitter!");
						}
		
						@Override
						public void dialogDismissed() {
							
						}
					});
		
			}else{
				Utils.postTweet(NomineeActivity.this,shareStrings[0], shareStrings[1],nomineeBean.getLink(), null);
			}
		}else{
			Utils.displayConnectionError(this);
		}
   }
   
   /**
    * Clones the template so the replacements never change shareMap. Every occurrence of each
    * placeholder is replaced, and a null entry stays null. Example: "#Nominee# for #Category#"
    * with nominee A and category text " B " becomes "A for B".
    */
   public void getShareStringsFacebook(){
		shareStrings = shareMap.get("facebook").clone(); 
		
		if(shareStrings[0]!=null){
			shareStrings[0] = shareStrings[0].replace(NOMINEE_STR, nomineeBean.getNomineeName());
			shareStrings[0] = shareStrings[0].replace(CATEGORY_STR, categoryName.getText().toString().trim());
		}
		if(shareStrings[1]!=null){
			shareStrings[1] = shareStrings[1].replace(NOMINEE_STR, nomineeBean.getNomineeName());
			shareStrings[1] = shareStrings[1].replace(CATEGORY_STR, categoryName.getText().toString().trim());
		}
	}
	
	/**
	 * Feed parameters for the Facebook dialog: the caption comes from shareStrings[0], the name
	 * from shareStrings[1], plus the nominee image at 300 by 300 and the nominee link.
	 * getShareStringsFacebook must run just before, since shareStrings holds whichever template
	 * was filled last.
	 */
	public Bundle getShareBundleFacebook()
	{
		
		int imageHeight = 300;
		int imageWidth = 300;
		
		Bundle parameters = new Bundle();
		parameters.putString("caption", shareStrings[0]);			
		parameters.putString("name", shareStrings[1]);
		
		parameters.putString("picture", nomineeBean.getImage().getImagePath(imageWidth,imageHeight));
		parameters.putString("link", nomineeBean.getLink());
		
		return parameters;
	}
	
	/**
	 * This method will update shareStrings by getting shareString from
	 * appconfig and replace #Nominee# AND #Category# with current nominee name and category name
	 * 
	 */
	public void getShareStringsTwitter(){
		// Only the message at index 0 is filled; the title at index 1 stays as the raw template.
		shareStrings =shareMap.get("twitter").clone();
		
		shareStrings[0] = shareStrings[0].replace(NOMINEE_STR, nomineeBean.getNomineeName());
		shareStrings[0] = shareStrings[0].replace(CATEGORY_STR,categoryName.getText().toString().trim());	
	}
	
	
	/**
	 * Does nothing until init has built shareMap. With a network, it builds the feed bundle once
	 * and opens the feed dialog directly when logged in, or after login otherwise. Both the
	 * loginSucess and logoutSuccess callbacks open the dialog, and login errors are ignored.
	 */
	public void shareOnFB(View view){
		if(shareMap!=null){
			
			if(categoryBean!=null && nomineeBean!=null){
				TrackingHelper.trackEvent(TrackingHelper.TrackType.TCustom, "nominees-share-facebook:"+categoryBean.getName()+":"+nomineeBean.getNomineeName());
			}
	    	
			if(Utils.isNetworkAvailable(this)){
		
				getShareStringsFacebook();			
				final Bundle parameters = getShareBundleFacebook();
	
		        if(CacheManagerImpl.getInstance().isLoggedInFB()){
		        	
		        	CacheManager.getInstance().getFacebook().dialog(NomineeActivity.this, "feed", parameters, new Facebook.DialogListener() {
		
		        		@Override
		        		public void onFacebookError(FacebookError e) {
		        			onError(null);
		        		}
		
		        		@Override
		        		public void onError(DialogError e) {
		        			Utils.toastMessage("Error in sharing nominee.");
		        			
		        		}
		
		        		@Override
		        		public void onComplete(Bundle values) {				
		        		}
		
		        		@Override
		        		public void onCancel() {
		        			System.out.println("@@@@@@@@@@@@@@@@@");
		        		}
		        	});
		        }else{
		        	
			    	CacheManagerImpl.getInstance().loginToFacebook(this, new LoginListener() {
		
			        	@Override
						public void logoutSuccess() {
							CacheManager.getInstance().getFacebook().dialog(NomineeActivity.this, "feed", parameters, new Facebook.DialogListener() {
					
				        		@Override
				        		public void onFacebookError(FacebookError e) {
				        			onError(null);
				        		}
				
				        		@Override
				        		public void onError(DialogError e) {
				        			Utils.toastMessage("Error in Sharing ballot.");
				        		}
				
				        		@Override
				        		public void onComplete(Bundle values) {				
				        		}
				
				        		@Override
				        		public void onCancel() {
				        			System.out.println("@@@@@@@@@@@@@@@@@");
				        		}
				        	});
						}
	
						@Override
						public void loginSucess() {
							CacheManager.getInstance().getFacebook().dialog(NomineeActivity.this, "feed", parameters, new Facebook.DialogListener() {
								
				        		@Override
				        		public void onFacebookError(FacebookError e) {
				        			onError(null);
				        		}
				
				        		@Override
				        		public void onError(DialogError e) {
				        			Utils.toastMessage("Error in sharing nominee.");
				        			
				        		}
				
				        		@Override
				        		public void onComplete(Bundle values) {				
				        		}
				
				        		@Override
				        		public void onCancel() {
				        			System.out.println("@@@@@@@@@@@@@@@@@");
				        		}
				        	});
						}
	
						@Override
						public void loginEror(int errorCode) {
							
						}
	
						@Override
						public void dialogDismissed() {
						}
					});
		        }
				
			}else{
				Utils.displayMessage(this,getString(R.string.connection_error_title),getString(R.string.unable_to_process));
			}
		}
	}
	
/**
 * Opens the video popup for the {id, label} tag on the tapped view; a view without a tag only gets
 * a toast.
 */
public void showVideoDialog(View view){
		
		//TrailerVideo,OtherVideo
		
		if(view.getTag() != null){
			
			String [] tags = (String [])view.getTag();
			
			String url = tags[0];		
			String contentType = tags[1];
			Utils.toastMessage("Loading video, please wait...");
			if(url==null){
				Utils.toastMessage(getString(R.string.video_api_fail));
				return;
			}
			
			// The Facebook bundle must be built before getShareStringsTwitter runs, because both
			// fill shareStrings. In the other order the Facebook caption would carry the Twitter
			// text.
			getShareStringsFacebook();			
			final Bundle parametersFacebook = getShareBundleFacebook();

			getShareStringsTwitter();
			final Bundle parametersTwitter = new Bundle();
			parametersTwitter.putString("MODULE_BUNDLE_TWITTER_SHARE_MESSAGE",shareStrings[0]);
			parametersTwitter.putString("MODULE_BUNDLE_TWITTER_SHARE_URL",nomineeBean.getLink());
		
			// The label selects the tap tracking event and is also appended to the page name after
			// the category and nominee.
			if(contentType.equalsIgnoreCase("TrailerVideo")){
				TrackingHelper.trackEvent(TrackingHelper.TrackType.TCustom, "nominees-trailer-tap");
			}else{
				TrackingHelper.trackEvent(TrackingHelper.TrackType.TCustom, "nominees-othervideo-tap");
			}
			
			TrackingHelper.trackEvent(TrackingHelper.TrackType.TPage, "nominees-details:"+categoryBean.getName()+":"+nomineeBean.getNomineeName() + ":" + (contentType));
			
			Intent intentVisualActivity = new Intent(getBaseContext(), VideoViewHomePopup.class);
			
			if(intentVisualActivity!=null){
				intentVisualActivity.putExtra("MODULE_BUNDLE_ITEM_ID", url);
		
				//share bundle installed
				intentVisualActivity.putExtra("MODULE_BUNDLE_PARAMETERS", parametersFacebook);
				intentVisualActivity.putExtra("MODULE_BUNDLE_PARAMETERS_TWITTER",parametersTwitter);
				intentVisualActivity.putExtra("MODULE_BUNDLE_CLASS_NAME", getClass().getName());
				
				// optString returns an empty string rather than null for a missing key, so the ad
				// tag extra is added whenever the nominees feature exists.
				JSONObject feature = Utils.getAppConfig().getFeature("nominees");
				if(feature!=null){
					String displayAdTag=feature.optString("displayAdTag");
			
					if(displayAdTag!=null){
						intentVisualActivity.putExtra("MODULE_BUNDLE_DISPLAY_AD_TAG", displayAdTag);
					}
				}
				startActivity(intentVisualActivity);
			}
		}else{
			Utils.toastMessage("View detail is null");
		}
	}

/**
 * Restarts the countdown only while no winner is set. Removing the pending runnable first keeps a
 * single one queued: two calls 2 seconds apart leave one slide due 5 seconds after the second
 * call.
 */
public void resetPhotoFlipper(){
	if(flipperHandler!=null &&
			winnerIndex <0)
			 {
		flipperHandler.removeCallbacks(flipperRunnable);
		flipperHandler.postDelayed(flipperRunnable, SLIDESHOW_IMAGE_DURATION);
	}
}
	
/**
 * Maps a raw touch to a nominee grid cell while the nominee drawer is closed. The grid's top on
 * screen is taken as screenHeight minus (bottom margin plus visible content); for example, 1280 -
 * (200 + 150) = 930, so a raw Y of 1000 becomes 70. Only touches whose raw Y exceeds gridHeight
 * are tested, and the first containing rect wins. With no match, -1 is still sent and
 * performNomineeGridClickAction ignores it.
 */
@Override
public void onInterceptTouch(MotionEvent ev){
	if(nomineeDrawer!=null && !nomineeDrawer.isOpened()){
		int pos=-1;
		for(int i=0;i<childrenHitRect.size();i++){
			Rect rect=childrenHitRect.get(i);
			
			if((gridHeight < ev.getRawY())){
				int y=(int)ev.getRawY()- (Utils.screenHeight -(nomineeGridBottomMargin + nomineeGridVisibleContent));
			
				if(rect.contains((int)ev.getRawX(),y)){
					pos=i;
					break;
				}
			}
		}
		// Sending through uiHandler defers the click to a later message instead of running it
		// inside touch interception.
		uiHandler.sendMessage(Message.obtain(uiHandler, pos));
	}
}

/**
 * Returning true marks the message as handled, so the Handler does not also pass it to its own
 * handleMessage.
 */
private  Handler.Callback m_handler_callback = new Handler.Callback() {
	
    @Override
    public boolean handleMessage(Message msg) {
        // the message's what field carries the touched nominee grid position
        
    	int pos=msg.what;
    	Utils.logger("", "m_handler_callback handleMessage fired");
    	performNomineeGridClickAction(pos);
        return true;
    }
};
 
 /**
  * Runs only while both drawers are closed, and otherwise does not repost itself, so opening a
  * drawer ends the slideshow until resetPhotoFlipper is called again. It advances one page without
  * smooth scrolling, skips the advance while the nominee drawer is moving, and reposts itself on
  * each run.
  */
 private Runnable flipperRunnable = new Runnable() {

	    @Override
	    public void run() {
	    	if (!nominationDrawer.isOpened() && !nomineeDrawer.isOpened()) {
		        mRunningSlideshow = true;
		        Utils.logger("Drawer", "nomineeDrawer.isMoving()" + nomineeDrawer.isMoving());
		        if (!nomineeDrawer.isMoving()) {
		            photosGallery.setCurrentItem(photosGallery.getCurrentItem()+1, false);
		            
		        }
		        flipperHandler.postDelayed(flipperRunnable, SLIDESHOW_IMAGE_DURATION);
		    }
	    }

	};
	
	/**
	 * Stops the slideshow and detaches listeners, drawables, adapters and handlers before nulling
	 * fields. The inner try lets the handler and adapter cleanup run even if the view cleanup
	 * throws, and the outer catch swallows anything else so super.onDestroy still runs.
	 */
	@Override
	protected void onDestroy() {
	 	try{

	 		mRunningSlideshow = false;
	 		
	 		 photoFocusImg.setCallback(null);
	         photoFocusImg = null;
	 		try{		 		
	 	  		if(photosGallery != null){
	 	  			photosGallery.setOnTouchListener(null);
	 	  			photosGallery.setOnClickListener(null);
	 	  			photosGallery.setOnPageChangeListener(null);
	 	  			photosGallery.setBackgroundDrawable(null);
	 	  			photosGallery = null;
	 	  		}
				
				if(ticker!=null){
					ticker.stopTicking();
					ticker=null;
					
				}
				
				if(categoryBean!=null){
					categoryBean=null;
				}
					
				if(nomineeBean!=null){
					nomineeBean=null;
				}

				if(flipperLayout!=null){
					flipperLayout=null;
				}
				
				if(placeHolder!=null){
					placeHolder.setImageBitmap(null);
					placeHolder.setBackgroundDrawable(null);
					placeHolder=null;
				}
				
				
				nominationCategoryGrid.setOnItemClickListener(null);
				nominationCategoryGrid.setAdapter(null);
				nomineeGridAdapter.clear();
				nomineeGridAdapter=null;
	
				
			}catch (Exception e) {
				
				e.printStackTrace();
			}
			
			academyHistoryListing = null;
						
			if(flipperHandler!=null){

				// Pending slides and delayed layout runnables are removed because they use views
				// that this method nulls.
				flipperHandler.removeCallbacks(flipperRunnable);
			}
			if(commonUiHandler!=null){
				commonUiHandler.removeCallbacksAndMessages(null);
			}
			
			if(ballotNomineeList!=null){
				ballotNomineeList = null;
			}
			if(photosAdapter!=null){
				// Pairs with the registerComponentCallbacks call in init.
				unregisterComponentCallbacks(photosAdapter);
				photosAdapter.destroyAll();
				photosAdapter=null;
			}
	
			if(nominationCateogryAdapter!=null){
				nominationCateogryAdapter.clear();
				nominationCateogryAdapter=null;
			}
			MPAdManager.getInstance().clear(adContext);
			if(tuneUpLogo.getDrawable()!=null){
				tuneUpLogo.getDrawable().setCallback(null);
			}
			tuneUpLogo.setImageDrawable(null);
			tuneUpLogo=null;
			clearImageList(null);
			imageList=null;
			
			nominees_grid_layout=null;
			nominationSliderLayout=null;
			nomineeGridAdapter=null;
			nominationCategoryGrid=null;
			imageDownloader=null;
			videoTrailerLayout=null;
			factory=null;
			nominee_profile=null;
			content_layout=null;
			officialTrailer=null;
			
			nominationDrawer=null;
			other_details=null;
			upArrow=null;
			academy_awards_image=null;
			nomineeGrid=null;
	 	}catch(Exception e)
	 	{
	 	
	 	}
	 	super.onDestroy();
		System.gc();
	}

	
	
	/**
	 * Looks up every view by id; the view argument is not used, and setContentView must have run
	 * first. The grid's minimum height comes from nominee_panel_grid_height.
	 */
	@Override
	public void getUiControls(View view) {
		placeHolder=(ImageView)findViewById(R.id.place_holder_layout_image);
		 nominationCategoryGrid = (GridView)findViewById(R.id.nomination_category_grid);
		 nominationDrawer = (CustomSlidingDrawer)findViewById(R.id.mySlidingDrawer);  
	     photosGallery =(ViewPager)findViewById(R.id.photos_flipper);
         nomineeName=(TextView)findViewById(R.id.nominee_name);
	     nomineeDescription =(TextView)findViewById(R.id.nominee_descrition);
	     tuneUpLogo = (ImageView)findViewById(R.id.tuneup_logo);
	     academy_awards_image = (ImageView)findViewById(R.id.academy_awards_image);
	     categoryName = (TextView)findViewById(R.id.category_name);
	     nominationSliderLayout = (RelativeLayout)findViewById(R.id.nomination_category_slider_layout);
	     upArrow = findViewById(R.id.up_arrow);
	     downArrow = findViewById(R.id.down_arrow);
	     flipperLayout = (RelativeLayout)findViewById(R.id.flipper_layout);
	     nominees_grid_layout = (RelativeLayout)findViewById(R.id.nominees_grid_layout);
	     nomineeGrid = (FullLengthGridView)findViewById(R.id.nominee_grid);
	     nomineeGrid.setMinHeight((int)getResources().getDimension(R.dimen.nominee_panel_grid_height));
	     nomineeDrawer = (CustomSlidingDrawer)findViewById(R.id.nominee_slider);
	     synopsisDescription = (TextView)findViewById(R.id.description);
	     awardHistory = (TextView)findViewById(R.id.award_history_msg);
	     academyHistoryListing = (TextView)findViewById(R.id.nominee_award_history_listing_details);
		 academyHistoryListingTitle = (TextView)findViewById(R.id.nominee_award_history_listing_title);
	     roleTitle = (TextView)findViewById(R.id.nominee_role_title);
	     roleDetail = (TextView)findViewById(R.id.nominee_role_details);
	     photosLayout = (FlowLayout)findViewById(R.id.photos);
	     videoTrailerLayout = (LinearLayout)findViewById(R.id.video_trailer);

	     nominee_share = (TextView)findViewById(R.id.nominee_share);
	     nominee_profile = (TextView)findViewById(R.id.nominee_profile_str);
	     officialTrailer = (TextView)findViewById(R.id.official_trailer_str);
	     nominee_film_synopsis = (TextView)findViewById(R.id.nominee_film_synopsis);
	     nominee_award_history_title = (TextView)findViewById(R.id.nominee_award_history_title);
	     nomineeTitle = (TextView)findViewById(R.id.nominee_title);
	     other_details =(LinearLayout)findViewById(R.id.other_details);
	     nominee_header = findViewById(R.id.nominee_header);
	     detailsPanel = (View)findViewById(R.id.details_panel);
	     
	     nominationHandleHeader = (RelativeLayout)findViewById(R.id.nomination_handle_header);
	     content_layout = (RelativeLayout)findViewById(R.id.content_layout);
	     
	     nomineePanelNominationGridSlider =(RelativeLayout) findViewById(R.id.nominee_panel_nomination_grid_slider);
	     contentNominationGridSlider = (RelativeLayout) findViewById(R.id.content_nomination_grid_slider);
	     
	     content_layout_top_gradient = (ImageView) findViewById(R.id.content_layout_top_gradient);
		 mySlidingDrawer_bottom_gradient = (ImageView) findViewById(R.id.mySlidingDrawer_bottom_gradient);

	}

	
	
	/**
	 * Looks the nominee views up again, shows the current category name and binds the nominee grid
	 * listeners; categoryBean must already be set.
	 */
	private void initializeNomineeGrid() {
		
		/***** initializing nominee section *******/
		
		nomineeTitle = (TextView)findViewById(R.id.nominee_title);
		nomineeGrid = (FullLengthGridView)findViewById(R.id.nominee_grid);

		categoryName = (TextView)findViewById(R.id.category_name);
		categoryName.setText(categoryBean.getName());
		nomineeName=(TextView)findViewById(R.id.nominee_name);
	     nomineeDescription =(TextView)findViewById(R.id.nominee_descrition);
		nomineeGrid.setNumColumns(getResources().getInteger(R.integer.nominee_grid_columns));

	     nomineeDrawer = (CustomSlidingDrawer)findViewById(R.id.nominee_slider);
	     synopsisDescription = (TextView)findViewById(R.id.description);
	     awardHistory = (TextView)findViewById(R.id.award_history_msg);
	     academyHistoryListing = (TextView)findViewById(R.id.nominee_award_history_listing_details);
		 academyHistoryListingTitle = (TextView)findViewById(R.id.nominee_award_history_listing_title);
	     roleTitle = (TextView)findViewById(R.id.nominee_role_title);
	     roleDetail = (TextView)findViewById(R.id.nominee_role_details);
	     photosLayout = (FlowLayout)findViewById(R.id.photos);
	     videoTrailerLayout = (LinearLayout)findViewById(R.id.video_trailer);
	     nominee_share = (TextView)findViewById(R.id.nominee_share);
	     nominee_profile = (TextView)findViewById(R.id.nominee_profile);
	     nominee_film_synopsis = (TextView)findViewById(R.id.nominee_film_synopsis);
	     nominee_award_history_title = (TextView)findViewById(R.id.nominee_award_history_title);
	     nomineePanelNominationGridSlider = (RelativeLayout)findViewById(R.id.nominee_panel_nomination_grid_slider);
	     bindNomineeGridListeners();
	}
	
	public static class PopUpInfoProvider{
		
	}
	
	/**
	 * Handles orientation changes in place. It drops the pager images and reloads the column
	 * counts from resources. It places other_details below the trailer in portrait (screenHeight
	 * greater than screenWidth), and otherwise below nominee_info and to the right of the trailer.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    
	    clearImageList(null);
		photosGallery.removeAllViews();
		nominationCategoryGrid.setNumColumns(getResources().getInteger(R.integer.nomination_category_columns));
		nomineeGrid.setNumColumns(getResources().getInteger(R.integer.nominee_grid_columns));
		RelativeLayout.LayoutParams params= (RelativeLayout.LayoutParams)other_details.getLayoutParams();
		if(Utils.screenHeight>Utils.screenWidth){
			params.addRule(RelativeLayout.BELOW, R.id.video_trailer);
			params.addRule(RelativeLayout.RIGHT_OF, -1);
		}else{
			params.addRule(RelativeLayout.BELOW, R.id.nominee_info);
			params.addRule(RelativeLayout.RIGHT_OF, R.id.video_trailer);
			
		}
		
		params.topMargin=(int)getResources().getDimension(R.dimen.nominee_drawer_film_synopsis_margin_top);
		
		RelativeLayout.LayoutParams nominationCategorySliderParams = (RelativeLayout.LayoutParams)nominationSliderLayout.getLayoutParams();
		nominationCategorySliderParams.bottomMargin=0;
		params =  (RelativeLayout.LayoutParams)nominationSliderLayout.getLayoutParams();
		RelativeLayout.LayoutParams nomineeHeaderParams =(RelativeLayout.LayoutParams)nominee_header.getLayoutParams();
		nomineeHeaderParams.topMargin=(int)getResources().getDimension(R.dimen.nominee_drawer_cat_name_margin_top);
	
		// The pager's size before the change is compared 400 ms later. If it changed, or on the
		// retry 400 ms after that, the runnable reapplies the flipper and grid margins, rebinds
		// the adapter to rebuild pages at the new size, restores the page and recomputes the hit
		// rects. So the runnable runs at most twice.
		final Point before=new Point(photosGallery.getMeasuredWidth(),photosGallery.getMeasuredHeight());
		//for rotation change view observer takes  delayed time to give view dimensions and positions
		commonUiHandler.postDelayed(new Runnable(){
			
			private boolean isRetry;

			@Override
			public void run() {
				
				if(isRetry || !before.equals(new Point(photosGallery.getMeasuredWidth(),photosGallery.getMeasuredHeight()))
					){
					
					RelativeLayout.LayoutParams params= (RelativeLayout.LayoutParams)flipperLayout.getLayoutParams();
					
					params.setMargins(0, 0, 0,(int)getResources().getDimension(R.dimen.nominee_flipper_bottom_margin));
					flipperLayout.setLayoutParams(params);
					
					int lastSelected = photosGallery.getCurrentItem();
					
					photosGallery.setAdapter(photosAdapter);
					
		
					photosGallery.setCurrentItem(lastSelected);
						
					RelativeLayout.LayoutParams param= (RelativeLayout.LayoutParams)nominees_grid_layout.getLayoutParams();
					param.setMargins(0, 0, 0,(int)getResources().getDimension(R.dimen.nominee_grid_bottm_margin));
					nominees_grid_layout.setLayoutParams(param);
					 initNomineeGridChildrenHitArea();
					
				}else{
					isRetry=true;
					uiHandler.postDelayed(this, 400);
				}
				
			}
		}, 400);
		
		
		// Redraws the category cells for the new column count.
		nominationCateogryAdapter.notifyDataSetChanged();
		
		 }
	
	private void intializeNominationGrid() {
		nominationCategoryGrid = (GridView)findViewById(R.id.nomination_category_grid);
		nominationCategoryGrid.setNumColumns(getResources().getInteger(R.integer.nomination_category_columns));
		nominationCategoryGrid.setAdapter(nominationCateogryAdapter);
        nominationDrawer = (CustomSlidingDrawer)findViewById(R.id.mySlidingDrawer);  
		bindNominationGridListeners();

	}
	
/**
 * Binds the category grid and the nomination drawer. The nominee drawer stays hidden until
 * fetchedNominationList shows it. The calls at the end leave the nominee drawer closed and the
 * nomination drawer open, so the screen starts on the category grid.
 */
private void bindNominationGridListeners() {
	
		
		
		nominationCategoryGrid.setOnItemClickListener(nominationGridItemClickListener());
		
		nomineeDrawer.setVisibility(View.GONE);
		
		nominationCategoryGrid.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView v, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
				// The bottom gradient is hidden only when the last item is visible and exactly 8
				// items are visible, as with the first 4 of 12 items and 8 visible. Any other case
				// shows it.
				if (firstVisibleItem + visibleItemCount == totalItemCount && visibleItemCount ==8) {
					
					mySlidingDrawer_bottom_gradient.setVisibility(View.GONE);
					
				}
				else{
					mySlidingDrawer_bottom_gradient.setVisibility(View.VISIBLE);
				}
				
				
				int x = 0; // child index of the first visible cell

					// The top gradient shows while the first visible cell's top is not 0, that is,
					// while the grid is scrolled partway into a row.
					if(content_layout_top_gradient != null && nominationCategoryGrid.getChildAt(x)!=null )
					if(nominationCategoryGrid.getChildAt(x).getTop() != 0){
						
						content_layout_top_gradient.setVisibility(View.VISIBLE);
						Utils.logger("getTop()", " Visible     " + nominationCategoryGrid.getChildAt(x).getTop());
					} else {
						
						content_layout_top_gradient.setVisibility(View.GONE);
						Utils.logger("getTop()", " gone     " + nominationCategoryGrid.getChildAt(x).getTop());
					}
				
				
			}
			
		});

		// After the drawer closes, the category grid is scrolled back to its first item 200 ms
		// later, if it has children. Tracking names the details page when the nominee drawer is
		// open and the category page otherwise. The slideshow restarts only without a winner and
		// with the nominee drawer closed.
		nominationDrawer.setOnDrawerCloseListener(new CustomSlidingDrawer.OnDrawerCloseListener() {

			@Override
			public void onDrawerClosed() {
				final int l;
				if(nominationCategoryGrid.getChildAt(0) != null){
					if(nominationCategoryGrid.getChildAt(0) != null){
					l = nominationCategoryGrid.getChildAt(0).getLeft();
					} else {
						l=0;
					}
				final int t;
				if(nominationCategoryGrid.getChildAt(0) !=null){
					t = nominationCategoryGrid.getChildAt(0).getBottom() - nominationCategoryGrid.getChildAt(0).getPaddingTop() - nominationCategoryGrid.getChildAt(0).getPaddingBottom();
				} else {
					t=0;
				}
				uiHandler.postDelayed(new Runnable() {
					public void run() {
						nominationCategoryGrid.setSelection(0);
					}
				}, 200);
				}
				
				if(nomineeDrawer!=null && nomineeDrawer.isOpened() &&categoryBean!=null){
					TrackingHelper.trackEvent(TrackingHelper.TrackType.TPage, "nominees-details:"+
							categoryBean.getName()+":"+
							nomineeBean.getNomineeName());
					
				}else if(categoryBean != null){
					TrackingHelper.trackEvent(TrackingHelper.TrackType.TPage, "nominees:"+categoryBean.getName());
					
				}
				
				int firstelement = nominationCategoryGrid.getFirstVisiblePosition();
	              
				upArrow.setVisibility(View.VISIBLE);
				if(downArrow!=null)
					downArrow.setVisibility(View.INVISIBLE);
	            	 
				if(ballotNomineeList != null)
				{
					if(winnerIndex<0 && !nomineeDrawer.isOpened()){
						resetPhotoFlipper();
					}
					nominationHandleHeader.setBackgroundDrawable(getResources().getDrawable(R.drawable.nominee_cat_slider_bg_header));
					content_layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.nominee_cat_slider_bg_bottom));
					
				}
               
			}
		});
			
			// Once categories are loaded, opening the category drawer stops the slideshow and
			// swaps in solid backgrounds; the header uses a drawable on tablets and a colour on
			// phones.
			nominationDrawer.setOnDrawerOpenListener(new CustomSlidingDrawer.OnDrawerOpenListener() {

				@Override
				public void onDrawerOpened() {
					
					TrackingHelper.trackEvent(TrackingHelper.TrackType.TPage, "nominees:index");
					
					upArrow.setVisibility(View.GONE);
					
					if(downArrow!=null)
						downArrow.setVisibility(View.VISIBLE);
	            	 
						if(ballotNomineeList != null)
						{
							mRunningSlideshow = false;
							flipperHandler.removeCallbacks(flipperRunnable);
							if(getResources().getBoolean(R.bool.isTabletLayout)){
								nominationHandleHeader.setBackgroundDrawable(getResources().getDrawable(R.drawable.nominees_header));	
						   		}else{
						   			nominationHandleHeader.setBackgroundColor(getResources().getColor(R.color.jet_black));
						   		}
						   		
							content_layout.setBackgroundColor(getResources().getColor(R.color.jet_black));
							
						}
					
				}
			});
			
			nomineeDrawer.open();
			nomineeDrawer.close();
			
			nominationDrawer.open();
			
			
	}
	
	/**
	 * Reads the nominees feature and creates the handlers, inflaters, share templates, adapters
	 * and ad request. flipperHandler must exist before resetPhotoFlipper runs, and uiHandler
	 * before onInterceptTouch sends positions.
	 */
	@Override
	public void init() {
		
		JSONObject featureJson =	Utils.getAppConfig().getFeature("nominees");
		setFeature(featureJson);
		updateSupportedFeatures(this, getId());
		inflater=(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		imageList=new HashMap<Integer, ImageView>();
		uiHandler=new Handler(m_handler_callback);

		nomineeDrawer.setHandleTouchListener(this);
		
		nominationCategoryGrid.setNumColumns(getResources().getInteger(R.integer.nomination_category_columns));
		setTypeface();
		nomineeGridVisibleContent=(int)getResources().getDimension(R.dimen.nominee_drawer_visible_content);
		commonUiHandler =new Handler();
		ticker = new SetUpTicker(this);
		Utils.updateTuneUpInfoLogo(this, tuneUpLogo);
		adContext = MPAdManager.getInstance().fetchAd(this, featureJson);
		shareMap = new HashMap<String, String[]>();
		flipperHandler = new Handler();
		
		// Each platform gets {shareMessage, shareTitle} in that order, matching the indexes that
		// the getShareStrings methods and the share bundles use.
		String shareMessage = (String)getConfiguration("facebook", "shareMessage");
		String shareTitle = (String)getConfiguration("facebook", "shareTitle");
		String [] map = {shareMessage, shareTitle};
		shareMap.put("facebook", map);
		
		shareMessage = (String)getConfiguration("twitter", "shareMessage");
		shareTitle = (String)getConfiguration("twitter", "shareTitle");
		String [] map1 = {shareMessage, shareTitle};
		shareMap.put("twitter", map1);
		
		factory = LayoutInflater.from(this);
		imageDownloader = ImageDownloader.getInstance(getApplicationContext());
		
       		categoryName.setOnClickListener(this);
       		
       		nominationCateogryAdapter= new NominationCatGridAdapter(this, ballotNomineeList);
       		
       		// The slideshow list is built here only when a category is already selected; otherwise
       		// selectCategory builds it later.
       		if(categoryBean != null){
	       	//updating nominee photos bean list
				bgPhotoBeanList = new ArrayList<PhotoFlipperBean>();
	          	for(Iterator<NomineeBean> iterator = categoryBean.getNominees().listIterator(); iterator.hasNext();){
	           		NomineeBean nomineeBean = iterator.next();
	           		
	           		//updating bgPhotoBeanList
	           		PhotoFlipperBean bgPhotoBean = new PhotoFlipperBean();
	           		bgPhotoBean.setImagePath(nomineeBean.getImage().getImagePath());
	           		bgPhotoBeanList.add(bgPhotoBean);
	           	}
       		}
	           	photosAdapter = new PhotoFlipperPagerAdapter(getApplicationContext(), getFragmentManager(), imageList,photosGallery,true);
	           	photosAdapter.setFocusNeedded(true);
	           	   nominationCategoryGrid.setAdapter(nominationCateogryAdapter);
			       photosGallery.setAdapter(photosAdapter);
			       
		registerComponentCallbacks(photosAdapter);
		
		// With a winner list present, the winner is applied at selectedNominee; otherwise the
		// pager jumps to selectedNominee when a category exists.
		if(winnerList!=null){
			updateWinnerAdapters();
			setWinnerAnnounced(selectedNominee);
		}else if(categoryBean!=null){
			photosGallery.setCurrentItem(selectedNominee);
			resetPhotoFlipper();
		}
		    
		// Only an unloaded list starts a fetch. Its results come back through dataFetchAdapter,
		// which posts its UI work with runOnUiThread.
		if(ballotNomineeList==null){
	        Utils.showProgressDialog(this, "Fetching nomination list...");
			CacheManager.getInstance().loadNominationList(dataFetchAdapter);
		}

		photoFocusImg =getResources().getDrawable(R.drawable.nominee_piture_thumb_border);
		
		nomineePanelNominationGridSlider.setBackgroundColor(getResources().getColor(R.color.transparent_blackish));
		contentNominationGridSlider.setBackgroundColor(getResources().getColor(R.color.transparent_blackish));
		
	}
	
	private void setTypeface(){
		 nominee_award_history_title.setTypeface(Utils.getNeutraface2Text_Bold());
	     synopsisDescription.setTypeface(Utils.getNeutraface2Text_Book());
	     nominee_film_synopsis.setTypeface(Utils.getNeutraface2Text_Bold());
	     nominee_profile.setTypeface(Utils.getNeutraface2Text_Demi());
	     officialTrailer.setTypeface(Utils.getNeutraface2Text_Demi());
	     nominee_share.setTypeface(Utils.getNeutraface2Text_Demi());
	     nomineeTitle.setTypeface(Utils.getNeutraface2Text_Light());
	     nomineeName.setTypeface(Utils.getNeutraface2Text_Demi());
	    
	     categoryName.setTypeface(Utils.getNeutraface2Text_Book());
	     awardHistory.setTypeface(Utils.getNeutraface2Text_Book());
	     nomineeDescription.setTypeface(Utils.getPalatino_Italic());
	     academyHistoryListing.setTypeface(Utils.getNeutraface2Text_Book());
	     academyHistoryListingTitle.setTypeface(Utils.getNeutraface2Text_Bold());
	     roleTitle.setTypeface(Utils.getNeutraface2Text_Bold());
	     roleDetail.setTypeface(Utils.getNeutraface2Text_Book());
	}
	
	private int gridHeight;
	/**
	 * Must run after the nominee grid is laid out, so callers use a global layout listener or a
	 * delay. The bottom margin is gridHeight minus the nominee_grid_bottom_margin_subtract value,
	 * for example 300 - 40 = 260. Below 100 the details padding also gains gridHeight: a 120 grid
	 * gives a margin of 80 and a bottom padding of 160 instead of 40.
	 */
	private void initNomineeGridChildrenHitArea(){
		
		gridHeight=nomineeGrid.getMeasuredHeight();
		
		numOfChild=nomineeGrid.getChildCount();
		childrenHitRect=new ArrayList<Rect>();
		for(int i=0;i<numOfChild;i++){
			View view=nomineeGrid.getChildAt(i);
			Rect frame = new Rect();
			view.getHitRect(frame);
			childrenHitRect.add(frame);
		}
		
		int padding =Utils.getInteger(this, R.integer.nominee_grid_bottom_margin_subtract);
		
		nomineeGridBottomMargin=gridHeight-padding;
		RelativeLayout.LayoutParams param= (RelativeLayout.LayoutParams)nominees_grid_layout.getLayoutParams();
		// The margins are written into the existing params object without calling setLayoutParams,
		// so they take effect on the next layout pass.
		param.setMargins(0, 0, 0,gridHeight-padding);
		
		int marginTop=(int)getResources().getDimension(R.dimen.nominee_drawer_film_synopsis_margin_top);
		
		if(nomineeGridBottomMargin<100){
			//set some padding here to avoid image overlapping from touch region
			padding+=gridHeight;
		}
		other_details.setPadding(0, marginTop, 0, padding);
	}
	
	/**
	 * Binds the Twitter button and the pager's touch and page-change listeners, then the listeners
	 * of both grids.
	 */
	@Override
	public void bindListeners() {

		findViewById(R.id.twitter_button).setOnClickListener(this);
		
		
		
		// A touch on the pager with the nominee drawer closed clears the slideshow flag and
		// restarts the countdown, so the next automatic slide comes a full interval after the
		// touch. Returning false leaves the swipe to the pager.
		photosGallery.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(!nomineeDrawer.isOpened()){
					mRunningSlideshow = false;
					resetPhotoFlipper();
					
				}
				
				return false;
			}
			
		});
		
		// Clears the details while the drawer is closed and still, then styles the new page's
		// image, found under pos modulo the nominee count. With the slideshow running, the image
		// fades in over FADE_IN_TIME from a transition drawable. Otherwise a transition is
		// unwrapped to its layer-1 bitmap, so a swiped page shows at once.
		photosGallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

	        @Override
	        public void onPageSelected(int pos) {
	           
	            if(!nomineeDrawer.isOpened() && !nomineeDrawer.isMoving())
				 clearLastNomineeDetails();
	            
	            	int flipperPos = pos%bgPhotoBeanList.size();
		            ImageView imageView =  imageList.get(flipperPos);
		            TransitionDrawable td = null;
		            BitmapDrawable bd = null;
		            
		        	if(imageView != null){
		        		if(imageView.getDrawable() instanceof TransitionDrawable){
		            		td = (TransitionDrawable)imageView.getDrawable();
		            	}else if(imageView.getDrawable() instanceof BitmapDrawable){
		            		bd = (BitmapDrawable)imageView.getDrawable();
		            	}
		            	if(td == null){
		            		if(imageView.getDrawable() instanceof TransitionDrawable && bd != null){
			            		td = new CustomTransitionDrawable(bd);
			            	}else if(imageView.getDrawable() != null){
			            		td = new CustomTransitionDrawable(imageView.getDrawable());
			            	}
		            	}
		            	
		            	if(mRunningSlideshow){
			            	
			            	if(td == null && imageView.getDrawable()!=null ){
			            		td = new TransitionDrawable(
			                            new Drawable[]{
			                                    new ColorDrawable(Color.TRANSPARENT),
			                                    imageView.getDrawable()
			                            });
			            	}
			            	
			            	imageView.setImageDrawable(td);
			            	if(td != null){
			            		td.startTransition(FADE_IN_TIME);
			            	}
		            	}else{
		            		if(bd == null && imageView.getDrawable()!=null){
		            			bd = (BitmapDrawable)((TransitionDrawable)imageView.getDrawable()).getDrawable(1);
		            		}
		            		imageView.setImageDrawable(bd);
		            	}
		        	}
	            
	            // With the drawer closed the selection follows the pager: page 5 with 3 nominees
	            // selects nominee 2.
	            if(categoryBean != null && nomineeGridAdapter != null){
		            if(!nomineeDrawer.isOpened()){
		            	int i = pos%categoryBean.getNominees().size();
				    	selectedNominee = i;
				    	nomineeBean = categoryBean.getNominees().get(i);
				    	nomineeGridAdapter.setSelected(nomineeBean);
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
		
		bindNominationGridListeners();
		bindNomineeGridListeners();

	}

	/**
	 * Ignores -1 from a touch that hit no cell. Otherwise it stops the slideshow, rebuilds the
	 * pager's pages and jumps to the tapped nominee, then highlights it and fills the drawer.
	 * Because nomineeBean is set first, updateDetails only redoes its work when a different
	 * nominee was shown.
	 */
	private void performNomineeGridClickAction(int position){
		if(position>-1){
			TrackingHelper.trackEvent(TrackingHelper.TrackType.TCustom, "nominees-nominee-tap");
			selectedNominee = position;
			mRunningSlideshow=false;
			flipperHandler.removeCallbacks(flipperRunnable);
			photosGallery.removeAllViews();
			clearImageList(null);
			photosGallery.setAdapter(photosAdapter);
			photosGallery.setCurrentItem(position);
			nomineeBean = categoryBean.getNominees().get(position);
			nomineeGridAdapter.setSelected(nomineeBean);
			updateDetails(categoryBean, position);
			
            if(categoryBean != null && nomineeBean != null){
            	TrackingHelper.trackEvent(TrackingHelper.TrackType.TPage, "nominees-details:"+categoryBean.getName()+":"+nomineeBean.getNomineeName());
            }
		}
	}
	/**
	 * Grid taps go through performNomineeGridClickAction, and the drawer listeners keep the
	 * details panel scrolled to the top and filled before the drawer opens.
	 */
	private void bindNomineeGridListeners() {
		
		nomineeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener () {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				performNomineeGridClickAction(position);
				
				nomineeGridAdapter.notifyDataSetChanged();
			}
	
		});
		
		nomineeDrawer.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// While the open drawer is moving, the details are scrolled back to the top.
				// detailsPanel must be a ScrollView for this cast, and returning false leaves the
				// touch unconsumed.
				if (nomineeDrawer.isOpened() && nomineeDrawer.isMoving()){
              
                  ScrollView scrollView = (ScrollView)detailsPanel;
                  //Scroll ScrollView's content to top
					scrollView.fullScroll(ScrollView.FOCUS_UP);
				}
				return false;
			}
			
		});

		nomineeDrawer.setOnDrawerScrollListener(new CustomSlidingDrawer.OnDrawerScrollListener() {

			 
			@Override
			public void onScrollStarted() {

				// A scroll that starts from the closed state fills the details for selectedNominee
				// before the drawer is open. It first clears the last details and tells the grid
				// adapter that the drawer is moving.
				detailsPanel.setScrollY(0);
				
				if(!nomineeDrawer.isOpened() && nomineeBean != null){
					clearLastNomineeDetails();
					  nomineeGridAdapter.drawerScrollChange(true);	
						
					updateDetails(categoryBean, selectedNominee);
				
				}
			}

			@Override
			public void onScrollEnded() {
				
				
			}
		});
		
		// Opening the details drawer stops the slideshow; this happens, along with the background
		// change, only once the grid adapter exists.
		nomineeDrawer.setOnDrawerOpenListener(new CustomSlidingDrawer.OnDrawerOpenListener() {

			@Override
			public void onDrawerOpened() {
				
				if(nomineeGridAdapter!=null){
				  
					mRunningSlideshow=false;
					flipperHandler.removeCallbacks(flipperRunnable);
					
					nomineePanelNominationGridSlider.setBackgroundColor(getResources().getColor(R.color.transparent_blackish));
					contentNominationGridSlider.setBackgroundColor(getResources().getColor(R.color.transparent_blackish));
					  
				  }
			}
	   });
		
		// Closing resets the adapter's drawer flag and the details scroll, and restarts the
		// slideshow unless a winner pins the current nominee.
		nomineeDrawer.setOnDrawerCloseListener(new CustomSlidingDrawer.OnDrawerCloseListener() {

			@Override
			public void onDrawerClosed() {
				
				if(nomineeGridAdapter !=null){
					 nomineeGridAdapter.drawerScrollChange(false);
					 
					 nomineePanelNominationGridSlider.setBackgroundColor(getResources().getColor(R.color.transparent_blackish));
						contentNominationGridSlider.setBackgroundColor(getResources().getColor(R.color.transparent_blackish));
					 
					 detailsPanel.setScrollY(0);
				 }
				if(winnerIndex < 0){
					resetPhotoFlipper();
				}
			}
			
		});
		
		
		// Opening and then closing leaves the nominee drawer in its closed state once the
		// listeners are attached.
		nomineeDrawer.open();
		nomineeDrawer.close();
	}
	
	
	
	
	
	/**
	 * On a category tap, closes the nominee drawer and scrolls the details to the top after the
	 * next layout. Tapping the category that is already selected only toggles the drawer.
	 */
	private AdapterView.OnItemClickListener nominationGridItemClickListener() {
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				nomineeDrawer.close();
				
				detailsPanel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
					@Override
					public void onGlobalLayout(){
						detailsPanel.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						detailsPanel.setScrollY(0);
						
					}
				});
				Utils.logger("onItemClick", "onItemClick " + position);
				
				final BallotCategoryBean newCategoryBean = (BallotCategoryBean)nominationCateogryAdapter.getItem(position);
				
				TrackingHelper.trackEvent(TrackingHelper.TrackType.TCustom, "nominees-category-tap");
				// A new category clears the image cache and the shown details, then looks for a
				// winner before choosing the starting nominee.
				if(position != (ballotNomineeList.indexOf(categoryBean))) { //next category selection check		
					// update the name/selected nominee
					categoryBean = newCategoryBean;
					
					ImageDownloader.getInstance(getApplicationContext()).clearCache();
					clearLastNomineeDetails();
					
					nominationCateogryAdapter.setSelected(categoryBean);
					nominationCateogryAdapter.notifyDataSetChanged();
					
					//checking winner and initializing selectedNominee	
					
					int index = 0;
					// Without a winner list the first nominee is used. With one, winners are tried
					// in order, and the first whose nominee id is in this category's list wins;
					// unlike computeWinnerIndex, the winner's category is not compared. No hit
					// gives a winnerIndex of -1, nominee 0 and a restarted slideshow; a hit stops
					// the slideshow on that nominee.
					if(winnerList!=null){
						index = -1;
								
						for(Iterator<WinnerBean> winnerIterator=winnerList.getBean().listIterator();winnerIterator.hasNext();){
							WinnerBean winnerBean =winnerIterator.next();
							index = categoryBean.getNominees().indexOf(new NomineeBean(winnerBean.getNomineeId()));
							if(index >-1)
								break;
						}
						winnerIndex = index;
						if(index<0){
							index = 0;
							resetPhotoFlipper();
						}else{
							mRunningSlideshow = false;
							flipperHandler.removeCallbacks(flipperRunnable);
						}
					}
					selectedNominee = index; 
					//end checking winner and initializing selectedNominee	
					
					selectCategory(categoryBean, index);
				
					nominationDrawer.animateToggle();
					nomineeDrawer.close();
					
					nomineeBean = categoryBean.getNominees().get(index);
					// Hit rects are rebuilt once the grid has laid out the new nominees; the
					// listener removes itself, so it fires once.
					nomineeGrid.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
				
						@Override
						public void onGlobalLayout() {
							nomineeGrid.getViewTreeObserver().removeGlobalOnLayoutListener(this);			
							initNomineeGridChildrenHitArea();				
						}
					});
					clearLastNomineeDetails();
					nomineeGridAdapter.drawerScrollChange(false);
					updateDetails(categoryBean, selectedNominee);
				} else {		
					nominationDrawer.animateToggle();
					
				}
				
				
			}
		};
	}
		
	  /**
	   * Visits the keys from size - 1 down to 0. Each visited view other than selectedView is
	   * removed and loses its drawable and callback, so passing null empties those keys and a
	   * non-null view keeps only its own entry.
	   */
	  private void clearImageList(final ImageView selectedView){
		  for(int i = imageList.size()-1; i>=0; i --){
			 
			  if(selectedView==null|| selectedView != imageList.get(i))
			  {
				  ImageView iv =  imageList.remove(i);  
				  if(iv != null && iv.getDrawable() != null){
					  iv.getDrawable().setCallback(null);
					  iv.setImageDrawable(null);
				  }
			  }
		  }
	  }
		
		
	/**
	 * Receives CacheManager results and posts its UI changes with runOnUiThread.
	 */
	DataFetchAdapter dataFetchAdapter = new DataFetchAdapter()
	{
		
		// A null video only shows a message, and a video without a source changes nothing. The
		// official slot gets the "OtherVideo" label and the trailer thumbnail. The profile slot
		// gets the "TrailerVideo" label and a thumbnail chosen in the video, questionnaire,
		// acceptance order.
		@Override
		public void fetchedVideoById(final VideoBeanById video) {
			//update trailer video to trailer video box
				if(video ==null){
					Utils.displayMessage(NomineeActivity.this, getString(R.string.unable_to_process));
					return;
				}
				final String url = video.getSrc();
				if(url!=null){
					runOnUiThread(new Runnable(){
		
						@Override
						public void run() {	
							videoTrailerLayout.setVisibility(View.VISIBLE);
							// A video whose id matches the trailer fills the official slot; any
							// other fills the profile slot.
							if(nomineeBean.getTrailerVideo()!=null && video.getId().equalsIgnoreCase(nomineeBean.getTrailerVideo().getVideoId())){  
								
								videoTrailerLayout.findViewById(R.id.official_trailer_loading).setVisibility(View.GONE);
								videoTrailerLayout.findViewById(R.id.official_trailer).setVisibility(View.VISIBLE);
								ImageView imageView = (ImageView)videoTrailerLayout.findViewById(R.id.official_video_thumbnail);
								String [] tags =  new String[2];
								tags[0] = video.getId();
								tags[1] = "OtherVideo";
								videoTrailerLayout.findViewById(R.id.official_video_content).setTag(tags);
								
								imageView.setVisibility(View.VISIBLE);
								imageDownloader.downloadImage(nomineeBean.getTrailerVideo().getThumbnail(), imageView,null);
								//need to adjust the text view position
								if(getResources().getBoolean(R.bool.isTabletLayout)){
									officialTrailer.setVisibility(View.VISIBLE);
								}
							}else {
						        videoTrailerLayout.findViewById(R.id.nominee_trailer_loading).setVisibility(View.GONE);
					        	videoTrailerLayout.findViewById(R.id.nominee_profile_trailer).setVisibility(View.VISIBLE);

					        	ImageView imageView = (ImageView)videoTrailerLayout.findViewById(R.id.nominee_trailer_img);
					        	String [] tags =  new String[2];
					        	tags[0] = video.getId();
					        	tags[1] = "TrailerVideo";
					        	videoTrailerLayout.findViewById(R.id.nominee_video_content).setTag(tags);

					    		imageView.setBackgroundResource(R.drawable.nominee_catgrid_img_bg);
					    		imageView.setVisibility(View.VISIBLE);
					    		String thumbnail = null;
						        if(nomineeBean.getVideo()!= null && nomineeBean.getVideo().getVideoId()!= null && nomineeBean.getVideo().getVideoId().length() > 0){
						        	thumbnail = nomineeBean.getVideo().getThumbnail();
						        }else if(nomineeBean.getQuestionaireVideo() != null && nomineeBean.getQuestionaireVideo().getVideoId()!= null && nomineeBean.getQuestionaireVideo().getVideoId().length() > 0){
						        	thumbnail = nomineeBean.getQuestionaireVideo().getThumbnail();
						        }else if(nomineeBean.getAcceptanceVideo() !=null && nomineeBean.getAcceptanceVideo().getVideoId()!= null && nomineeBean.getAcceptanceVideo().getVideoId().length() > 0){
						        	thumbnail = nomineeBean.getAcceptanceVideo().getThumbnail();
						        }
					    		if(thumbnail != null && thumbnail.length() > 0){
					        		imageDownloader.downloadImage(thumbnail, imageView,null);
					    		}
					    		//need to adjust the text view position
								if(getResources().getBoolean(R.bool.isTabletLayout)){
									nominee_profile.setVisibility(View.VISIBLE);
								}
					    		
							}
						}
					});
		        }
		}
		
		// Stores a non-null list, then on the UI thread dismisses the spinner, marks the winners
		// in both grids and applies computeWinnerIndex through setWinnerAnnounced. With no winner
		// in the category, that call returns to the first nominee.
		@Override
		public void fetchedWinnerList(WinnerList list) {
			
			if(list!=null){
				winnerList = list;
				runOnUiThread(new Runnable(){

					@Override
					public void run() {
	                    
	                    Utils.dismissSpinnerDialog();
	                    updateWinnerAdapters();
	                    
	                    setWinnerAnnounced(computeWinnerIndex());
					}
					
				});
		    }
		}
		
		
		
		// A null result shows an error, chosen by whether the network is up. Otherwise category 0
		// is set up on the UI thread. At app state 5 or more, a winner spinner is shown and the
		// winner list is then loaded; otherwise the slideshow restarts and the spinner is
		// dismissed.
		@Override
		public void fetchedNominationList(BallotNomineeList list) {
			
			if(list == null){
				
				if(Utils.isNetworkAvailable(NomineeActivity.this))
					Utils.displayMessage(NomineeActivity.this,getString(R.string.unable_to_process));
				else 
					Utils.displayConnectionError(NomineeActivity.this);
			} else{
				
				NomineeActivity.this.ballotNomineeList = list.getNomineeCategories();
				if(Utils.getAppState().getAppState() >=5){
					Utils.showProgressDialog(NomineeActivity.this, "Fetching Winner list...");	
					runOnUiThread(new Runnable(){
	
						@Override
						public void run() {

							Utils.toastMessage("Fetched Nominees");
							if(getResources().getBoolean(R.bool.isTabletLayout)){
								nominationHandleHeader.setBackgroundDrawable(getResources().getDrawable(R.drawable.nominees_header));
							}else{
								nominationHandleHeader.setBackgroundColor(getResources().getColor(R.color.jet_black));
							}
							content_layout.setBackgroundDrawable(null);
							content_layout.setBackgroundResource(0);
							content_layout.setBackgroundColor(getResources().getColor(R.color.jet_black));
							
								// The nominee adapter must exist before updateAdapters, because
								// selectCategory fills it with the category's nominees.
								nomineeGridAdapter = new NomineeGridAdapter(getApplicationContext(),ballotNomineeList.get(0).getNominees());
								
								categoryBean = updateAdapters(0);
								

									nomineeGridAdapter.setSelected(categoryBean.getNominees().get(0));
									nomineeGrid.setAdapter(nomineeGridAdapter);
									// Hit rects are computed after the next layout of the details
									// panel, and only once, since the listener removes itself.
									detailsPanel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
										
										@Override
										public void onGlobalLayout() {
											detailsPanel.getViewTreeObserver().removeGlobalOnLayoutListener(this);	
											initNomineeGridChildrenHitArea();
										}
								});
								
								// Once data is shown, the pager loses its background, the nominee
								// drawer becomes visible and the placeholder is hidden.
								photosGallery.setBackgroundDrawable(null);	
								nomineeDrawer.setVisibility(View.VISIBLE);
								placeHolder.setVisibility(View.GONE);
						}
					});
	
				// The winner fetch is started from this callback right after the setup is posted;
				// its result goes to fetchedWinnerList.
				CacheManager.getInstance().loadWinnerList(dataFetchAdapter);
				}else{
					
					runOnUiThread(new Runnable(){

						@Override
						public void run() {

							if(getResources().getBoolean(R.bool.isTabletLayout)){
								nominationHandleHeader.setBackgroundDrawable(getResources().getDrawable(R.drawable.nominees_header));
							}else{
								
								nominationHandleHeader.setBackgroundColor(getResources().getColor(R.color.jet_black));
							}
							
							content_layout.setBackgroundDrawable(null);
							content_layout.setBackgroundResource(0);
							content_layout.setBackgroundColor(getResources().getColor(R.color.jet_black));
							nomineeGridAdapter = new NomineeGridAdapter(getApplicationContext(),ballotNomineeList.get(0).getNominees());
							

							categoryBean = updateAdapters(0);
							nomineeBean = categoryBean.getNominees().get(0);
							nomineeGridAdapter.setSelected(nomineeBean);
							nomineeGrid.setAdapter(nomineeGridAdapter);
							resetPhotoFlipper();
							// On this path the hit rects are computed after a 200 ms delay instead
							// of through a layout listener.
							commonUiHandler.postDelayed(new Runnable(){

								@Override
								public void run() {
									initNomineeGridChildrenHitArea();
								}
								
							},200);
							nomineeDrawer.setVisibility(View.VISIBLE);
							placeHolder.setVisibility(View.GONE);
						}
						
					});
					Utils.dismissSpinnerDialog();
				}
			}
		}
		
	};

	@Override
	public void requestData() {
		
	}

	@Override
	public void updateFragment() {
		
	}


}
