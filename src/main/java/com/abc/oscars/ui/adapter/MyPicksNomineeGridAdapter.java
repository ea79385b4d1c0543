/*
 * Shows the nominees of one ballot category as a grid of tiles and turns a tap on a tile into a
 * pick. The category is picked by index from a category list shared with the parent adapter.
 * getView marks a tile as chosen when Utils.picks holds its id under the category's id. onClick
 * checks the network and the FB login, unchecks the tile chosen before and starts a shrink
 * animation on the tapped tile's button. When that animation ends, its handler updates Utils.picks
 * and reports the pick through SaveMyPickListener, so setCategoryId and setSaveMyPickListener must
 * be called before any pick can finish.
 */
package com.abc.oscars.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.abc.oscars.R;
import com.abc.oscars.data.CacheManagerImpl;
import com.abc.oscars.data.bean.BallotCategoryBean;
import com.abc.oscars.data.bean.NomineeBean;
import com.abc.oscars.data.bean.WinnerList;
import com.abc.oscars.ui.MyPicksActivity;
import com.abc.oscars.utils.TrackingHelper;
import com.abc.oscars.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class acts as adapter class for Nominee grid in {@link MyPicksActivity}.
 * 
 *
 */
public class MyPicksNomineeGridAdapter extends BaseAdapter implements View.OnClickListener{
	private static String TAG = MyPicksNomineeGridAdapter.class.getSimpleName();
    /**
     * Whole category list shared with the parent list adapter; only the entry at selectedIndex is
     * ever read.
     */
    private List<BallotCategoryBean> list;
    private int selectedIndex = 0;
    private LayoutInflater inflater;
    Context activity;
    SaveMyPickListener savePickListener;
    /**
     * Button and check-mark views of the most recently tapped tile (this field and the next).
     * onClick sets them and the animation end handler acts on them, so only one tile at a time can
     * be mid-pick.
     */
    View selectionButton;
    View selection;
    /**
     * A single animation object, reused for every tile tap in this grid.
     */
    ScaleAnimation anim;
    WinnerList winnerList;
    /**
     * Key into Utils.picks and into the map passed to savePick; it comes from setCategoryId.
     */
    String categoryId;
    boolean isBallotLocked = false;
    /**
     * True from the start of a tap's animation until its end handler runs; onClick ignores taps in
     * between.
     */
    boolean isAnimating = false;
    int gridItemHeight;
    
    /**
     * Parametrized Constructor
     * @param activity
     * @param list
     * @param selectedIndex
     */
    public MyPicksNomineeGridAdapter(Context activity, List<BallotCategoryBean> list, int selectedIndex) {
        this.activity = activity;
        this.selectedIndex = selectedIndex;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Keeps the width and shrinks the height from full to zero, pivoting on the horizontal
        // centre and bottom edge. Over the 1000 ms set next, the button collapses downward.
        anim = new ScaleAnimation(1, 1, 1, 0, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, 1);
        anim.setDuration(1000);
        anim.setAnimationListener(new Animation.AnimationListener() {
			
			public void onAnimationStart(Animation arg0) {
				Log.i(TAG, "onAnimationStart called");
			}
			
			public void onAnimationRepeat(Animation arg0) {
				
			}
			
			// Runs when a tap's animation finishes and works on the tile saved in selectionButton
			// and selection.
			public void onAnimationEnd(Animation arg0) {
				selectionButton.setVisibility(View.GONE);
				selection.setVisibility(View.VISIBLE);
				Tags tagsHolder = (Tags) selectionButton.getTag();
				boolean checked = tagsHolder.checked;
				// A one-entry map sent to the listener; a null value means no pick is kept for the
				// category.
				Map<String, String> pick = new HashMap<String, String>();
				if(Utils.picks != null){
					String existingPickId = Utils.picks.get(categoryId);
					// The category's old pick is always dropped first, so Utils.picks keeps at
					// most one id per category.
					Utils.picks.remove(categoryId);
					// A tile already marked checked is unchecked and its button is shown again,
					// and null is reported.
					if(checked){
						tagsHolder.checked = false;
						pick.put(categoryId, null);
						selection.setVisibility(View.GONE);
						selectionButton.setVisibility(View.VISIBLE);
					} else if(existingPickId != null && tagsHolder.myPicksId.equals(existingPickId)){
						tagsHolder.checked = true;
						pick.put(categoryId, null);
					} else{
						tagsHolder.checked = true;
						Utils.picks.put(categoryId, tagsHolder.myPicksId);
						pick.put(categoryId, tagsHolder.myPicksId);
					}
				} else{
					// Without a picks map the id is still reported, but nothing is stored locally.
					pick.put(categoryId, tagsHolder.myPicksId);
				}
				savePickListener.savePick(tagsHolder.nomineeName, selectedIndex, pick);
				// The flag is cleared only after the pick is reported, so the next tap waits for
				// this one.
				isAnimating = false;
			}
		});
        this.list = list;
        gridItemHeight = activity.getResources().getDimensionPixelSize(R.dimen.my_picks_nominee_grid_item_height);
    }

