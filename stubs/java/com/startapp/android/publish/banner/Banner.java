/*
 * Stand-in for the second ad network's banner (an ad service, not rebuilt): a plain coloured view
 * of a banner's size.
 */
package com.startapp.android.publish.banner;

import android.app.Activity;
import android.view.View;

public class Banner extends View {
	public Banner(Activity activity) {
		super(activity);
		float density = getResources().getDisplayMetrics().density;
		setMinimumWidth(Math.round(320 * density));
		setMinimumHeight(Math.round(50 * density));
		setBackgroundColor(0xFF00897B);
	}
}
