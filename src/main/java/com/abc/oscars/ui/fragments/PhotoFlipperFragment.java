/*
 * Shows one photo in a flipper: the bean gives the image path and text, and the caller sets sizes,
 * flags and a map shared by image number through putData and the setters before the view is
 * created. onCreate builds a download callback, and onCreateView finds the views and wires the
 * click. onActivityCreated then picks the focus frame, the scale type and the request size, and
 * starts the download. When the bitmap arrives, the callback hides the spinner, clears the loading
 * image, records mImageView under mImageNum in the shared map and shows the bitmap. onDestroy
 * clears views, listeners and the map entry.
 */
package com.abc.oscars.ui.fragments;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.abc.oscars.R;
import com.abc.oscars.data.bean.PhotoFlipperBean;
import com.abc.oscars.data.listeners.FlipperOnClickListener;
import com.abc.oscars.imagedownload.ImageDownloader;
import com.abc.oscars.utils.Utils;

import java.util.HashMap;

public class PhotoFlipperFragment extends BaseFragment {
	private boolean isCropNeeded = true;
	private static final String TAG = PhotoFlipperFragment.class
			.getSimpleName();
	private boolean isFocusNeeded;
	private int photoGalleryWidth, photoGalleryHeight;
	/**
	 * Holds the caller's own map object, so each put and remove made here is seen by every other
	 * holder of that map.
	 */
	private HashMap<Integer, ImageView> imageList;
	private FlipperOnClickListener onClickListener;
	private ImageDownloader.ImageDownloadListener imageDownloadListener;
	private ImageView mImageView, photoFocusView, photosLoadingImage;
	private ProgressBar progresSpinner;
	private TextView photoTitle;
	private PhotoFlipperBean bean;
	private boolean isBackGroundNeeded = true;
	/**
	 * Set by setToalItemCount; onDestroy removes this fragment's map entry only when the value is
	 * greater than 2.
	 */
	private int maxtItems = 0;
	
	/**
	 * Key of this fragment's entry in imageList; it stays 0 when the no-argument constructor is
	 * used.
	 */
	public int mImageNum;
	
	public PhotoFlipperFragment(int imageNum, PhotoFlipperBean bean) {
		this.mImageNum = imageNum;
		this.bean = bean;
	}

	public PhotoFlipperFragment() {

	}

	/**
	 * A null map keeps any map given earlier, while both dimensions are always overwritten; they
	 * later pick the focus drawable and size the download request.
	 */
	public void putData(HashMap<Integer, ImageView> imageList,
			int photoGalleryHeight, int photoGalleryWidth) {
		if (imageList != null) {
			this.imageList = imageList;
		}
		this.photoGalleryHeight = photoGalleryHeight;
		this.photoGalleryWidth = photoGalleryWidth;
	}

	public void setFocusNeedded(boolean isFocusNeeded) {
		this.isFocusNeeded = isFocusNeeded;
	}

