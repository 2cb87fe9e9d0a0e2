/*
 * Share replacement (stands in for the share SDK): a platform's handler. Android's chooser already
 * lists every app that takes the share, so adding one is logged.
 */
package com.umeng.socialize.sso;

import android.util.Log;

public class UMSsoHandler {
	public void addToSocialSDK() {
		Log.i("UMSsoHandler", "addToSocialSDK " + getClass().getSimpleName());
	}
}
