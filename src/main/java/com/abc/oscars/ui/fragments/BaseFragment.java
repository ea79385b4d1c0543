/*
 * Base for screens shown as fragments: holds the tile item a screen renders and a dialog callback
 * listener, both set by callers, and leaves the UIBase steps to subclasses.
 */
package com.abc.oscars.ui.fragments;

import android.app.Fragment;

import com.abc.oscars.data.bean.HomeDataBean;
import com.abc.oscars.data.listeners.DialogCallBackListener;
import com.abc.oscars.ui.UIBase;

public abstract class BaseFragment extends Fragment implements UIBase{

	HomeDataBean.Tiles.Item dataItem;
	String tagName;

	DialogCallBackListener listener;
	
	public HomeDataBean.Tiles.Item getDataItem() {
		return dataItem;
	}

	public void setDataItem(HomeDataBean.Tiles.Item dataItem) {
		this.dataItem = dataItem;
	}
	
	public void setDialogListener(DialogCallBackListener listener)
	{
		this.listener = listener;
	}
	

}
