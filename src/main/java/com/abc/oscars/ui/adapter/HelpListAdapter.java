/*
 * Lists help topic titles. The row whose position equals the static InfoHelpFragment.currentItem
 * is drawn in the row's original typeface, in white, with its right arrow shown. Every other row
 * uses the bold typeface, the yellowish colour and no arrow.
 */
package com.abc.oscars.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.abc.oscars.R;
import com.abc.oscars.data.bean.HelpTopicsBean;
import com.abc.oscars.ui.fragments.InfoHelpFragment;
import com.abc.oscars.utils.Utils;

import java.util.List;

public class HelpListAdapter extends BaseAdapter {

	 List<HelpTopicsBean> list;
	 LayoutInflater inflator;
	 Context context;
	
	public HelpListAdapter(Context cntx, List<HelpTopicsBean> infoList) {
		list = infoList;
		context=cntx;		
		inflator = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int pos) {
		return list.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}
 
	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		View view=null;
		Holder holder=null;
		if(convertView==null){
			view = inflator.inflate(R.layout.help_list_item, null, false);
			holder = new Holder();
			// The typeface is captured once at inflation, before any bold typeface is applied, so
			// a recycled row can be restored to it when it becomes the current item.
			holder.defaultTypeface = ((TextView)view.findViewById(R.id.itemName)).getTypeface();
			view.setTag(holder);
		}else{
			view = convertView;
			holder = (Holder)convertView.getTag();
		}
		
		// Both views are looked up on every bind. Only the default typeface is cached in the
		// holder.
		holder.text = (TextView)view.findViewById(R.id.itemName);
		holder.arrowRight = (ImageView)view.findViewById(R.id.arrow_right);
		
		// The static current item is read at bind time, so whoever changes it must refresh the
		// list for the styling to move.
		if(pos == InfoHelpFragment.currentItem){ 
			holder.text.setText(list.get(pos).getTitle());
			holder.text.setTypeface(holder.defaultTypeface);
			holder.text.setTextColor(context.getResources().getColor(R.color.white));
			holder.arrowRight.setVisibility(View.VISIBLE);
		}else{
			holder.text.setText(list.get(pos).getTitle());
			holder.text.setTypeface(Utils.getNeutraface2Text_Bold());
			holder.text.setTextColor(context.getResources().getColor(R.color.oscar_yellowish_efe0b6));
			holder.arrowRight.setVisibility(View.GONE);
		}
		
		return view;
	}
	
	public class Holder {
		TextView text;
		ImageView arrowRight;
		Typeface defaultTypeface;
	}

}
