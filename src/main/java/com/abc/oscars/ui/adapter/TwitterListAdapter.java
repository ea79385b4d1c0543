/*
 * Shows a list of twitter4j Status objects, one row per tweet with the author's screen name,
 * profile picture, tweet text and creation time. getView inflates the row layout once per recycled
 * view and keeps its child views in a DataHolder tag. updateTwitterList swaps in a new list and
 * triggers a rebind.
 */
package com.abc.oscars.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.abc.oscars.R;
import com.abc.oscars.imagedownload.ImageDownloader;
import com.abc.oscars.utils.Utils;

import java.net.URL;
import java.util.Date;
import java.util.List;

import twitter4j.Status;
import twitter4j.User;

/**
 * Adapter for twitter.
 * 
 */
public class TwitterListAdapter extends BaseAdapter {

	private List<Status> list;
	private ImageDownloader imageDownloader;
	private LayoutInflater inflater;

	public TwitterListAdapter(Context context, List<Status> list) {
		this.list = list;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageDownloader = ImageDownloader.getInstance(context);
	}

	public int getCount() {
		int count = 0;
		if (list != null) {
			count = list.size();
		}
		return count;
	}

	public Object getItem(int position) {
		Object item = null;
		if (list != null) {
			item = list.get(position);
		}
		return item;
	}

	public long getItemId(int position) {
		return position;
	}

	public void updateTwitterList(List<Status> list2) {
		this.list = list2;
		notifyDataSetChanged();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			View view = null;
			// A null list or a null status at this position leaves view null, so getView returns
			// null for that row.
			if (list != null) {
				Status result = list.get(position);
				if (result != null) {
					DataHolder holder = null;
					if (convertView == null) {
						view = inflater.inflate(R.layout.twitter_list_item, null, false);
						holder = new DataHolder();
						holder.name = (TextView) view.findViewById(R.id.user_name);
						holder.name.setTypeface(Utils.getNeutraface2Text_Demi());
						holder.tweet = (TextView) view.findViewById(R.id.tweet);
						holder.tweet.setTypeface(Utils.getNeutraface2Text_Book());
						holder.time = (TextView) view.findViewById(R.id.tweet_time);
						holder.time.setTypeface(Utils.getPalatino_Italic());
						holder.photo = (ImageView) view.findViewById(R.id.user_image);
						view.setTag(holder);
					} else {
						view = convertView;
						holder = (DataHolder) view.getTag();
					}
					// The time always comes from the outer status, before a retweet is replaced by
					// its original below, and is shown with Date.toString.
					if (holder.time != null) {
						Date date = result.getCreatedAt();
						if (date != null) {
							holder.time.setText(date.toString());
						}
					}
					// For a retweet, the name, picture and text come from the original tweet
					// rather than the retweeting user's status.
					if (result.isRetweet()) {
						result = result.getRetweetedStatus();
					}
					User user = result.getUser();
					if (user != null) {
						holder.name.setText(user.getScreenName());
						String url = user.getProfileImageURL();
						if (url != null) {
							// Loads the profile picture with no completion listener; a null URL
							// leaves the recycled picture in place.
							imageDownloader.downloadImage(url.toString(), holder.photo, null);
						}
					}
					holder.tweet.setText(result.getText());
				}
			}
			return view;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	static class DataHolder {
		TextView name;
		TextView tweet;
		TextView time;
		ImageView photo;
	}

}
