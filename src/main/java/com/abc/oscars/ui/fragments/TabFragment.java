/*
 * Shows one home-screen tile: init takes the item from getDataItem(), sets the title and text,
 * sizes the image and focus overlay from the item's span and TileManager.cellDimension, shows a
 * play button for video items and downloads the image at that size. One static click listener
 * serves all tiles and finds the clicked fragment through the image's tag. On a click it launches
 * the titles module and sends two tracking events when the network is up, or shows a connection
 * error when it is not.
 */
package com.abc.oscars.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.abc.oscars.R;
import com.abc.oscars.data.bean.HomeDataBean;
import com.abc.oscars.imagedownload.ImageDownloader;
import com.abc.oscars.ui.UIBase;
import com.abc.oscars.ui.adapter.TileManager;
import com.abc.oscars.utils.ActivityLauncher;
import com.abc.oscars.utils.TrackingHelper;
import com.abc.oscars.utils.Utils;

public class TabFragment extends BaseFragment implements UIBase{

	private static final String TAG = TabFragment.class.getSimpleName();
	TextView title,text;
	ImageView image,focusImage,tabFragmentConntentVideoPlayButton;
	HomeDataBean.Tiles.Item dataItem;
	
	// Shared by all tiles; the clicked fragment is read from the view's tag.
	private static View.OnClickListener clickListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.tab_fragment_content, null);
		  getUiControls(v);
		  bindListeners();
		  init();
		return v;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Clearing the static listener makes the next bindListeners build a new one. Tiles already
		// bound keep the old instance, which still works because it reads the fragment from the
		// tag.
		clickListener = null;
		
		setDialogListener(null);
		image.setTag(null);
		Utils.clearDrawable(image);
		image = null;
		focusImage.setImageBitmap(null);
		focusImage.setImageDrawable(null);
		focusImage = null;
		dataItem = null;
		tabFragmentConntentVideoPlayButton = null;
		title = null;
		text = null;
	}

	@Override
	public void onResume(){
		super.onResume(); 
	}
	@Override
	public void getUiControls(View v) {
		title = (TextView)v.findViewById(R.id.title);
		text = (TextView)v.findViewById(R.id.text);
		image = (ImageView)v.findViewById(R.id.image);
		focusImage = (ImageView)v.findViewById(R.id.focus_img);
		tabFragmentConntentVideoPlayButton = (ImageView)v.findViewById(R.id.tab_fragment_conntent_video_play_button);
	}

	@Override
	public void init() {
		dataItem = getDataItem();
		title.setText(dataItem.getTitle().toUpperCase());
		title.setTypeface(Utils.getNeutraface2Text_Demi());
		text.setText(dataItem.getDescription());
		text.setTypeface(Utils.getPalatino_Bold_Italic());
		
		// Span times cell size, plus span minus one times the second value: with getSpanx() 2,
		// cellDimension[0] 100 and cellDimension[2] 10, width = 2*100+1*10 = 210; the height uses
		// indices 1 and 3 the same way.
		int width = dataItem.getSpanx() * TileManager.cellDimension[0]+ (dataItem.getSpanx() - 1)* TileManager.cellDimension[2];
		int height = dataItem.getSpanpy() * TileManager.cellDimension[1]+ (dataItem.getSpanpy() - 1)
				* TileManager.cellDimension[3];

		
		// One params object serves both views, so the focus overlay always matches the image's
		// size.
		RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(width, height);
		image.setLayoutParams(mLayoutParams);
		focusImage.setLayoutParams(mLayoutParams);
		
		// The play button is shown when the type contains "video" or the video body is not null or
		// empty per Utils; nothing here hides it again.
		if(dataItem.getType().contains("video") || Utils.isNullString(dataItem.getVideo_body()) == false)
		{
			tabFragmentConntentVideoPlayButton.setVisibility(View.VISIBLE);
		}
		
		// The request uses the computed tile size, and the downloader sets the image view itself,
		// so no callback is passed.
		ImageDownloader.getInstance(getActivity()).downloadImage(dataItem.getImage(width, height), image, null);
	}

	@Override
	public void bindListeners() {
		
		if(clickListener == null)
		{
			// The activity is taken from the clicked fragment, not the one that created this
			// listener.
			clickListener = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					TabFragment fragment = (TabFragment) v.getTag();
					// The check uses the clicked fragment's activity; when it passes, the launch
					// gets that fragment's item and listener, and the tracking label falls back to
					// an empty title if the item is null.
					if(Utils.isNetworkAvailable(fragment.getActivity())){
						ActivityLauncher.launchTitlesModule(fragment.getActivity(),fragment.dataItem,fragment.listener);

						String desc = "";
						if(fragment.dataItem != null){
							desc = fragment.dataItem.getTitle();
						}
						TrackingHelper.trackEvent(TrackingHelper.TrackType.TCustom,
								"home:menu-display:clickabletile:"+desc);
						TrackingHelper.trackEvent(TrackingHelper.TrackType.TPage, "tile-display:"+desc);
					}else{
						Utils.displayConnectionError(fragment.getActivity());
					}
				}
			};
		}
		image.setOnClickListener(clickListener);
		// The tag is how the shared listener finds which tile was clicked.
		image.setTag(this);		
	}

	@Override
	public void requestData() {
		
	}

	@Override
	public void updateFragment() {
		// The posted runnable is empty, so this only queues a no-op while the fragment is
		// attached.
		Activity activity = getActivity();
		if(activity != null){
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					
				}

			});
		}
	}
}
