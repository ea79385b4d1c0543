/*
 * Builds the My Picks list with one row per ballot category: a header image, the category name, a
 * trailer link and a grid of nominees. Each row's grid has its own MyPicksNomineeGridAdapter,
 * cached by row position in gridAdapterList and reused when a recycled row is bound again. Each
 * grid reports picks to this adapter, which forwards them to its own SaveMyPickListener. Sizes and
 * drawables depend on orientation and device type and are recomputed in updateAdapterUi. The
 * header image shows the announced winner, otherwise the user's pick, and is fetched through
 * ImageDownloader with a per-row listener that drops stale results.
 */
package com.abc.oscars.ui.adapter;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.abc.oscars.R;
import com.abc.oscars.data.bean.BallotCategoryBean;
import com.abc.oscars.data.bean.NomineeBean;
import com.abc.oscars.data.bean.WinnerList;
import com.abc.oscars.imagedownload.ImageDownloader;
import com.abc.oscars.imagedownload.ImageDownloader.ImageDownloadListener;
import com.abc.oscars.ui.MyPicksActivity;
import com.abc.oscars.ui.adapter.MyPicksNomineeGridAdapter.SaveMyPickListener;
import com.abc.oscars.ui.controls.FullLengthGridView;
import com.abc.oscars.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class acts as adapter class for List of the Nominees in {@link MyPicksActivity}.
 *
 */
public class MyPicksNomineeListAdapter extends BaseAdapter implements SaveMyPickListener, ComponentCallbacks2{
    private List<BallotCategoryBean> list;
    private LayoutInflater inflater;
    private Context activity;
    SaveMyPickListener saveMyPickListener;
    ImageDownloader imageDownloader;
    /**
     * Placeholder shown in the header until a download finishes; focusImage is the overlay set
     * over it. Both are chosen by orientation.
     */
    Drawable defaultImage;
    Drawable focusImage;
    private WinnerList winnerList;
    /**
     * Size passed to getImagePath for header images. The width is a tablet dimension, or else the
     * full screen width.
     */
    int nomineeBgHeight;
    int nomineeBgWidth;
    int numColumns;
    boolean isBallotLocked = false;
    /**
     * While true, rows show and load the header image. updateAdapterUi sets it to false, and rows
     * then hide the image.
     */
    boolean isOrientationChanged = false;
    /**
     * Grid adapters indexed by row position; gaps hold null.
     */
    List<MyPicksNomineeGridAdapter> gridAdapterList;

    /**
     * Constructor
     * @param activity
     * @param list
     */
    public MyPicksNomineeListAdapter(Activity activity, List<BallotCategoryBean> list) {
        this.activity = activity;
        imageDownloader = ImageDownloader.getInstance(activity.getApplicationContext());
        inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Orientation is read from the stored screen size; equal height and width count as
        // landscape.
        if (Utils.screenHeight > Utils.screenWidth) {// portrait
			defaultImage = activity.getResources().getDrawable(R.drawable.oscars_default_bg);
			focusImage = activity.getResources().getDrawable(R.drawable.my_picks_focus_img);
		} else { // landscape
			defaultImage = activity.getResources().getDrawable(R.drawable.oscars_default_bg_land);
			focusImage = activity.getResources().getDrawable(R.drawable.photo_flipper_focus_landscape);
		}
        gridAdapterList = new ArrayList<MyPicksNomineeGridAdapter>();
        nomineeBgHeight = (int)activity.getResources().getDimension(R.dimen.my_picks_nominee_bg_height);
        if(activity.getResources().getBoolean(R.bool.isTabletLayout)){
        	nomineeBgWidth = (int)activity.getResources().getDimension(R.dimen.my_picks_nominee_bg_width);
        } else{
        	nomineeBgWidth = Utils.screenWidth;
        }
        numColumns = activity.getResources().getInteger(R.integer.my_picks_nominee_grid_columns);
        // Starts as true, so the first binding shows header images.
        isOrientationChanged = true;
        Utils.logger("Tag", "nomineeBgHeight " + nomineeBgHeight);
        Utils.logger("Tag", "nomineeBgWidth " + nomineeBgWidth);
    }
    
    /**
     * Get the height for nominee Image.
     * @return
     */
    public int getNomineeBgHeight(){
    	return nomineeBgHeight;
    }
    
    /**
     * Get the width for nominee Image.
     * @return
     */
    public int getNomineeBgWidth(){
    	return nomineeBgWidth;
    }
    
    /**
     * Get the default image drawable for nominee Image.
     * @return
     */
    public Drawable getDefaultBgDrawable(){
    	return defaultImage;
    }

