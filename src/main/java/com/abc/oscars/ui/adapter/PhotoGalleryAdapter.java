/*
 * Builds the rows of a photo gallery list, each row a gallery item showing a thumbnail, a title
 * and a "N photos | time ago" line, or a full-cell placeholder image for dummy items. getView
 * binds rows through a cached ViewHolder and starts a thumbnail download. The download listener
 * rewrites the title and count from whichever bean the holder holds when the bitmap arrives. After
 * clear() the fields are null, so getCount returns 0 and getItem returns null.
 */
package com.abc.oscars.ui.adapter;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.abc.oscars.R;
import com.abc.oscars.data.bean.PhotoGalleryBean.Item;
import com.abc.oscars.imagedownload.ImageDownloader;
import com.abc.oscars.imagedownload.ImageDownloader.ImageDownloadListener;
import com.abc.oscars.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Adapter to hold photo gallery items images. All types of images are handled
 * here.
 */
public class PhotoGalleryAdapter extends BaseAdapter implements ComponentCallbacks2{
	private Context context;
	private List<Item> list;
	private LayoutInflater mInflater;
	/**
	 * Pixel size of one gallery cell, read from dimension resources. It is applied as the row size
	 * on non-phone layouts and passed to Utils.updateDimension to size the thumbnail URL.
	 */
	private int categoryItemHeight;
	private int categoryItemWidth;
	private ImageDownloader imageDownloader;
	/**
	 * Placeholder backgrounds for dummy items: the first when isRedCarpet is set, the second
	 * otherwise.
	 */
	private Drawable redCarpetGalleryImage;
	private Drawable otherGalleryImage;
	/**
	 * To check weather adapter is user fo displaying red carpet images
	 */
	private boolean isRedCarpet=false;
	/**
	 * Maximun no of images to be displayed
	 */
	private int maxItems;
	/**
	 * Time format to be displayed for each photo gallery
	 */
	private final SimpleDateFormat sdf = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.US);

	/**
	 * The items are copied into a new ArrayList, so later changes to the caller's list do not
	 * reach this adapter. maxCount sets the reported row count to maxCount + 1.
	 */
	public PhotoGalleryAdapter(Context context,boolean isRedCarpet,List<Item> list,int maxCount) {
		sdf.setTimeZone(TimeZone.getTimeZone("EDT"));
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.isRedCarpet=isRedCarpet;
		imageDownloader = ImageDownloader.getInstance(context.getApplicationContext());

		categoryItemHeight = Utils.getDimension(context, R.dimen.photo_gallery_image_height);
		categoryItemWidth = Utils.getDimension(context, R.dimen.photo_gallery_image_width);
		redCarpetGalleryImage=context.getResources().getDrawable(R.drawable.photo_gallery_red_carpet);
		otherGalleryImage=context.getResources().getDrawable(R.drawable.photo_gallery_other_galleries);
		
		this.list=new ArrayList<Item>();
		this.list.addAll(list);
		maxItems=maxCount;
	}
	
	/**
	 * Drops every reference the adapter holds. Clearing the list first empties the adapter's own
	 * copy before the reference is nulled. Any exception is printed and ignored.
	 */
	public void clear(){
		try{
			imageDownloader=null;
			list.clear();
			mInflater=null;
			list=null;
			context=null;
			
			if(redCarpetGalleryImage!=null){
				redCarpetGalleryImage=null;
				
			}
			otherGalleryImage=null;
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Reports maxItems + 1 rows whatever the list size. For example, with maxItems 10 and 4 items,
	 * rows 4 to 10 get blank inflated views from getView.
	 */
	public int getCount() {
		return (list==null)?0:maxItems+1; 
	}

	public Object getItem(int position) {
		return (list==null)?null:list.get(position);
	}

	/**
	 * Returning false makes the list consult isEnabled per row. Only row 0 is disabled there, so
	 * it cannot be clicked.
	 */
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}
	
	@Override
	public boolean isEnabled(int position) {
		return (position>0);
	}

	/**
	 * Keeps the caller's list itself rather than a copy, unlike the constructor, and then asks the
	 * list view to rebind.
	 */
	public void updateCategoryList(List<Item> list) {
		this.list=list;
		notifyDataSetChanged();
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view=null;
		try{
			
			// Rows past the end of the list skip binding and fall through to the blank view in the
			// else branch.
			if(list.size()>position){
				final Item bean = list.get(position);
				ViewHolder holder = null;
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.photo_gallery_category_item, null);
					
					if(!context.getResources().getBoolean(R.bool.isPhoneLayout)){
						convertView.setLayoutParams(new AbsListView.LayoutParams(categoryItemWidth,categoryItemHeight));
					}
				}
				// The tag is null only the first time a view is used, so the holder is built and
				// the original backgrounds are saved before any dummy binding can replace them.
				if (convertView.getTag() == null) {
					
					holder = new ViewHolder();
					holder.txtTitle = (TextView) convertView.findViewById(R.id.title);
					holder.imageView = (ImageView) convertView.findViewById(R.id.image);
					holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					holder.faturedView=(ImageView) convertView.findViewById(R.id.feturedImage);
					holder.txtCount = (TextView) convertView.findViewById(R.id.count);
					holder.txtTitle.setTypeface(Utils.getNeutraface2Text_Demi());
					holder.txtCount.setTypeface(Utils.getPalatino_Bold_Italic());
					holder.imageOverlay=(ImageView) convertView.findViewById(R.id.image_overlay);
					holder.layout=(FrameLayout) convertView.findViewById(R.id.framelayoutimages);
					// These saved values let a recycled view that last showed a dummy item get its
					// normal background and clickability back.
					holder.cellBackground = convertView.getBackground();
					holder.layoutBackground = holder.layout.getBackground();
					holder.cellClickable = convertView.isClickable();
					final ViewHolder newHolder = holder;
					// The listener is built once per view and reused on every recycle of that
					// view; it reads the bean bound last.
					holder.imageDownloadListener = new ImageDownloadListener() {

						public void imageDownloaded(Bitmap bitmap) {
							Item bean = newHolder.bean;
							if (bitmap != null) {
								newHolder.txtTitle.setText(bean.getTitle().toUpperCase());
								String time = "";
								try {
									String timeString=bean.getDctermsModified();
									if(timeString!=null){
										time = formatTime(timeString)+ " ago";
									}
								} catch (ParseException e) {
									time = "";
									e.printStackTrace();
								}
								// A count of 0 still shows "0 photos"; only a negative count hides
								// the line.
								if (bean.getImagesCount() > -1) {
									newHolder.txtCount.setVisibility(View.VISIBLE);
									newHolder.txtCount.setText(bean.getImagesCount() + " photos | " + time);
								} else {
									newHolder.txtCount.setVisibility(View.GONE);
								}
							}
						}
					};
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				// Set on every bind so that a download finishing after the view was recycled
				// labels the row with its current bean.
				holder.bean = bean;

				try{
					// Dummy items show only the placeholder. On phones it goes on the inner frame;
					// otherwise it becomes the whole cell background. Every child view is hidden
					// and the cell stops taking clicks.
					if(bean.isDummy()){
						
						if(isRedCarpet){
							if(context.getResources().getBoolean(R.bool.isPhoneLayout)){
								holder.layout.setBackgroundDrawable(redCarpetGalleryImage);
								Utils.logger("TEMP==", String.valueOf(context.getResources().getBoolean(R.bool.isPhoneLayout)));
							}else{
								holder.imageOverlay.setVisibility(View.GONE);
								convertView.setBackgroundDrawable(redCarpetGalleryImage);
							}
						}else{
							if(context.getResources().getBoolean(R.bool.isPhoneLayout)){
								holder.layout.setBackgroundDrawable(otherGalleryImage);
								Utils.logger("TEMP==", String.valueOf(context.getResources().getBoolean(R.bool.isPhoneLayout)));
							}else{
								holder.imageOverlay.setVisibility(View.GONE);
								convertView.setBackgroundDrawable(otherGalleryImage);
							}
						}
						holder.imageOverlay.setVisibility(View.GONE);
						holder.txtTitle.setVisibility(View.GONE);
						holder.txtCount.setVisibility(View.GONE);
						holder.imageView.setVisibility(View.GONE);
						holder.faturedView.setVisibility(View.GONE);
						convertView.setClickable(false);
					}else{
						// Restores what a dummy binding may have changed on this recycled view:
						// both backgrounds, clickability and the visibility of the overlay, title
						// and image.
						holder.layout.setBackgroundDrawable(holder.layoutBackground);
						convertView.setBackgroundDrawable(holder.cellBackground);
						convertView.setClickable(holder.cellClickable);
						holder.imageOverlay.setVisibility(View.VISIBLE);
						holder.txtTitle.setVisibility(View.VISIBLE);
						holder.imageView.setVisibility(View.VISIBLE);
						
						if(!bean.isFeatured()){
							holder.faturedView.setVisibility(View.GONE);
						}else{
							holder.faturedView.setVisibility(View.VISIBLE);
						}
						holder.txtTitle.setText(bean.getTitle().toUpperCase());
						String time;
						// If the publish date fails to parse, the time becomes empty and the line
						// reads "N photos | ".
						try {
							time = formatTime(bean.getPubDate())+ " ago";
						} catch (ParseException e) {
							time = "";
							e.printStackTrace();
						}
						if (bean.getImagesCount() > -1) {
							holder.txtCount.setVisibility(View.VISIBLE);
							holder.txtCount.setText(bean.getImagesCount() + " photos | " + time);
						} else {
							holder.txtCount.setVisibility(View.GONE);
						}
						// An empty or null thumbnail URL starts no download, so the image view
						// keeps whatever the recycled view last loaded.
						if (bean.getMediaThumbnail().getUrl() != null) {
							if (bean.getMediaThumbnail().getUrl().length() > 0) {
								imageDownloader.downloadImage(Utils.updateDimension(bean.getMediaThumbnail().getUrl(), categoryItemWidth, categoryItemHeight),holder.imageView,holder.imageDownloadListener);
							}
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				view=convertView;
			}else{
				// A fresh unbound row layout, inflated each time and never recycled through a
				// holder.
				convertView = mInflater.inflate(R.layout.photo_gallery_category_item, null);
				view=convertView;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return view;
	}

	/**
	 * Parses the string with the "EEE, d MMM yyyy HH:mm:ss Z" pattern, which reads the zone offset
	 * from the string itself. The resulting epoch milliseconds go to Utils.TimeDiffernce for the
	 * relative text.
	 */
	private String formatTime(String timeString) throws ParseException {
		long timeinmillis = parseTimeToMillis(timeString);
		return Utils.TimeDiffernce(timeinmillis);
	}

	private long parseTimeToMillis(String timeString) throws ParseException {
		Date date = sdf.parse(timeString);
		return date.getTime();
	}

	/**
	 * Caches the row's child views together with the state needed for rebinding: the original
	 * backgrounds, the clickable flag, the bean bound last and one download listener reused for
	 * the life of the view.
	 */
	static class ViewHolder {
		TextView txtTitle;
		ImageView imageView;
		TextView txtTime;
		TextView txtCount;
		ImageView faturedView;
		ImageView imageOverlay;
		TextView txtdummy;
		TextView txtdummyphotos;
		FrameLayout layout;
		Drawable cellBackground;
		Drawable layoutBackground;
		boolean cellClickable;
		Item bean;
		ImageDownloadListener imageDownloadListener=null;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	@Override
	public void onLowMemory() {
	}

	/**
	 * Memory trim events are only logged; no cached state is released.
	 */
	@Override
	public void onTrimMemory(int level) {
		Utils.logger("Memory", "onTrimMemory "+level);
	}

	/**
	 * One less than the list size, so a list of 5 items reports 4.
	 */
	public int getActualCount() {
		return (list==null)?0:list.size()-1;
	}
	
	/**
	 * True once the list holds at least maxItems + 1 entries. For example, with maxItems 10, this
	 * needs 11 entries.
	 */
	public boolean isFullyFetched() {
		return (list.size()-1>=maxItems);
	}

}