    /**
     * Set listener to listen the click on Make picks button.
     * @param saveMyPickListener
     */
    public void setSaveMyPickListener(SaveMyPickListener saveMyPickListener){
    	this.savePickListener = saveMyPickListener;
    }

    /**
     * Updates the list data.
     * @param list
     */
    public void updateList(List<BallotCategoryBean> list){
        // A null list is ignored and the current data is kept.
        if(list != null){
            this.list = list;
            notifyDataSetChanged();
        }
    }
    
    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    public int getCount() {

        int retVal = 0;
        if(list != null)
        {
            // Count is the number of nominees in the selected category, or zero when the list is
            // null, as after clear.
            List<NomineeBean> ll = list.get(selectedIndex).getNominees();
            retVal = ll.size();
        }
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
            List<NomineeBean> ll = list.get(selectedIndex).getNominees();
            retVal = ll.get(position);
        }
        return retVal;
    }
    
    /**
     * Set when ballot is locked and no user action is allowed.
     */
    public void setBallotLocked(){
    	isBallotLocked = true;
    }
    
    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    public long getItemId(int id) {

        return id;
    }
    
    /**
     * This function is used to remove the binding between 
     * member variables of this class and View.
     */
    public void clear(){
    	// Drops references to the activity, views and data. After this, getCount returns 0 and
    	// getView returns null.
    	list = null;
		inflater = null;
		activity = null;
		savePickListener = null;
		winnerList = null;
		anim = null;
		selectionButton = null;
		selection = null;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any exception while binding is printed, and null is returned.
        try
        {
        	View rowView =  null;
            if(list != null)
            {
                BallotCategoryBean categoryBean = list.get(selectedIndex);
                List<NomineeBean> ll = categoryBean.getNominees();
                NomineeBean nomineeBean = ll.get(position);

                // A new tile gets a holder, a Tags object on its selection button and this adapter
                // as its click listener. Recycled tiles keep all three.
                if(convertView == null)
                {
                    rowView = inflater.inflate(R.layout.my_picks_nominee_grid_item, null, false);
                    rowView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, gridItemHeight));
                    DataHolder viewHolder = new DataHolder();
                    viewHolder.tileBg = rowView.findViewById(R.id.my_picks_nominee_grid_item_holder);
                    viewHolder.nomineeName = (TextView) rowView.findViewById(R.id.nominee_name);
                    viewHolder.winnerRibbon = (ImageView) rowView.findViewById(R.id.winner_ribbon);
                    viewHolder.watchTrailer = (LinearLayout) rowView.findViewById(R.id.watch_trailer_layout);
                    viewHolder.selectionButton = rowView.findViewById(R.id.selection_button);
                    viewHolder.selected = rowView.findViewById(R.id.selected);
                    
                    Tags tagsHolder = new Tags();
                    tagsHolder.checked = false;
                    tagsHolder.myPicksId = nomineeBean.getMyPicksId();
                    tagsHolder.nomineeName = nomineeBean.getNomineeName();
                    viewHolder.selectionButton.setTag(tagsHolder);
                    rowView.setTag(viewHolder);
                    rowView.setOnClickListener(this);
                    viewHolder.nomineeName.setTypeface(Utils.getNeutraface2Text_Demi());
                }
                else
                {
                    rowView = convertView;
                }
                DataHolder viewHolder = (DataHolder) rowView.getTag();
                Tags tagsHolder = (Tags) viewHolder.selectionButton.getTag();
                // The id and name are rewritten on every bind, because a recycled tile's Tags may
                // still describe another nominee.
                tagsHolder.myPicksId = nomineeBean.getMyPicksId();
                tagsHolder.nomineeName = nomineeBean.getNomineeName();
                viewHolder.nomineeName.setText(nomineeBean.getNomineeName().toUpperCase());
                
				// The array holds the video id (or null), a fixed type label, the category name
				// and the nominee name, and it is stored as the trailer view's tag. The view is
				// shown only when the id is non-empty.
				String[] videoInfo = {
						nomineeBean.getTrailerVideo() != null ? nomineeBean.getTrailerVideo().getVideoId() : null, 
						"nomineeTrailer", 
						categoryBean.getName(),
						nomineeBean.getNomineeName()};
				if(videoInfo[0] != null && videoInfo[0].length() > 0){
					viewHolder.watchTrailer.setVisibility(View.VISIBLE);
				} else{
					viewHolder.watchTrailer.setVisibility(View.GONE);
				}
				viewHolder.watchTrailer.setTag(videoInfo);
				
				String myPicksNomineeId = null;
				if(Utils.picks != null){
					myPicksNomineeId = Utils.picks.get(categoryBean.getId());
				}
				// equalsIgnoreCase returns false for a null argument, so with no stored pick every
				// tile takes the unselected branch.
				if(nomineeBean.getMyPicksId().equalsIgnoreCase(myPicksNomineeId)){
					viewHolder.selectionButton.setVisibility(View.GONE);
					tagsHolder.checked = true;
					viewHolder.tileBg.setBackgroundResource(R.drawable.my_picks_tile_selected_bg);
					viewHolder.selected.setVisibility(View.VISIBLE);
				} else{
					viewHolder.tileBg.setBackgroundResource(R.drawable.my_picks_tiles_bg_blank);
					// On a locked ballot, unselected tiles lose their button, so nothing new can
					// be chosen.
					if(!isBallotLocked){
						viewHolder.selectionButton.setVisibility(View.VISIBLE);
					} else{
						viewHolder.selectionButton.setVisibility(View.GONE);
					}
					tagsHolder.checked = false;
					viewHolder.selected.setVisibility(View.GONE);
				}
				if(isWinner(categoryBean.getId(), nomineeBean.getMyPicksId())){
					viewHolder.winnerRibbon.setVisibility(View.VISIBLE);
				} else{
					viewHolder.winnerRibbon.setVisibility(View.GONE);
				}
				// Tiles on a locked ballot ignore taps. isBallotLocked is never reset in this
				// class, so the listener is not set back on recycled tiles.
				if(isBallotLocked){
					rowView.setOnClickListener(null);
				}
            }
            return rowView;
        }
        catch(Exception e){
        	e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Set Winner list.
     * @param winnerList
     */
    public void setWinnerList(WinnerList winnerList){
    	this.winnerList = winnerList;
    	notifyDataSetChanged();
    }
    
    /**
     * Use to check if selected Nominee is winner.
     * @param categoryId
     * @param nomineeId
     * @return
     */
    private boolean isWinner(String categoryId, String nomineeId){
    	if(winnerList != null){
    		return winnerList.isWinner(categoryId, nomineeId);
    	}
    	return false;
    }

    /**
     * Listener to listen click on Make picks button.
     *
     */
    public interface SaveMyPickListener{
    	/**
    	 * Called once per finished tap animation with the nominee name, the category's index and a
    	 * one-entry map from category id to nominee id or null.
    	 */
    	public void savePick(String nomineeName, int categoryPosition, Map<String, String> picks);
    }
    
    public void setCategoryId(String id){
    	this.categoryId = id;
    }

	public void onClick(View view) {
		// Taps are not turned into picks while an animation runs, without a network or without the
		// FB login. The last case opens the login dialog instead.
		if(!isAnimating){
			if(Utils.isNetworkAvailable(Utils.context)){
				if(CacheManagerImpl.getInstance().isLoggedInFB()){
					Log.i(TAG, "OnClick called");
					// The highlight is applied before the checked test, so tapping a tile that is
					// already chosen only re-applies it.
					view.findViewById(R.id.my_picks_nominee_grid_item_holder).setBackgroundResource(R.drawable.my_picks_tile_selected_bg);
					View selectionVal = view.findViewById(R.id.selection_button);
					View selectedVal = view.findViewById(R.id.selected);
					this.selectionButton = selectionVal;
					this.selection = selectedVal; 
					Tags tagsHolder = (Tags) selectionVal.getTag();
					if(!tagsHolder.checked){
						isAnimating = true;
						selectionVal.startAnimation(anim);
						ViewGroup parentView = (ViewGroup)view.getParent();
						BallotCategoryBean categoryBean = list.get(selectedIndex);
						// The event name joins the category and the nominee, e.g.
						// "mypicks:make-pick:Best Picture:Nominee A".
						TrackingHelper.trackEvent(TrackingHelper.TrackType.TCustom, "mypicks:make-pick:" + categoryBean.getName() + ":" + tagsHolder.nomineeName);
						// Scans only the tiles attached to the grid and unchecks the first other
						// checked one: its button comes back, its mark hides and its background is
						// blanked. Tiles off screen are refreshed from Utils.picks when they are
						// next bound.
						for(int i = 0; i < parentView.getChildCount(); i++){
							View[] child = {
									parentView.getChildAt(i).findViewById(R.id.selection_button), 
									parentView.getChildAt(i).findViewById(R.id.selected),
									parentView.getChildAt(i).findViewById(R.id.my_picks_nominee_grid_item_holder)};
							if(child[0] != view && child[0].getTag() != null){
								Tags childTag = (Tags) child[0].getTag();
								if(childTag != null && child[0] != selectionVal && childTag.checked){
									Utils.logger("onclick", "views[0] " + child[0]);
									Utils.logger("onclick", "views[1] " + child[1]);
									child[0].setVisibility(View.VISIBLE);
									child[1].setVisibility(View.GONE);
									child[0].requestLayout();
									child[1].requestLayout();
									childTag.checked = false;
									
									child[2].setBackgroundResource(R.drawable.my_picks_tiles_bg_blank);
									break;
								}
							}
						}
					}
				} else{
					((MyPicksActivity)activity).displayFBLoginDialog();//show FB Login button when user click on any nominee without logging into FB.  
				}
			} else{
				Utils.toastMessage(activity.getString(R.string.no_network_connection));
			}
		}
	}
	
	/**
	 * This class holds the views for each Nominee in Grid and used with ViewHolder.
	 *
	 */
	static class DataHolder
	{
		/**
		 * Views of one tile, looked up once when the tile is inflated and kept as its tag.
		 */
		TextView nomineeName;
		ImageView winnerRibbon;
		LinearLayout watchTrailer;
		View selectionButton;
		View selected;
		View tileBg;
	}
	
	/**
	 * This class holds the checked state, Make Picks ID and Nominee name.
	 *
	 */
	class Tags{
		/**
		 * Tracks whether the tile shows as chosen; onClick starts an animation only for unchecked
		 * tiles.
		 */
		boolean checked;
		String myPicksId;
		String nomineeName;
	}
}
