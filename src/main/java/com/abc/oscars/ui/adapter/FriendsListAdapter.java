/*
 * Lists friends with their name and profile picture, and in leaderboard mode also a "Score : n"
 * line. The row matching the bean given to setSelected gets a blue background. A null list is
 * tolerated: the count is 0, getItem returns null and getView returns null. Pictures come from the
 * shared ImageDownloader, whose callback sets the bitmap as the image view's background.
 */
package com.abc.oscars.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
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
 * Adapter class for Friends list
 */
public class FriendsListAdapter extends BaseAdapter {
	private List<FriendBean> list;
	private LayoutInflater inflater;
	private FriendBean lastSelected;
	private int selectedColor;
	/**
	 * Fixed at construction. It decides whether the score view is looked up and filled.
	 */
	private boolean isLeaderBoard=false;
	private ImageDownloader imageDownloader;
	
	public FriendsListAdapter(Context context, List<FriendBean> friendList) {
		this(context, friendList, false);
	}
	
	/**
	 * The list is held by reference, so clear() empties the caller's own list.
	 */
	public FriendsListAdapter(Context context, List<FriendBean> friendList, boolean isLeader) {
		list = friendList;
		isLeaderBoard = isLeader;
		
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		selectedColor = context.getResources().getColor(R.color.custom_blue);
		
		// The application context is passed to the downloader, so the shared instance is not tied
		// to this adapter's activity.
		imageDownloader = ImageDownloader.getInstance(context.getApplicationContext());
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
			View view = null;
			if(list != null){
				final FriendBean bean = list.get(position);

				DataHolder dataHolder = null;
	            if (convertView == null) {
	                view = inflater.inflate(R.layout.friend_list_item, null, false);
	                dataHolder = new DataHolder();
	                dataHolder.title = (TextView) view.findViewById(R.id.itemName);
	                dataHolder.title.setTypeface(Utils.getNeutraface2Text_Book());
	                dataHolder.image = (ImageView) view.findViewById(R.id.profilePic);
	                // Outside leaderboard mode the score view is never looked up, so the holder's
	                // score field stays null.
	                if(isLeaderBoard){
		                dataHolder.score = (TextView) view.findViewById(R.id.score);
	                	dataHolder.score.setTypeface(Utils.getNeutraface2Display_Bold());
	                }
		            view.setTag(dataHolder);
	            } else {
	                view = convertView;
	                dataHolder = (DataHolder) convertView.getTag();
	            }

	            // Identity comparison: only the exact FriendBean instance given to setSelected is
	            // highlighted. Other rows are reset to transparent because recycled views may
	            // carry the old colour.
	            if(bean == lastSelected){
	                view.setBackgroundColor(selectedColor);
	            }else{
	                view.setBackgroundColor(0);
	            }

	            dataHolder.title.setText(bean.getName());
	            // A final copy lets the anonymous listener reach the holder's image view when the
	            // download finishes.
	            final DataHolder finalHolder = dataHolder;
	            imageDownloader.downloadImage(bean.getPictureURL(), dataHolder.image, new ImageDownloader.ImageDownloadListener() {
					@Override
					public void imageDownloaded(Bitmap bitmap) {
						// The bitmap is applied as the background, not as the image content.
						finalHolder.image.setBackgroundDrawable(new BitmapDrawable(bitmap));
					}
				});
	            // The null check keeps a non-leaderboard row from touching a score view it never
	            // found.
	            if(isLeaderBoard)
	            	dataHolder.score.setText("Score : "+bean.getScore());
	            else if(dataHolder.score != null)
	            	dataHolder.score.setText("..");
			}
			return view;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	static class DataHolder {
		TextView title;
		TextView score;
		ImageView image;
	}

	/**
	 * Unlike the other adapters, this refreshes right away so the new highlight shows without a
	 * separate notify.
	 */
	public void setSelected(FriendBean bean){
		lastSelected = bean;
		notifyDataSetChanged();
	}
	
	public void clear(){
		if(list!=null)
		{
			list.clear();
			notifyDataSetChanged();
		}
	}
}
