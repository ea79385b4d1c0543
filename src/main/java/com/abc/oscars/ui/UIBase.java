/*
 * Setup steps a screen implements: find views, bind listeners, initialize, load data, refresh.
 */
package com.abc.oscars.ui;

import android.view.View;

public interface UIBase {
	public void getUiControls(View view);
	public void bindListeners();
	public void init();
	public void requestData();
	public void updateFragment();
}
