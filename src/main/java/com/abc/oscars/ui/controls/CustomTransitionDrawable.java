/*
 * A two-layer TransitionDrawable whose first layer is transparent and whose second is the given
 * image, so starting the transition fades the image in. reset() passes the image layer to
 * Utils.clearDrawable.
 */
package com.abc.oscars.ui.controls;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

import com.abc.oscars.utils.Utils;

public class CustomTransitionDrawable extends TransitionDrawable {

	public CustomTransitionDrawable(BitmapDrawable bd) {
		// Wraps the bitmap in a new BitmapDrawable created with the resources from Utils.context.
		super(new Drawable[] { new ColorDrawable(android.graphics.Color.TRANSPARENT), new BitmapDrawable(Utils.context.getResources(), bd.getBitmap()) });
	}

	public CustomTransitionDrawable(Drawable drawable) {
		super(new Drawable[] { new ColorDrawable(android.graphics.Color.TRANSPARENT), drawable });
	}

	public void reset() {
		Utils.clearDrawable(this.getDrawable(1));
	}
}