    /**
     * Set listener to listen the click on Save Pick button.
     * @param listener
     */
    public void setSaveMyPickListener(SaveMyPickListener listener){
    	this.saveMyPickListener = listener;
    }

    /**
     * Updates the list data.
     * @param list
     */
    public void updateList(List<BallotCategoryBean> list){
        if(list != null){
            // A different list instance drops every cached grid adapter, because each one holds
            // the old list. Passing the same instance keeps them.
            if(list != this.list){
                gridAdapterList.clear();
            }
            this.list = list;
            notifyDataSetChanged();
        }
    }

    /**
     * Stores a row's grid adapter at the index of its list position.
     */
    private void putGridAdapter(int position, MyPicksNomineeGridAdapter adapter){
        // Pads with nulls up to the position. For example, with size 2 and position 4, it adds
        // nulls at 2, 3 and 4 and then sets index 4.
        while(gridAdapterList.size() <= position){
            gridAdapterList.add(null);
        }
        gridAdapterList.set(position, adapter);
    }
    
    /**
     * Set the flag when the orientation of device change.
     */
    public void setOrientationChanged(){
    	isOrientationChanged = true;
    	notifyDataSetChanged();
    }
    
    /**
     * Update the UI parameters
     * @param numOfColumns
     */
    public void updateAdapterUi(int numOfColumns){
    	// Takes the column count for the new layout and recomputes the width and drawables as the
    	// constructor does. Clearing the flag makes rows hide the header image until
    	// setOrientationChanged sets it again.
    	numColumns = numOfColumns;
    	isOrientationChanged = false;
    	if(activity.getResources().getBoolean(R.bool.isTabletLayout)){
        	nomineeBgWidth = (int)activity.getResources().getDimension(R.dimen.my_picks_nominee_bg_width);
        } else{
        	nomineeBgWidth = Utils.screenWidth;
        }
    	
        if (Utils.screenHeight > Utils.screenWidth) {// portrait
			defaultImage = activity.getResources().getDrawable(R.drawable.oscars_default_bg);
			focusImage = activity.getResources().getDrawable(R.drawable.my_picks_focus_img);
		} else { // landscape
			defaultImage = activity.getResources().getDrawable(R.drawable.oscars_default_bg_land);
			focusImage = activity.getResources().getDrawable(R.drawable.photo_flipper_focus_landscape);
		}
    	notifyDataSetChanged();
    }
    