	public void setOnClickListener(FlipperOnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built here so it already exists when onActivityCreated hands it to the downloader; a
		// null bitmap is ignored, which leaves the spinner and loading image on screen.
		imageDownloadListener = new ImageDownloader.ImageDownloadListener() {

			@Override
			public void imageDownloaded(Bitmap object) {
				if (object != null) {
					
					if (progresSpinner != null) {
						progresSpinner.setVisibility(View.GONE);
					}

					try {
						photosLoadingImage.setImageDrawable(null);
					} catch (Exception e) {
					}
					if (imageList != null) {
						if (imageList.containsKey(mImageNum)) {
							ImageView deletableImageView = null;
							deletableImageView = imageList.get(mImageNum);
						}

						// Replacing the entry points the shared map at this fragment's current
						// view, dropping any view stored earlier under the same number.
						imageList.remove(mImageNum);
						imageList.put(mImageNum, mImageView);
						mImageView.setImageBitmap(object);
					} else if (mImageView != null) {
						mImageView.setImageBitmap(object);
					}

				}
			}

		};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.photo_flipper_item, null, false);
		// getUiControls must run first, because bindListeners uses the mImageView that it fills
		// in.
		getUiControls(v);
		bindListeners();
		init();
		return v;
	}

	public void setToalItemCount(int maxtItems) {
		this.maxtItems = maxtItems;
	}

	/**
	 * Puts the title in upper case, and shows the bean description only when R.bool.isTabletLayout
	 * is true, hiding it otherwise. It reads getView(), so it needs onCreateView to have returned,
	 * which holds when it is called from onActivityCreated. A NullPointerException, such as one
	 * from a null bean or title, is caught and the text is left as it was.
	 */
	private void setPhotoText() {
		try {
			photoTitle.setText(bean.getTitle().toUpperCase());
			if (getResources().getBoolean(R.bool.isTabletLayout) == false) {
				((TextView) getView().findViewById(R.id.homescreen_top_details))
						.setVisibility(View.GONE);
			} else {
				((TextView) getView().findViewById(R.id.homescreen_top_details))
						.setVisibility(View.VISIBLE);
				((TextView) getView().findViewById(R.id.homescreen_top_details))
						.setText(bean.getDescription());
			}

		} catch (NullPointerException npe) {

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		bean = null;
		mImageView.setImageBitmap(null);
		mImageView.setImageDrawable(null);
		mImageView.setBackgroundDrawable(null);
		mImageView.setOnClickListener(null);
		mImageView.setOnTouchListener(null);
		imageDownloadListener = null;
		progresSpinner = null;

		photosLoadingImage.setImageBitmap(null);
		photosLoadingImage.setImageDrawable(null);
		photosLoadingImage.setBackgroundDrawable(null);
		photosLoadingImage.setOnClickListener(null);
		photosLoadingImage.setOnTouchListener(null);
		photosLoadingImage = null;

		mImageView = null;

		if (imageList != null) {
			// With more than two items this fragment's entry is removed and its view cleared; with
			// two or fewer the entry stays in the map.
			if(maxtItems > 2){
				ImageView im = imageList.get(mImageNum);
				imageList.remove(mImageNum);
				if (im != null) {
					im.setImageBitmap(null);
					im.setImageDrawable(null);
					im.setBackgroundDrawable(null);
					im.setOnClickListener(null);
					im.setOnTouchListener(null);
				}
			}
		}

		photoFocusView.setImageBitmap(null);
		photoFocusView.setImageDrawable(null);
		photoFocusView = null;
		imageList = null;
		photoTitle = null;

		setOnClickListener(null);
		mImageView = null;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (isFocusNeeded) {
			// A gallery taller than wide gets the portrait frame, e.g. 600x800; equal or wider
			// sizes get the landscape one.
			if (photoGalleryHeight > photoGalleryWidth) {
				photoFocusView.setImageDrawable(getActivity().getResources()
						.getDrawable(R.drawable.photo_flipper_focus_portrait));
			} else {
				photoFocusView
						.setImageDrawable(getActivity()
								.getResources()
								.getDrawable(
										R.drawable.photo_flipper_focus_landscape));
			}
		} else {
			photoFocusView.setVisibility(View.GONE);
		}

		// Focus tiles, or tiles with cropping off, stretch to fill the view. Otherwise
		// computeDimensions sets one side to -1 before the request, and FIT_CENTER keeps the
		// image's aspect.
		if (isFocusNeeded == true || isCropNeeded == false) {
			mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		} else {
			computeDimensions();
			mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}

		// When this device check passes, each known side is scaled to 75%, e.g. 800x600 becomes
		// 600x450, while a -1 side stays -1.
		if (Utils.isAmazonDevice()) {
			float scaleFactor = .75f;
			photoGalleryWidth = (photoGalleryWidth == -1) ? photoGalleryWidth
					: (int) (photoGalleryWidth * scaleFactor);
			photoGalleryHeight = (photoGalleryHeight == -1) ? photoGalleryHeight
					: (int) (photoGalleryHeight * scaleFactor);
		}
		// Without a bean no download starts, so the spinner keeps showing.
		if (bean != null) {
			ImageDownloader.getInstance(this.getActivity()).downloadImage(
					bean.getImagePath(photoGalleryWidth, photoGalleryHeight), null,
					imageDownloadListener);
		}

		if (isFocusNeeded) {
			setPhotoText();
		}
	}

	/**
	 * Portrait photos get width -1 and landscape photos get height -1; a null bean leaves both
	 * values unchanged.
	 */
	private void computeDimensions() {
		if (bean == null)
			return;
		boolean isPortrait = bean.isPortrait();
		if (isPortrait)
			photoGalleryWidth = -1;
		else
			photoGalleryHeight = -1;
	}

	@Override
	public void getUiControls(View v) {
		mImageView = (ImageView) v.findViewById(R.id.image);
		photosLoadingImage = (ImageView) v
				.findViewById(R.id.photos_loading_image);
		photoTitle = (TextView) v.findViewById(R.id.homescreen_top_title);
		photoTitle.setTypeface(Utils.getNeutraface2Text_Light());
		TextView photoDescription = (TextView) v
				.findViewById(R.id.homescreen_top_details);
		photoDescription.setTypeface(Utils.getPalatino_Bold_Italic());
		photoFocusView = (ImageView) v.findViewById(R.id.focus_image);
		progresSpinner = (ProgressBar) v.findViewById(R.id.progress_spinner);

		// The flag is read only here, so setBackGroundNeeded(false) has an effect only when it is
		// called before onCreateView.
		if (!isBackGroundNeeded) {
			photosLoadingImage.setVisibility(View.GONE);
		}
	}

	public boolean isBackGroundNeeded() {
		return isBackGroundNeeded;
	}

	public void setBackGroundNeeded(boolean isBackGroundNeeded) {
		this.isBackGroundNeeded = isBackGroundNeeded;
	}

	@Override
	public void init() {

	}

	public boolean isCropNeeded() {
		return isCropNeeded;
	}

	public void setCropNeeded(boolean isCropNeeded) {
		this.isCropNeeded = isCropNeeded;
	}

	@Override
	public void bindListeners() {
		// The listener field is read when the click happens, so setOnClickListener still works
		// after the view exists; a null listener ignores the click.
		mImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onClickListener != null) {
					onClickListener.onClick();
				}
			}
		});

	}

	@Override
	public void requestData() {

	}

	@Override
	public void updateFragment() {

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

	}

}
