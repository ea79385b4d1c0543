/*
 * Relays a video request: it copies the module extras from the launching intent into a new intent
 * for VideoViewHomePopup, starts that activity for a result, and finishes once any result comes
 * back.
 */
package com.abc.oscars.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.abc.oscars.R;

public class Not_Used_Now_PlayerPopUpBGActivity extends Activity {
	ImageView placeHolder;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.player_popup_bg);
		placeHolder = (ImageView)findViewById(R.id.placeholder);
		
		
		String classNameLauncher  = getIntent().getStringExtra("MODULE_BUNDLE_CLASS_NAME");
		// Ads processing defaults to true when the extra is absent.
		boolean isProcessAdsRequired  = getIntent().getBooleanExtra("MODULE_BUNDLE_FREE_WHEEL", 
				true);
		getIntent().getStringExtra("MODULE_BUNDLE_ITEM_URL");
		String itemURL  = getIntent().getStringExtra("MODULE_BUNDLE_ITEM_URL");
		// A missing duration reads as 0.0; it is boxed here and unboxed again into a double extra
		// below.
		Double duration = getIntent().getDoubleExtra("MODULE_BUNDLE_ITEM_VID_DURATION", 0);
		String itemID   = getIntent().getStringExtra("MODULE_BUNDLE_ITEM_ID");
		String itemName   = getIntent().getStringExtra("MODULE_BUNDLE_ITEM_VID_NAME");
		String dislayAdTag   = getIntent().getStringExtra("MODULE_BUNDLE_DISPLAY_AD_TAG");
		// create new intent pass all the infomration
		Intent videoViewIntent = new Intent(this, VideoViewHomePopup.class);
		videoViewIntent.putExtra("MODULE_BUNDLE_CLASS_NAME", classNameLauncher);
		videoViewIntent.putExtra("MODULE_BUNDLE_FREE_WHEEL", isProcessAdsRequired);
		videoViewIntent.putExtra("MODULE_BUNDLE_ITEM_URL", itemURL);
		videoViewIntent.putExtra("MODULE_BUNDLE_ITEM_URL", itemURL);
		videoViewIntent.putExtra("MODULE_BUNDLE_ITEM_VID_DURATION", duration);
			videoViewIntent.putExtra("MODULE_BUNDLE_ITEM_ID", itemID);
			videoViewIntent.putExtra("MODULE_BUNDLE_ITEM_VID_NAME", itemName);
			videoViewIntent.putExtra("MODULE_BUNDLE_DISPLAY_AD_TAG", dislayAdTag);
			
			// onActivityResult never checks request code 101; any returning result ends this
			// activity.
			startActivityForResult(videoViewIntent, 101);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the drawable's callback and the image removes the drawable's reference to this
		// view after destroy.
		if(placeHolder!=null&&placeHolder.getDrawable()!=null)
		{
			// this is an agressive call to unbind the bitmap include its UI.
			placeHolder.getDrawable().setCallback(null);
			placeHolder.setImageDrawable(null);
		}
		placeHolder = null;
	}
	@Override
	protected void onActivityResult(int requestCode,
			int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// when we come back from video player, finish immediately. 
		finish();
	}
}
