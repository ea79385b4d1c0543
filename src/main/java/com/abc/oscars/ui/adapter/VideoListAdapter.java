/*
 * Binds videos to rows with a title, added date, duration, thumbnail, new ribbon and selection
 * border, choosing between two row layouts once at construction from the isTabletLayout boolean
 * resource. The phone layout holds a second set of title, date and duration views; each bind fills
 * both sets and shows the side block or the bottom block depending on whether the screen is taller
 * than wide. Child views are cached in a ViewHolder tag. The bean passed to setSelected is matched
 * by reference to pick the highlighted border. clear releases held references so getCount returns
 * 0.
 */
package com.abc.oscars.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.abc.oscars.R;
import com.abc.oscars.data.bean.VideoBean;
import com.abc.oscars.imagedownload.ImageDownloader;
import com.abc.oscars.utils.Utils;

import java.util.List;

public class VideoListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<VideoBean> videoList;
	/**
	 * Kept so the phone branch of getView can reread the thumbnail dimensions on each bind.
	 */
	Context mContext;

	private ImageDownloader imageDownloader;
	int thumbnailWidth;
	int thumbnailHeight;

	private Drawable glossyBg;
	private Drawable normalBg;
	private VideoBean lastSelected;
	private Drawable newRibbon;

	/**
	 * Assigned only here, so the layout kind stays fixed for the adapter's lifetime.
	 */
	private boolean isTabletLayout;
	int gridItemWidth;
	int gridItemHeight;

	public VideoListAdapter(Context context, List<VideoBean> list, int thumbnailWidth, int thumbnailHeight) {
		this.mInflater = LayoutInflater.from(context);
		videoList = list;
		mContext = context;
		imageDownloader = ImageDownloader.getInstance(context.getApplicationContext());
		this.thumbnailWidth = thumbnailWidth;
		this.thumbnailHeight = thumbnailHeight;
		isTabletLayout = context.getResources().getBoolean(R.bool.isTabletLayout);
		gridItemWidth = (int) context.getResources().getDimension(R.dimen.video_list_item_thumbnail_width);
		gridItemHeight = (int) context.getResources().getDimension(R.dimen.video_list_item_thumbnail_height);
		glossyBg = context.getResources().getDrawable(R.drawable.video_border_hit);
		normalBg = context.getResources().getDrawable(R.drawable.video_border);
		newRibbon = context.getResources().getDrawable(R.drawable.new_ribbon);
	}

	/**
	 * The three Drawables are detached from their callbacks before being dropped so they stop
	 * referring to views they were drawn into.
	 */
	public void clear() {
		videoList = null;
		mInflater = null;
		imageDownloader = null;
		lastSelected = null;

		if (glossyBg != null) {
			glossyBg.setCallback(null);
			glossyBg = null;
		}

		if (normalBg != null) {
			normalBg.setCallback(null);
			normalBg = null;
		}

		if (newRibbon != null) {
			newRibbon.setCallback(null);
			newRibbon = null;
		}

		mContext = null;
	}

	@Override
	public int getCount() {
		int cnt = 0;
		if (videoList != null)
			cnt = videoList.size();
		return cnt;
	}

	@Override
	public Object getItem(int position) {
		Object obj = null;
		if (videoList != null)
			obj = videoList.get(position);
		return obj;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			Utils.logger("videodebug", "pos" + position);
			ViewHolder holder;
			if (!isTabletLayout) {
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.video_list_item_phone, null);
					// The thumbnail frame size is reread from resources and applied on every bind,
					// to new and recycled rows alike, so it follows the values the resources give
					// at bind time.
					gridItemWidth = (int) mContext.getResources()
							.getDimension(R.dimen.video_list_item_thumbnail_width);
					gridItemHeight = (int) mContext.getResources().getDimension(
							R.dimen.video_list_item_thumbnail_height);
					convertView.findViewById(R.id.image_layout).setLayoutParams(
							new RelativeLayout.LayoutParams(gridItemWidth, gridItemHeight));
					holder = new ViewHolder();
					holder.txtTitle = (TextView) convertView.findViewById(R.id.title);
					holder.txtDate = (TextView) convertView.findViewById(R.id.date);
					holder.imageView = (ImageView) convertView.findViewById(R.id.image);
					holder.duration = (TextView) convertView.findViewById(R.id.duration);
					holder.newItem = (ImageView) convertView.findViewById(R.id.new_item);
					holder.imgOverlay = (ImageView) convertView.findViewById(R.id.category_img_overlay);
					holder.txtTitle_right = (TextView) convertView.findViewById(R.id.title_right);
					holder.duration_right = (TextView) convertView.findViewById(R.id.duration_right);
					holder.txtDate_right = (TextView) convertView.findViewById(R.id.date_right);

					convertView.setTag(holder);

					holder.txtTitle.setTypeface(Utils.getNeutraface2Text_Demi());
					holder.txtTitle_right.setTypeface(Utils.getNeutraface2Text_Demi());
					holder.txtDate.setTypeface(Utils.getPalatino_Italic());
					holder.txtDate_right.setTypeface(Utils.getPalatino_Italic());
					holder.duration.setTypeface(Utils.getPalatino_Italic());
					holder.duration_right.setTypeface(Utils.getPalatino_Italic());
				} else {
					gridItemWidth = (int) mContext.getResources()
							.getDimension(R.dimen.video_list_item_thumbnail_width);
					gridItemHeight = (int) mContext.getResources().getDimension(
							R.dimen.video_list_item_thumbnail_height);
					convertView.findViewById(R.id.image_layout).setLayoutParams(
							new RelativeLayout.LayoutParams(gridItemWidth, gridItemHeight));
					holder = (ViewHolder) convertView.getTag();
				}

				// portrait shows the details beside the thumbnail, landscape below it
				if (Utils.screenHeight > Utils.screenWidth) {
					convertView.findViewById(R.id.bottom_layout).setVisibility(View.GONE);
					convertView.findViewById(R.id.side_layout).setVisibility(View.VISIBLE);
					convertView.findViewById(R.id.divider).setVisibility(View.VISIBLE);
					// In portrait the divider is also reset to full width and wrap-content height;
					// landscape only hides it.
					convertView.findViewById(R.id.divider).setLayoutParams(
							new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
									RelativeLayout.LayoutParams.WRAP_CONTENT));
				} else {
					convertView.findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
					convertView.findViewById(R.id.side_layout).setVisibility(View.GONE);
					convertView.findViewById(R.id.divider).setVisibility(View.GONE);
				}
			} else {
				// Tablet rows never look up the right-hand views, so those holder fields stay null
				// and the later isTabletLayout checks skip them.
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.video_list_item, null);
					holder = new ViewHolder();
					holder.txtTitle = (TextView) convertView.findViewById(R.id.title);
					holder.txtDate = (TextView) convertView.findViewById(R.id.date);
					holder.imageView = (ImageView) convertView.findViewById(R.id.image);
					holder.duration = (TextView) convertView.findViewById(R.id.duration);
					holder.txtTitle.setTypeface(Utils.getNeutraface2Text_Demi());
					holder.newItem = (ImageView) convertView.findViewById(R.id.new_item);
					holder.imgOverlay = (ImageView) convertView.findViewById(R.id.category_img_overlay);
					holder.duration.setTypeface(Utils.getPalatino_Italic());
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();

				}
			}

			try {
				VideoBean bean = videoList.get(position);

				holder.txtTitle.setText(bean.getTitle());
				if (!isTabletLayout && holder.txtTitle_right != null) {
					holder.txtTitle_right.setText(bean.getTitle());
				}
				try {
					// A null date yields an empty label rather than "| Added null"; any exception
					// here is swallowed so the rest of the row still binds.
					String added = bean.getDateString() == null ? "" : "| Added " + bean.getDateString();
					holder.txtDate.setText(added);
					if (!isTabletLayout && holder.txtDate_right != null) {
						holder.txtDate_right.setText(added);
					}
				} catch (Exception e) {
				}

				try {

					if (holder.imgOverlay != null) {
						// Reference comparison, so only the exact instance given to setSelected is
						// highlighted.
						if (bean == lastSelected) {
							holder.imgOverlay.setBackgroundDrawable(glossyBg);
						} else {
							holder.imgOverlay.setBackgroundDrawable(normalBg);
						}

					}
					// The URL is built from the thumbnail size passed to the constructor, not from
					// the frame size computed for phone rows.
					imageDownloader.downloadImage(bean.getThumbnailUrl(thumbnailWidth, thumbnailHeight),
							holder.imageView, null);

					holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					holder.duration.setText(getTime(bean.getDurationInt()));
					if (!isTabletLayout && holder.duration_right != null) {
						holder.duration_right.setText(getTime(bean.getDurationInt()));
					}
					// Null clears the ribbon, so a recycled row that was new loses it when reused
					// for a video that is not.
					holder.newItem.setImageDrawable(bean.isNew() ? newRibbon : null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return convertView;
	}

	private void loadThumbnail(ImageView imageView, String thumbnailURL) {

	}

	static class ViewHolder {
		TextView txtTitle;
		TextView txtDesc;
		TextView txtDate;
		TextView duration;
		ImageView imageView;
		ImageView previouslyViewed;
		ImageView newItem;
		ImageView imgOverlay;
		ImageView playpause;
		TextView txtTitle_right;
		TextView txtDate_right;
		TextView duration_right;
	}

	public void setSelected(VideoBean lastSelected) {
		this.lastSelected = lastSelected;
	}

	// formats a duration in milliseconds as m:ss, or h:mm:ss from one hour up
	private String getTime(int duration) {
		// Example: 125000 ms is 125 s, giving "2:05". 3725000 ms is 62 min 5 s, giving
		// "1:02:05".
		int sec = duration / 1000;
		int seconds = sec % 60;
		int minutes = sec / 60;
		int hours = minutes / 60;
		// Minutes are reduced within the hour only after hours is taken from the full count:
		// 3605000 ms gives sec 3605, seconds 5, minutes 60, hours 1, then minutes 0, producing
		// "1:00:05".
		if (minutes >= 60) {
			minutes = minutes % 60;
		}

		String time = String.valueOf(minutes) + ":";
		// Minutes are zero-padded only when an hour part precedes them, so 65000 ms gives "1:05"
		// but 3665000 ms gives "1:01:05".
		if (hours > 0)
			time = String.valueOf(hours) + ":" + (minutes < 10 ? "0" : "") + time;

		// Seconds are always two digits, so 61000 ms gives "1:01".
		if (seconds < 10)
			time += "0" + String.valueOf(seconds);
		else
			time += String.valueOf(seconds);

		return time;
	}
}
