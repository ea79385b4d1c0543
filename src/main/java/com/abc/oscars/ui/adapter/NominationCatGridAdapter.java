/*
 * Backs a grid of ballot categories. Each cell shows the category name, one nominee's image
 * fetched through the shared ImageDownloader, an overlay marking the selected category, and a
 * winner ribbon once the result is announced. gridPhotoIndex runs parallel to list and holds, for
 * each category position, the index of the nominee whose image the cell shows. These indices are
 * drawn at random in the constructor and in updateList, and updateWinnerList replaces them with
 * the winning nominee's index. A list must be present before updateWinnerList is called, and clear
 * nulls the shared state.
 */
package com.abc.oscars.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.abc.oscars.R;
import com.abc.oscars.data.bean.BallotCategoryBean;
import com.abc.oscars.data.bean.NomineeBean;
import com.abc.oscars.data.bean.WinnerList;
import com.abc.oscars.imagedownload.ImageDownloader;
import com.abc.oscars.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class NominationCatGridAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	/**
	 * Invariant: same length as list, and entry i is a valid index into category i's nominees.
	 * getView reads gridPhotoIndex.get(position) to pick the image.
	 */
	private ArrayList<Integer> gridPhotoIndex = null;
	private int imageHeight;
	private int imageWidth;
	private List<BallotCategoryBean> list = null;
	private ImageDownloader imageDownloader = null;
	private BallotCategoryBean lastSelected;
	private WinnerList winnerList;
	private Drawable normalBg;
	private Drawable glossyBg;

	public NominationCatGridAdapter(Context context,
			List<BallotCategoryBean> list) {
		this.list = list;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// getDimension returns float pixels, truncated here. The two sizes serve both as the
		// cell's layout size and as the requested image size.
		imageHeight = (int) context.getResources().getDimension(
				R.dimen.nominee_category_item_height);
		imageWidth = (int) context.getResources().getDimension(
				R.dimen.nominee_category_item_width);
		// Shared downloader instance, obtained with the application context rather than the passed
		// one.
		imageDownloader = ImageDownloader.getInstance(context
				.getApplicationContext());
		gridPhotoIndex = new ArrayList<Integer>();
		if (list != null) {
			Random rand = new Random();
			// Example: a category with 5 nominees gets an index from 0 to 4. Random.nextInt throws
			// IllegalArgumentException for 0, so each category needs at least one nominee.
			for (int i = 0; i < list.size(); i++) {
				gridPhotoIndex.add(rand.nextInt(list.get(i).getNominees()
						.size()));
			}
		}
		glossyBg = context.getResources().getDrawable(
				R.drawable.nominee_img_glosy);
		normalBg = context.getResources().getDrawable(R.drawable.nominee_cat_bg);
	}
	
	public void clear() {
		normalBg = null;
		glossyBg = null;
		imageDownloader = null;
		inflater = null;
		list = null;
		winnerList = null;
		gridPhotoIndex = null;
	}

	/**
	 * Replaces the existing indices with new random ones. Requires a
	 * non-null list.
	 */
	public void updateList(final List<BallotCategoryBean> categoryList) {
		this.list = categoryList;
		// Clearing before refilling keeps the index list the same length as the new list. Each
		// update draws fresh random images.
		gridPhotoIndex.clear();
		Random rand = new Random();
		for (int i = 0; i < list.size(); i++) {
			gridPhotoIndex.add(rand.nextInt(list.get(i).getNominees().size()));
		}
		notifyDataSetChanged();
	}

	/**
	 * Needs list, gridPhotoIndex and winners to be non-null. winnersMap maps category id to the
	 * winning nominee's picks id. For each category with a winner, j counts up to the matching
	 * nominee, and that index replaces slot i. For example, if the category at position 2 is won
	 * by its third nominee, gridPhotoIndex[2] becomes 2. Categories without a winner keep their
	 * random index.
	 */
	public void updateWinnerList(final WinnerList winners) {
		winnerList = winners;
		Iterator<BallotCategoryBean> iterator = list.listIterator();
		Map<String, String> winnersMap = winners.getWinnersMap();
		// Starts at -1 and is incremented before use, so i equals the current category's position.
		int i = -1;
		while (iterator.hasNext()) {
			i++;
			BallotCategoryBean categoryBean = iterator.next();
			Iterator<NomineeBean> nomineeIterator = categoryBean.getNominees()
					.listIterator();
			String myPicksId = winnersMap.get(categoryBean.getId());
			if (myPicksId != null) {
				int j = -1;
				while (nomineeIterator.hasNext()) {
					NomineeBean nomineeBean = nomineeIterator.next();
					j++;
					if (nomineeBean.getMyPicksId().equalsIgnoreCase(myPicksId)) {
						break;
					}
				}
				// Because i is an int, remove(int) removes by index rather than by value. Together
				// with add(i, j), this replaces the entry in place.
				gridPhotoIndex.remove(i);
				gridPhotoIndex.add(i, j);
			}
		}
		notifyDataSetChanged();
		Log.v("Adapter", "gridPhotoIndex" + gridPhotoIndex.toString());
	}

	@Override
	public int getCount() {
		int retVal = 0;
		if (list != null) {
			retVal = list.size();
		}
		return retVal;
	}

	@Override
	public Object getItem(int position) {
		Object retVal = null;
		if (list != null) {
			retVal = list.get(position);
		}
		return retVal;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View retVal = null;
		try {
			if (list != null) {
				final BallotCategoryBean qrZoneItem = list.get(position);
				if (convertView == null) {
					retVal = inflater.inflate(
							R.layout.nomination_category_list_item, null,
							false);
					// Fixed LayoutParams give every cell the category item width and height,
					// whatever the inflated layout says.
					retVal.setLayoutParams(new AbsListView.LayoutParams(
							imageWidth, imageHeight));
					DataHolder dataHolder = new DataHolder();
					dataHolder.title = (TextView) retVal
							.findViewById(R.id.category_name);
					dataHolder.title.setTypeface(Utils
							.getNeutraface2Text_Demi());
					dataHolder.image = (ImageView) retVal
							.findViewById(R.id.category_img);
					dataHolder.categoryImgOverlay = (ImageView) retVal
							.findViewById(R.id.category_img_overlay);
					dataHolder.winnerRibbon = (ImageView) retVal
							.findViewById(R.id.winner_ribbon);
					retVal.setTag(dataHolder);
				} else {
					retVal = convertView;
				}
				DataHolder dataHolder = (DataHolder) retVal.getTag();
				// Clears the recycled cell's previous bitmap so the old category's image does not
				// show while the new download runs.
				dataHolder.image.setImageBitmap(null);
				final DataHolder holderRef = dataHolder;
				// A new listener for each bind writes into this holder's ImageView while it is
				// still the holder's current listener, and drops itself once called.
				dataHolder.imageDownloadListener = new ImageDownloader.ImageDownloadListener() {

					@Override
					public void imageDownloaded(Bitmap image) {
						if (holderRef.imageDownloadListener != this) {
							return;
						}
						if (image != null) {
							holderRef.image.setImageBitmap(image);
						}
						holderRef.imageDownloadListener = null;
					}

				};
				// Compared by identity. Only the exact bean passed to setSelected gets the glossy
				// overlay.
				if (qrZoneItem == lastSelected) {
					dataHolder.categoryImgOverlay
							.setBackgroundDrawable(glossyBg);
				} else {
					dataHolder.categoryImgOverlay
							.setBackgroundDrawable(normalBg);
				}
				// The nominee chosen by gridPhotoIndex supplies the image, requested at the cell's
				// pixel size. The result reaches the cell only through the listener created above.
				imageDownloader.downloadImage(qrZoneItem
						.getNominees()
						.get(gridPhotoIndex.get(position))
						.getImage()
						.getImagePath(imageWidth, imageHeight), null,
						dataHolder.imageDownloadListener);
				dataHolder.title.setText(qrZoneItem.getName().toUpperCase());
				// The ribbon is hidden with INVISIBLE rather than GONE, so the cell's layout does
				// not shift when it appears.
				if (isWinnerAnnounced(qrZoneItem.getId())) {
					dataHolder.winnerRibbon.setVisibility(View.VISIBLE);
				} else {
					dataHolder.winnerRibbon.setVisibility(View.INVISIBLE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// When the failure came before a view existed, a blank View is returned so the grid
			// still gets something to place.
			if (retVal == null) {
				retVal = new View(parent.getContext());
			}
		}
		return retVal;
	}

	/**
	 * Returns false until updateWinnerList has supplied a winner list.
	 */
	private boolean isWinnerAnnounced(String categoryId) {
		if (winnerList != null) {
			return winnerList.isAnnounced(categoryId);
		}
		return false;
	}

	/**
	 * Does not refresh. The overlay changes on the next bind of each cell.
	 */
	public void setSelected(BallotCategoryBean categoryBean) {
		lastSelected = categoryBean;
	}

	/**
	 * View holder kept in each cell's tag. Besides the views, it records the listener of the
	 * download in flight for that cell.
	 */
	static class DataHolder {
		TextView title;
		ImageView image;
		ImageDownloader.ImageDownloadListener imageDownloadListener;
		ImageView categoryImgOverlay;
		ImageView winnerRibbon;
	}
}
