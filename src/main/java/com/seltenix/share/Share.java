/*
 * Logs the share text, then opens the UMSocial share panel on the topmost activity, with an
 * optional image.
 */
package com.seltenix.share;

import android.app.Activity;

import com.seltenix.frame.ui.ActivityManager;
import com.seltenix.frame.utils.Log;
import com.umeng.lib.UMSocial;

public class Share {

	public static void openShare(String content) {
		Log.d(content);
		
		// The panel attaches to whichever activity ActivityManager reports as top when this is
		// called.
		Activity activity = ActivityManager.getInstance().topActivity();
		UMSocial.openShare(activity, content);
	}
	
	public static void openShare(String content, String image) {
		Log.d(content);
		
		Activity activity = ActivityManager.getInstance().topActivity();
		UMSocial.openShare(activity, content, image);
	}
}
