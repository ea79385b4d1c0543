/*
 * Feeds a gallery-style flipper with photo items, each showing an image and optional text at a
 * fixed height given at construction. getCount reports Integer.MAX_VALUE whenever a list is set,
 * and each position is mapped back into the list with a modulo, so scrolling appears endless and
 * the photos repeat. updateList only replaces the list reference. The ComponentCallbacks2 methods
 * log memory events and do nothing else.
 */
package com.abc.oscars.ui.adapter;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.abc.oscars.R;
import com.abc.oscars.data.bean.PhotoFlipperBean;
import com.abc.oscars.imagedownload.ImageDownloader;
import com.abc.oscars.ui.NomineeActivity;
import com.abc.oscars.utils.Utils;

import java.util.List;

public class old_PhotosFlipperAdapter extends BaseAdapter implements ComponentCallbacks2 {

	/**
	 * When non-null it must hold at least one item, since positions are reduced with position %
	 * list.size().
	 */
	List<PhotoFlipperBean> list;
	ImageDownloader imageDownloader;
	Context _context;
	LayoutInflater inflater;
	boolean flag = true;
	int height;

	public old_PhotosFlipperAdapter(Context context, List<PhotoFlipperBean> list, int height) {
		_context = context;
		if (_context.getClass().isInstance(NomineeActivity.class)) {
			flag = false;
		}
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.list = list;
		imageDownloader = ImageDownloader.getInstance(context.getApplicationContext());
		this.height = height;
	}

	ImageDownloader.ImageDownloadListener listener;

	public void setImagedownloadListener(ImageDownloader.ImageDownloadListener listener) {
		this.listener = listener;
	}

	// effectively endless list; positions wrap around the backing list
	@Override
	public int getCount() {
		if (list != null)
			return Integer.MAX_VALUE;
		else
			return 0;
	}

	@Override
	public Object getItem(int position) {
		PhotoFlipperBean retVal = null;
		if (list != null) {
			// Example: with 5 photos, position 12 maps to index 2.
			int i = position % list.size();
			retVal = list.get(i);
		}
		return retVal;
	}

	public void updateList(List<PhotoFlipperBean> list) {
		this.list = list;
	}

	@Override
	public long getItemId(int position) {
		// Ids repeat every list.size() positions, so distinct positions can share an id; with no
		// list the raw position is returned.
		return list != null ? position % list.size() : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (list != null) {
			DataHolder holder;
			if (convertView == null) {
				holder = new DataHolder();

				convertView = inflater.inflate(R.layout.photo_flipper_item, null, false);

				holder.description = (TextView) convertView.findViewById(R.id.text);

				holder.imageView = (ImageView) convertView.findViewById(R.id.image);

				holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);

				// Gallery.LayoutParams gives each item full width and the height passed to the
				// constructor.
				convertView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, height));

				convertView.setTag(holder);
			} else {
				holder = (DataHolder) convertView.getTag();
			}

			int i = position % list.size();
			PhotoFlipperBean bean = list.get(i);

			if (bean != null) {
				// The title and link views are touched only when the holder has them, so binding
				// continues when they are absent.
				if (bean.getLink() != null && holder.link != null)
					holder.link.setVisibility(View.VISIBLE);
				if (bean.getText() != null) {
					holder.description.setText(bean.getText());
					holder.description.setVisibility(View.VISIBLE);
				}
				if (bean.getTitle() != null && holder.title != null) {
					holder.title.setText(bean.getTitle());
					holder.title.setVisibility(View.VISIBLE);
				}

				imageDownloader.downloadImage(bean.getImagePath(12, 12), holder.imageView, null);
			}
		}
		// With no list, convertView is returned as given, which may be null.
		return convertView;
	}

	static class DataHolder {
		TextView description;
		TextView title;
		TextView link;
		ImageView imageView;
	}

	@Override
	public void onTrimMemory(int level) {
		Utils.logger("Memory", "onTrimMemory " + level);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

	}

	@Override
	public void onLowMemory() {
		Utils.logger("Memory", "onLowMemory ");
	}

}
