/*
 * Holds one ticker entry (an event name, text, a camera id and an optional camera title) and
 * builds its row view. Setting the event also derives an app state number. Each call to getView
 * inflates a fresh row, and that row shows a tap button that opens the backstage screen for the
 * entry's camera unless the camera id is "0".
 */
package com.abc.oscars.data.bean;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.abc.oscars.R;
import com.abc.oscars.ui.BackstagepassActivity;
import com.abc.oscars.utils.TrackingHelper;
import com.abc.oscars.utils.Utils;

/**
 * Ticker bean
 */
public class AEGTickerBean {
	
	private RelativeLayout layout;
	private TextView text;
	
	private LayoutInflater inflater = null;
	/**
	 * Set only by setCurrent_event, and stays 0 until a recognised event name arrives.
	 */
	private int appState;
	
	public String getCreationTime(){
		return this_file_creation_time;
	}
	
	public void setThis_file_creation_time(String this_file_creation_time){
		this.this_file_creation_time = this_file_creation_time;
	}
	
	public String getCurrentEvent(){
		return current_event;
	}
	
	public void setCurrent_event(String current_event){
		
		this.current_event = current_event;
		// Maps event names to the numbers AppStateBean uses: pre_show to 1, red_carpet to 3,
		// award_show to 5 and post_show to 8. Any other name leaves appState unchanged, and
		// current_event must not be null.
		if(current_event.equals("pre_show")){
			appState = 1;
		}
		else if(current_event.equals("red_carpet")){
			appState = 3;
		}
		else if(current_event.equals("award_show")){
			appState = 5;
		}
		else if(current_event.equals("post_show")){
			appState = 8;
		}
	}
	
	public String getCurrentText(){
		return current_text;
	}
	
	public void setCurrent_text(String current_text){
		this.current_text = current_text;
	}
	
	public String getCurrentCamera(){
		// Prefixes the raw id, so camera "3" yields "CAM3". The tap handler sends this prefixed
		// form as the activity's "id" extra.
		return "CAM"+current_camera;
	}
	
	public void setCurrent_camera(String current_camera){
		this.current_camera = current_camera;
	}
	
	public RelativeLayout getView(final Context context){
		
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, so the caller must attach the returned layout. Each call
		// replaces the layout and text fields.
		layout = (RelativeLayout) inflater.inflate(R.layout.ticker_layout_item, null);
		
		text = (TextView) layout.findViewById(R.id.ticker_layout_item_tv);
		text.setTypeface(Utils.getNeutraface2Text_Book());
		
		text.setText(this.getCurrentText());
		//set onclick
		
		if(!"0".equals(current_camera)){
			ImageView btn = (ImageView) layout.findViewById(R.id.ticker_layout_item_btn);
			btn.setVisibility(View.VISIBLE);
			btn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(final View v) 
				{
					TrackingHelper.trackEvent(TrackingHelper.TrackType.TCustom, "ticker-tap");
					
					Intent i = new Intent(context, BackstagepassActivity.class);
					i.putExtra("id", getCurrentCamera()); 
					context.startActivity(i);
					
				}
			});
		}
		
		return layout;
	}
	
	
	
	private String this_file_creation_time;
	private String current_event;
	private String current_text;
	private String current_camera;
	private String camTitle;

	public void setCameraTitle(String camTitle) {
		this.camTitle = camTitle;
	}

	public String getCameraTitle() {
		// Falls back to the raw camera id when no title has been set.
		return (this.camTitle == null) ? current_camera: camTitle;
	}

	public int getAppState() {
		return appState;
	}
	
}