    /**
     * Set when ballot is locked and no user action is allowed.
     */
    public void setBallotLocked(){
    	// Redraws so that getView passes the lock on to each row's grid.
    	isBallotLocked = true;
    	notifyDataSetChanged();
    }

    
    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    public int getCount() {

        int retVal = 0;
        if(list != null)
        {
            retVal = list.size();
        }

        // Counts categories; zero when no list is set.
        return retVal;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    public Object getItem(int position) {

        Object retVal = null;
        if(list != null)
        {
            retVal = list.get(position);
        }
        return retVal;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    public long getItemId(int id) {
        return id;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        try
        {
        	MyPicksNomineeGridAdapter nomineeGridAdapter;
            View rowView =  null;
            // With no list, rowView stays null and null is returned.
            if(list != null)
            {
                BallotCategoryBean categoryBean = list.get(position);
                // A newly inflated row always gets a fresh grid adapter, which replaces any
                // adapter cached at this position.
                if(convertView == null)
                {
                    rowView = inflater.inflate(R.layout.my_picks_nomiee_list_item, null, false);

                    final DataHolder viewHolder = new DataHolder();
                    viewHolder.nomineeBG = (ImageView) rowView.findViewById(R.id.nominee_image);
                    viewHolder.focusImage = (ImageView) rowView.findViewById(R.id.focus_image);
                    viewHolder.categoryName = (TextView) rowView.findViewById(R.id.category_name);
                    viewHolder.watchCategoryTrailerTxt = (TextView) rowView.findViewById(R.id.watch_nomination_criteria_txt);
                    viewHolder.nomineeGrid = (FullLengthGridView) rowView.findViewById(R.id.nominee_grid);
                    // Each row's grid gets the whole category list plus its own position, and
                    // shows only that category. It takes the winner list that is current at
                    // creation; a later setWinnerList here passes it on.
                    nomineeGridAdapter = new MyPicksNomineeGridAdapter(activity, list, position);
                    viewHolder.watchCategoryTrailerTxt.setOnClickListener(onVideoClickListener);
                    // The winner list may still be null; the grid then shows no ribbons.
                    nomineeGridAdapter.setWinnerList(winnerList);
                    nomineeGridAdapter.setCategoryId(categoryBean.getId());
                    
                    nomineeGridAdapter.setSaveMyPickListener(MyPicksNomineeListAdapter.this);
                    viewHolder.nomineeGrid.setNumColumns(numColumns);
                    putGridAdapter(position, nomineeGridAdapter);
                    rowView.setTag(viewHolder);
                    viewHolder.categoryName.setTypeface(Utils.getNeutraface2Text_Book());
                    viewHolder.watchCategoryTrailerTxt.setTypeface(Utils.getNeutraface2Text_Bold());
                }
                else
                {
                    rowView = convertView;
                    final DataHolder viewHolder = (DataHolder) rowView.getTag();
                    // Cached grid adapters are stored and looked up at the index of their list
                    // position.
                    if(gridAdapterList.size() > position && gridAdapterList.get(position) != null){
                        nomineeGridAdapter = gridAdapterList.get(position);
                    } else{
                    	// A recycled row bound to a position with no cached adapter gets one built
                    	// the same way.
                    	nomineeGridAdapter = new MyPicksNomineeGridAdapter(activity, list, position);
                    	nomineeGridAdapter.setWinnerList(winnerList);
                    	nomineeGridAdapter.setCategoryId(categoryBean.getId());
                    	
                    	nomineeGridAdapter.setSaveMyPickListener(MyPicksNomineeListAdapter.this);
                    	putGridAdapter(position, nomineeGridAdapter);
                    }
                    
                    // The column count is reapplied on each bind, so recycled rows follow the
                    // latest updateAdapterUi.
                    viewHolder.nomineeGrid.setNumColumns(numColumns);
                }

                final DataHolder viewHolder = (DataHolder) rowView.getTag();
                // Clearing the listener first means any download still pending from this row's
                // previous binding fails the identity check and is ignored.
                viewHolder.imageDownloadListener = null;
                viewHolder.categoryName.setText(categoryBean.getName());
                
                // Same layout as the grid tiles' trailer tag, with an empty nominee name.
                // onVideoClickListener hands the view carrying it to the activity.
                String[] videoInfo = {
						categoryBean.getVideo() != null ? categoryBean.getVideo().getVideoId() : null, 
						"judgingTrailer", 
						categoryBean.getName(),
						""};
				// The link is shown only for a non-empty video id.
				if(videoInfo[0] != null && videoInfo[0].length() > 0){
					viewHolder.watchCategoryTrailerTxt.setVisibility(View.VISIBLE);
				} else{
					viewHolder.watchCategoryTrailerTxt.setVisibility(View.GONE);
				}
				viewHolder.watchCategoryTrailerTxt.setTag(videoInfo);
				
                List<NomineeBean> ll = categoryBean.getNominees();
                Iterator<NomineeBean> iterator = ll.listIterator();
                
				// The user's pick for this category, or null when Utils.picks is missing or has no
				// entry for it.
				String myPicksNomineeId = null;
				if(Utils.picks != null){
					myPicksNomineeId = Utils.picks.get(categoryBean.getId());
				}
				if(isOrientationChanged){
					String imagePath = null;
					// Prefer the announced winner's image, fall back to the user's pick.
					if(winnerList != null){
						while (iterator.hasNext()) {
							NomineeBean nomineeBean = iterator.next();
							// Only an announced category counts. The first nominee that is also a
							// winner supplies the image at the header size.
							if(winnerList.isAnnounced(categoryBean.getId()) && winnerList.isWinner(categoryBean.getId(), nomineeBean.getMyPicksId())){
								imagePath = nomineeBean.getImage().getImagePath(nomineeBgWidth, nomineeBgHeight);
								break;
							}
						}
					}
					// Fallback to the nominee whose id matches the pick, ignoring case.
					if(imagePath == null && myPicksNomineeId != null){
						iterator = ll.listIterator();
						while (iterator.hasNext()) {
							NomineeBean nomineeBean = iterator.next();
							if(nomineeBean.getMyPicksId().equalsIgnoreCase(myPicksNomineeId)){
								imagePath = nomineeBean.getImage().getImagePath(nomineeBgWidth, nomineeBgHeight);
								break;
							}
						}
					}
					viewHolder.nomineeBG.setVisibility(View.VISIBLE);
					// The placeholder stays when neither a winner nor a pick is found, and until a
					// bitmap arrives.
					viewHolder.nomineeBG.setImageDrawable(defaultImage);
					if(imagePath != null){
						final String temp = imagePath;
						viewHolder.imageDownloadListener = new ImageDownloadListener() {
							public void imageDownloaded(Bitmap bitmap) {
								// Results for a listener the row no longer holds are dropped.
								if(viewHolder.imageDownloadListener != this){
									return;
								}
								// A null bitmap leaves the placeholder in place.
								if(bitmap != null){
									Utils.logger("imageDownloaded", "imagePath " +temp);
									Utils.logger("imageDownloaded", "Time " +new Date().toLocaleString());
									viewHolder.nomineeBG.setImageBitmap(bitmap);
									viewHolder.nomineeBG.invalidate();
									viewHolder.focusImage.setImageDrawable(focusImage);
								}
								// The current listener removes itself from the holder after its
								// single call, whether or not a bitmap arrived.
								viewHolder.imageDownloadListener = null;
							}
						};
						Utils.logger("imageDownloaded", "imagePath " +temp);
						Utils.logger("imageDownloaded", "request made at " +new Date().toLocaleString());
						// The listener may run later, after the row has been rebound; the identity
						// check covers that.
						imageDownloader.downloadImage(imagePath, null, viewHolder.imageDownloadListener);
					}
					viewHolder.focusImage.setImageDrawable(focusImage);
				} else{
					viewHolder.nomineeBG.setVisibility(View.GONE);
				}
                // The lock is passed to the grid before setAdapter, so its tiles are bound as
                // locked.
                if(isBallotLocked){
                	nomineeGridAdapter.setBallotLocked();
                }
                // Setting the adapter on every bind makes the grid rebind its tiles against the
                // current picks and winners.
                viewHolder.nomineeGrid.setAdapter(nomineeGridAdapter);
                
            }
            return rowView;
        }
        catch(Exception e){
        	// Any failure while binding is printed and the method returns null.
        	e.printStackTrace();
        }
        return null;
    }

    /**
     * Passes trailer clicks to the activity. Clicks after clear are ignored because activity is
     * then null.
     */
    View.OnClickListener onVideoClickListener = new View.OnClickListener() {
		
		public void onClick(View v) {
			if(activity != null) ((MyPicksActivity)activity).playVideo(v);
		}
	};
	
	/**
	 * This class holds main Nominee pic, Nominee pic focus, Category name, Video url description text and Nominee Grid for each
	 * item in the list and also used with ViewHolder.
	 *
	 */
	static class DataHolder
    {
        ImageView nomineeBG;
        ImageView focusImage;
        TextView categoryName;
        TextView watchCategoryTrailerTxt;
        FullLengthGridView nomineeGrid;
        /**
         * The only listener allowed to update this row. It is replaced or nulled on each bind, and
         * it nulls itself after its one call.
         */
        ImageDownloadListener imageDownloadListener;
    }
	
	/**
	 * Set the winner list.
	 * @param winnerList
	 */
	public void setWinnerList(WinnerList winnerList){
		// Stored for new grids and handed to the grids already made; the redraw follows updateList.
		this.winnerList = winnerList;
		for (MyPicksNomineeGridAdapter gridAdapter : gridAdapterList)
			if (gridAdapter != null) gridAdapter.setWinnerList(winnerList);
	}

	public void savePick(String nomineeId, int position, Map<String, String> picks) {
		// Forwards a grid's pick unchanged to the listener given in setSaveMyPickListener.
		saveMyPickListener.savePick(nomineeId, position, picks);
		
	}

	public void onTrimMemory(int level) {
		// Only logs the level; nothing is released here.
		Utils.logger("Memory", "onTrimMemory " + level);
	}

	public void onConfigurationChanged(Configuration newConfig) {

	}

	public void onLowMemory() {
		Utils.logger("Memory", "onLowMemory ");
	}
	
	/**
	 *  This function is used to remove the binding between 
     * member variables of this class and View.
	 */
	public void clear(){
		// Drops references to the activity, downloader and drawables, and detaches the drawables'
		// callbacks. It then calls clear on every cached grid adapter and empties the cache,
		// leaving gridAdapterList null.
		imageDownloader = null;
		inflater = null;
		activity = null;
		saveMyPickListener = null;
		defaultImage.setCallback(null);
		defaultImage = null;
		focusImage.setCallback(null);
		focusImage = null;
		if(gridAdapterList != null){
			Iterator<MyPicksNomineeGridAdapter> iterator = gridAdapterList.iterator();
			while(iterator.hasNext()){
				MyPicksNomineeGridAdapter nomineeGridAdapter = iterator.next();
				if(nomineeGridAdapter != null) nomineeGridAdapter.clear();
			}
			gridAdapterList.clear();
		}
		gridAdapterList = null;
	}
}
