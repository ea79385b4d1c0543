/*
 * Shows the name of each MyPicksBean in a single-text row and paints the bean last passed to
 * setSelected with the custom_blue colour. Rows are recycled through a view holder kept in the
 * view's tag.
 */
package com.abc.oscars.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.abc.oscars.R;
import com.abc.oscars.data.bean.MyPicksBean;

import java.util.List;

public class CommonListAdapter extends BaseAdapter {
	private List<MyPicksBean> list;
	private LayoutInflater inflater;
	private MyPicksBean lastSelected;
	private int selectedColor;
	/**
	 * The list is kept by reference, so changes made by the caller appear after
	 * notifyDataSetChanged.
	 */
	public CommonListAdapter(Context context, List<MyPicksBean> bList) {
		list = bList;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		selectedColor = context.getResources().getColor(R.color.custom_blue);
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
            CommonHolder dataHolder = null;
            MyPicksBean bean = list.get(position);
			View view = null;
            if (convertView == null) {
                view = inflater.inflate(R.layout.simple_text_view, null, false);
                dataHolder = new CommonHolder();
                dataHolder.title = (TextView) view.findViewById(R.id.itemName);
                view.setTag(dataHolder);
            } else {
                view = convertView;
                dataHolder = (CommonHolder) convertView.getTag();
            }
            String title = bean.getName();
            // Selection compares object identity, so only the exact instance given to setSelected
            // is highlighted.
            if(bean==lastSelected){
                view.setBackgroundColor(selectedColor);
            }else{
                // The background is reset explicitly because a recycled row may still carry the
                // highlight from another position.
                view.setBackgroundColor(0);
            }
            dataHolder.title.setText(title);
			return view;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	static class CommonHolder {
		TextView title;
	}

	/**
	 * Does not notify the adapter, so the caller must refresh the list to see the new highlight.
	 */
	public void setSelected(MyPicksBean bean){
		lastSelected = bean;
	}
}
