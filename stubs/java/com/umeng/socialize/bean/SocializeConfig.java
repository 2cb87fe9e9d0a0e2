/*
 * Share replacement (stands in for the share SDK): the share panel's settings. Android's chooser
 * offers every app that takes the share, so the settings are logged.
 */
package com.umeng.socialize.bean;

import android.content.Context;
import android.util.Log;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.Arrays;

public class SocializeConfig {
	private static final String TAG = "SocializeConfig";

	public void setSsoHandler(UMSsoHandler handler) {
		Log.i(TAG, "setSsoHandler " + handler.getClass().getSimpleName());
	}

	public void supportAppPlatform(Context context, SHARE_MEDIA media, String name, boolean support) {
		Log.i(TAG, "supportAppPlatform " + media + " " + name + " " + support);
	}

	public void setPlatforms(SHARE_MEDIA... platforms) {
		Log.i(TAG, "setPlatforms " + Arrays.toString(platforms));
	}

	public void setPlatformOrder(SHARE_MEDIA... platforms) {
		Log.i(TAG, "setPlatformOrder " + Arrays.toString(platforms));
	}
}
