/*
 * Stand-in for the analytics service's settings: the app key and channel, logged.
 */
package com.umeng.analytics;

import android.util.Log;

public class AnalyticsConfig {
	public static void setAppkey(String appkey) {
		Log.i("AnalyticsConfig", "setAppkey " + appkey);
	}

	public static void setChannel(String channel) {
		Log.i("AnalyticsConfig", "setChannel " + channel);
	}
}
