/*
 * Shows friends' pick results as rows holding rank, upper-cased name, photo and a "picks of
 * categories" score. updateList swaps in a new list and category total, preselects the first
 * friend and invalidates the views. Each bind creates a download listener and stores it in the
 * row's holder. The callback only applies its bitmap while it is still that holder's current
 * listener, so a late download cannot overwrite a row already rebound to another friend. The
 * selected-row background is drawn only in the tablet layout.
 */
package com.abc.oscars.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.abc.oscars.R;
import com.abc.oscars.data.bean.FriendBean;
import com.abc.oscars.imagedownload.ImageDownloader;
import com.abc.oscars.utils.Utils;

import java.util.List;

/**
 * Adapter class for Friend Picks score
 */
public class FriendsPicksScoreAdapter extends BaseAdapter {
	Context _context;
	private LayoutInflater inflater;
	private List<FriendBean> list;
	private FriendBean lastSelected;
	private Drawable rankBg;
	/**
	 * Category total used as the denominator of the score text. It stays 0 until updateList
	 * supplies it.
	 */
	private int numOfCategory;

	private ImageDownloader imageDownloader;
	
	public FriendsPicksScoreAdapter(Context context, List<FriendBean> friendList) {
		list = friendList;
		_context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageDownloader = ImageDownloader.getInstance(context.getApplicationContext());

		rankBg = _context.getResources().getDrawable(R.drawable.rank_bg);
		numOfCategory=0;
	}
	
	/**
	 * With a null or empty list, the previous selection is kept, because only a non-empty list
	 * moves it to the first entry.
	 */
	public void updateList(List<FriendBean> _list, int totalCategories) {
		list = _list;
		numOfCategory = totalCategories;
		if(_list!=null && _list.size()>0)
			lastSelected = _list.get(0);
		// Invalidate rather than changed, so the list view treats its current data as gone and
		// rebuilds.
		notifyDataSetInvalidated();
	}
	
	/**
	 * Does nothing, so the current list and selection remain.
	 */
	public void clear() {
	}

	public int getCount() {
		int retVal = 0;
		if(list != null)
			retVal = list.size();
		return retVal;
	}

	public Object getItem(int position) {
		Object retVal = null;
		if(list != null)
			retVal = list.get(position);
		return retVal;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			DataHolder dataHolder = null;
            if (convertView == null) {
                dataHolder = new DataHolder();
                convertView = inflater.inflate(R.layout.friends_picks_list_item, null, false);
                dataHolder.rank = (TextView) convertView.findViewById(R.id.rank);
                dataHolder.name = (TextView) convertView.findViewById(R.id.user_name);
                dataHolder.profilePick = (ImageView) convertView.findViewById(R.id.friends_photo);
                dataHolder.userScore = (TextView) convertView.findViewById(R.id.user_score);
                dataHolder.rank.setTypeface(Utils.getNeutraface2Display_Bold());
                convertView.setTag(dataHolder);
            } else {
                dataHolder = (DataHolder) convertView.getTag();
            }
			
			if (list != null) {
				final FriendBean bean = list.get(position);
				final DataHolder finalHolder = dataHolder;
				// A new listener per bind acts as a token. The identity check drops callbacks from
				// earlier binds of this holder, and setting it to null afterwards makes the bitmap
				// apply only once.
				dataHolder.imageDownloadListener = new ImageDownloader.ImageDownloadListener() {
					@Override
					public void imageDownloaded(Bitmap bitmap) {
						if(finalHolder.imageDownloadListener != this)
							return;
						Utils.logger("Friends", "bean.getPictureURL()"+bean.getPictureURL());
						if(bitmap!=null){
				        	finalHolder.profilePick.setImageBitmap(bitmap);
				        	finalHolder.profilePick.invalidate();
				        	Utils.logger("Friends", "bitmap not null)");
				        }else{
				        	Utils.logger("Friends", "bitmap null)");
						}
						finalHolder.imageDownloadListener = null;
					}
				};
				
				// Clears the previous friend's photo so a recycled row shows nothing until the new
				// image arrives.
				dataHolder.profilePick.setImageDrawable(null);
				// No view is passed, so the bitmap reaches the row only through the listener.
				imageDownloader.downloadImage(bean.getPictureURL(), null, dataHolder.imageDownloadListener);
				dataHolder.name.setText(bean.getName().toUpperCase());
				
				// Friends with a result are ranked by list position; for example, position 0 shows
				// "1". A value below -1 shows "--" like -1, but then prints itself as the score.
				if(bean.getCorrectAnswer()>-1){
					dataHolder.rank.setText(String.valueOf(position+1));
					dataHolder.rank.setBackgroundDrawable(rankBg);
				}
				else{
					dataHolder.rank.setText("--");
					dataHolder.rank.setBackgroundDrawable(null);
				}
				
				// no result yet: show how many picks were made instead of correct answers
				int pick;
				// For example, -1 with 12 ballot entries and 24 categories shows "12 of 24"; 7
				// correct answers shows "7 of 24".
				if(bean.getCorrectAnswer()==-1){
					pick=bean.getBallot().size();
				}else
					pick=bean.getCorrectAnswer();
					
				dataHolder.userScore.setText(new StringBuilder(String.valueOf(pick))
					.append(" of ").append(numOfCategory).toString());

			
				// On phone layouts the row background is never changed here.
				if(_context.getResources().getBoolean(R.bool.isTabletLayout)){
					if(bean == lastSelected){
			            convertView.setBackgroundResource(R.drawable.left_row_friends_pics_bg);
					}else{
			            convertView.setBackgroundResource(0);
			        }
				}
			} else {
				// Placeholder text for rows bound while no list is set.
				dataHolder.name.setText("");
				dataHolder.profilePick.setImageBitmap(null);
				dataHolder.rank.setText("0");
			}
			return convertView;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	static class DataHolder {
		TextView name;
		TextView rank;
		TextView userScore; 
		ImageView profilePick;
		ImageDownloader.ImageDownloadListener imageDownloadListener;
    }

	/**
	 * Does not refresh, so the caller must notify for the tablet highlight to move.
	 */
	public void setSelected(FriendBean bean){
		lastSelected = bean;
	}
	
}
