/*
 * Supplies thumbnail cells for a photo strip and highlights the one bean marked as selected. In
 * circular mode the count is Integer.MAX_VALUE and every position wraps modulo the list size, so
 * the strip repeats without end. getView resizes the thumbnail URL to the cell size, loads it
 * through the shared ImageDownloader and picks the active or inactive frame drawable. setSelected
 * stores the bean and triggers a rebind so the highlight moves.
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

import com.abc.oscars.R;
import com.abc.oscars.data.bean.PhotoDetailsBean;
import com.abc.oscars.imagedownload.ImageDownloader;
import com.abc.oscars.utils.Utils;

import java.util.List;

/**
 * Adapter to hold photos thumbnail. Thumbnail on selection change the same
 * image will be shown on the Viewer adapter.
 */
public class PhotosThumbnailAdapter extends BaseAdapter {
	private List<PhotoDetailsBean> list;
	private LayoutInflater mInflater;
	private ImageDownloader imageDownloader;
	private int height;
	private int width;
	private Drawable normalBg;
	private Drawable glossyBg;
	private boolean isCircular = false;
	/**
	 * Compared by reference in getView, so an equal but distinct bean object is not highlighted.
	 */
	private PhotoDetailsBean lastSelected;

	public PhotosThumbnailAdapter(Context context, List<PhotoDetailsBean> list, int thumbnailWidth, int thumbnailHeight) {
		this.list = list;
		mInflater = LayoutInflater.from(context);
		imageDownloader = ImageDownloader.getInstance(context.getApplicationContext());
		glossyBg = context.getResources().getDrawable(R.drawable.active_thumb);
		normalBg = context.getResources().getDrawable(R.drawable.thumb_inactive);
		height = thumbnailHeight;
		width = thumbnailWidth;
		this.context=context;
	}
	
	public void setCircular(boolean state) {
		isCircular = state;
	}
	
	public boolean getCircular(){
		return false;
	}

	/**
	 * Swaps the list without calling notifyDataSetChanged; the caller must trigger a rebind.
	 */
	public void updateList(List<PhotoDetailsBean> list) {
		this.list = list;
	}

	public int getCount() {
		int count=0;
		if(list!= null){
			if(isCircular == true){
				count = Integer.MAX_VALUE;
			}else{
				count = list.size();
			}
		}
		return count;
	}

	public Object getItem(int position) {
		// Wrapped like in getView, so circular positions past the list size map back into range.
		return (list == null)?null:list.get(position % list.size());
	}
	/**
	 * Used only to build the fallback empty View when binding throws.
	 */
	Context context;

	public long getItemId(int position) {
		return position;
	}

	public View getView(int positionMain, View convertView, ViewGroup parent) {
		try {

			// Wraps the position into the list, so with 5 items position 12 maps to index 2. An
			// empty list makes the modulo throw, which is caught below and returns an empty View.
			int position = positionMain%list.size();
			final PhotoDetailsBean bean = list.get(position);
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.gallery_item_view, null);
				// Each new cell gets the fixed thumbnail width and height passed to the
				// constructor.
				convertView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));

				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView.findViewById(R.id.gallery_image);
				holder.focusImage = (ImageView) convertView.findViewById(R.id.focus_img);
				convertView.setTag(holder);
				holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The URL is rewritten to the cell size before loading, and no completion listener is
			// given.
			imageDownloader.downloadImage(downloadImage(bean.getThumbnailURL(), width, height), holder.imageView, null);
			
			if(bean == lastSelected){
				holder.focusImage.setImageDrawable(glossyBg);
			}else{
				holder.focusImage.setImageDrawable(normalBg);
			}

			return convertView;
		} catch (Exception e) {
			e.printStackTrace();
			return new View(context);
		}
	}

	private Object getResources() {
		return null;
	}

	static class ViewHolder {
		ImageView imageView;
		ImageView focusImage;
	}
	
	 /**
	  * Detaches both frame drawables from their views before dropping them, then empties and drops
	  * the list. Any exception, such as from a second call finding null fields, is swallowed.
	  */
	 public void clear(){
		 try{
			Drawable item = normalBg;
			
			item.setCallback(null);
			
				normalBg=null;
				
				glossyBg.setCallback(null);
				glossyBg=null;
				
			imageDownloader=null;
			list.clear();
			list=null;
			imageDownloader=null;
		 }catch(Exception e){}
	}

	/**
	 * Only builds the size-adjusted URL through Utils.updateDimension; no download happens here.
	 */
	public String downloadImage(String URl, int width2, int height2) {
		return Utils.updateDimension(URl, width2, height2);
	}

	public void setSelected(PhotoDetailsBean photoDetailsBean) {
		lastSelected = photoDetailsBean;
		
		notifyDataSetChanged();
	}

}
