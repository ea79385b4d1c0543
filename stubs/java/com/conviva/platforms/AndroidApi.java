// Stand-in for Conviva's com.conviva.platforms.AndroidApi (platform binding; holds nothing).
package com.conviva.platforms;

import android.content.Context;

public class AndroidApi {
	public AndroidApi(Context context) {
	}
}
