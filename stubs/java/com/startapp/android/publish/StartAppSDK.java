/*
 * Stand-in for the second ad network's SDK (an ad service, not rebuilt).
 */
package com.startapp.android.publish;

import android.content.Context;
import android.util.Log;

public class StartAppSDK {
	public static void init(Context context, String developerId, String appId) {
		Log.i("StartAppSDK", "init " + developerId + " " + appId);
	}
}
