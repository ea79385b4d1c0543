/*
 * Backs a grid of feature tiles. Each tile is inflated from feature_grid_item and shows the bean's
 * name in its text view. The text and image views are cached in a DataHolder stored as the view's
 * tag, so recycled tiles skip findViewById.
 */
package com.abc.oscars.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.abc.oscars.R;
import com.abc.oscars.data.bean.FeatureGridBean;

import java.util.List;

public class FeatureGridAdapter extends BaseAdapter {
    Context context;
    List<FeatureGridBean> results;
    LayoutInflater inflater;

    public FeatureGridAdapter(Context context, List<FeatureGridBean> results) {
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.results = results;
    }

    public int getCount() {
        return results.size();
    }

    public Object getItem(int position) {
        // Returns the boxed position, not the FeatureGridBean, so callers must index the list
        // themselves.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // A position at or past the end of the list leaves view null, and null is returned.
        if (results.size() > position) {
            FeatureGridBean bean = results.get(position);
            DataHolder dataHolder = null;
            // A freshly inflated tile stores its holder in the tag. The else branch relies on
            // every recycled view having been created here.
            if (convertView == null) {
                view = inflater.inflate(R.layout.feature_grid_item, null,
                        false);
                dataHolder = new DataHolder();
                dataHolder.title = (TextView) view
                        .findViewById(R.id.feature_txt);
                dataHolder.img = (ImageView)view.findViewById(R.id.feature_img);
                view.setTag(dataHolder);
            } else {
                view = convertView;
                dataHolder = (DataHolder) convertView.getTag();
            }

            String title = bean.getName();
            // Only the title is set on each bind; the tile's image is left as inflated.
            dataHolder.title.setText(title);

        }
        return view;
    }

    static class DataHolder {
        ImageView img;
    	TextView title;
    }
}
