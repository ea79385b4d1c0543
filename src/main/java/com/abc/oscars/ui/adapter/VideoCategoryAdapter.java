/*
 * Binds video categories to rows showing a title, thumbnail, video count, new-item ribbon and
 * overlay border. getView inflates a row or reuses one, keeps its child views in a ViewHolder tag,
 * and fills them from the bean at that position. The category passed to setSelected gets the
 * highlighted border on every later bind, and clear drops the list so getCount reports 0.
 */
package com.abc.oscars.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.abc.oscars.R;
import com.abc.oscars.data.bean.VideoCategoryBean;
import com.abc.oscars.imagedownload.ImageDownloader;
import com.abc.oscars.utils.Utils;

import java.util.List;

public class VideoCategoryAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<VideoCategoryBean> videoCategoryList;
	private ImageDownloader imageDownloader;

	private int thumbnailWidth;
	private int thumbnailHeight;

	private Drawable glossyBg;
	private Drawable normalBg;
	/**
	 * Compared by reference in getView, so only the exact instance held in the list is
	 * highlighted; an equal but separate object is not.
	 */
	private VideoCategoryBean lastSelected;

	public VideoCategoryAdapter(Context context, List<VideoCategoryBean> list, int thumbnailWidth, int thumbnailHeight) {
		this.mInflater = LayoutInflater.from(context);
		videoCategoryList = list;
		imageDownloader = ImageDownloader.getInstance(context);
		this.thumbnailWidth = thumbnailWidth;
		this.thumbnailHeight = thumbnailHeight;
		glossyBg = context.getResources().getDrawable(R.drawable.video_cat_border_hit);
		normalBg = context.getResources().getDrawable(R.drawable.video_cat_border);
	}

	/**
	 * Drawables are detached from their callbacks before being dropped so they no longer refer to
	 * the view they were last drawn into.
	 */
	public void clear()
	{
		videoCategoryList = null;
		mInflater = null;
		imageDownloader = null;
		
		if ( glossyBg != null)
		{
			glossyBg.setCallback(null);
			glossyBg = null;
		}
		
		if ( normalBg != null)
		{
			normalBg.setCallback(null);
			normalBg = null;
		}
		
		lastSelected = null;
	}
	@Override
	public int getCount() {
		return videoCategoryList == null ? 0 : videoCategoryList.size();
	}

	@Override
	public Object getItem(int position) {
		return videoCategoryList == null ? null : videoCategoryList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		try {
			// A null convertView means there is no row to recycle, so lookups and typefaces are
			// done once here rather than on every bind.
			if (convertView == null) {

				convertView = mInflater.inflate(R.layout.video_category_item, null);

				holder = new ViewHolder();
				holder.txtTitle = (TextView) convertView.findViewById(R.id.title);
				holder.imageView = (ImageView) convertView.findViewById(R.id.image);
				holder.txtCount = (TextView) convertView.findViewById(R.id.count);
				holder.newItem = (ImageView) convertView.findViewById(R.id.new_item);
				holder.imgOverlay = (ImageView) convertView.findViewById(R.id.category_img_overlay);

				holder.txtTitle.setTypeface(Utils.getNeutraface2Text_Demi());
				holder.txtCount.setTypeface(Utils.getPalatino_Bold_Italic());

				convertView.setTag(holder);

				holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			} else {

				holder = (ViewHolder) convertView.getTag();
			}
			// A failure while binding one row is logged and the row is still returned with
			// whatever was set so far; only failures above make getView return null.
			try {
				VideoCategoryBean bean = videoCategoryList.get(position);

				// highlight the selected category
				if (holder.imgOverlay != null) {
					if (bean == lastSelected) {
						holder.imgOverlay.setBackgroundDrawable(glossyBg);
					} else {
						holder.imgOverlay.setBackgroundDrawable(normalBg);
					}

				}

				holder.txtTitle.setText(bean.getTitle());

				int count = bean.getCount();

				// Only counts above 1 take the plural: 1 gives "1 video", 4 gives "4 videos".
				if (count > 1) {
					holder.txtCount.setText(count + " videos");
				} else {
					holder.txtCount.setText(count + " video");
				}
				imageDownloader.downloadImage(bean.getThumbnailBitmap(thumbnailWidth, thumbnailHeight), holder.imageView,
						null);

				// Resource id 0 clears the image, so a recycled row that showed the ribbon loses
				// it for a category that is not new.
				holder.newItem.setImageResource(bean.isNew() ? R.drawable.new_ribbon : 0);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return convertView;
	}

	static class ViewHolder {
		TextView txtTitle;
		TextView txtCount;
		ImageView imageView;
		ImageView newItem;
		ImageView imgOverlay;
	}

	public void setSelected(VideoCategoryBean lastSelected) {
		this.lastSelected = lastSelected;
	}

}
