/*
 * Turns a friend's ballot map into display strings of the form "Category : Nominee". It resolves
 * each map key to a category from cList, and each value to one of that category's nominees. The
 * strings are built once in the constructor and then listed in simple text rows, with the string
 * last passed to setSelected highlighted.
 */
package com.abc.oscars.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.abc.oscars.R;
import com.abc.oscars.data.bean.BallotCategoryBean;
import com.abc.oscars.data.bean.NomineeBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FriendsBallotAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<String> list = null;
	private String lastSelected;
	private int selectedColor;
	
	public FriendsBallotAdapter(Context context, List<BallotCategoryBean> cList,
			Map<String, String> ballot) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		String key;
		selectedColor = context.getResources().getColor(R.color.custom_blue);
		list = new ArrayList<String>();
		// Rows follow the iteration order of the ballot map's key set. A null ballot throws here,
		// outside the try.
		Iterator<String> iter = ballot.keySet().iterator();
		while (iter.hasNext()) {
			key = iter.next();
			try {
				// Lookup goes through indexOf with a probe bean built from the key, so the match
				// depends on BallotCategoryBean.equals. If nothing matches, get(-1) throws. The
				// catch below then skips that entry, and the nominee lookup works the same way.
				BallotCategoryBean bean = cList.get(cList
						.indexOf(new BallotCategoryBean(key)));
				List<NomineeBean> nList = bean.getNominees();
				NomineeBean nbean = nList.get(nList.indexOf(new NomineeBean(ballot
						.get(key))));
				String str = bean.getName() + " : " + nbean.getNomineeName();
				list.add(str);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			DataHolder dataHolder = null;
			String title = list.get(position);
			View view = null;
			if (convertView==null) {
				view = inflater.inflate(R.layout.simple_text_view, null, false);
				dataHolder = new DataHolder();
				dataHolder.title = (TextView) view.findViewById(R.id.itemName);
				view.setTag(dataHolder);
			}
			else {
				view = convertView;
				dataHolder = (DataHolder) convertView.getTag();
			}
			
			// Highlighting compares by reference, so only the String instance held in the list, as
			// returned by getItem, matches.
			if(title==lastSelected){
				view.setBackgroundColor(selectedColor);
			}else{
				view.setBackgroundColor(0);
			}
			dataHolder.title.setText(title);
			return view;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	static class DataHolder {
		TextView title;
	}
	
	public void setSelected(String bean){
		lastSelected = bean;
	}
	
	/**
	 * Empties the built strings and refreshes, so the list shows no rows.
	 */
	public void clear(){
		if(list!=null){
			list.clear();
			notifyDataSetChanged();
		}
	}
}
