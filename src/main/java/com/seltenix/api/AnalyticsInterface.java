/*
 * A static facade over the Analytics singleton that supplies a Context for each call. Most methods
 * use the activity ActivityManager reports on top at call time, not a context from the caller.
 * init ignores its context parameter, and onDestroy is the only method that passes the given
 * context through. The event methods are private and overloaded by argument count, and each maps
 * one-to-one onto an Analytics call.
 */
package com.seltenix.api;

import android.content.Context;
import android.text.TextUtils;

import com.seltenix.frame.ui.ActivityManager;
import com.umeng.lib.Analytics;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsInterface {

	/**
	 * on debug mode
	 */
	public static void setDebugMode(boolean isOpen){
		Analytics.getInstance().setDebugMode(isOpen);
	}
	
	public static void init(Context context) {
		Analytics.getInstance().init();
	}
		
	public static void onDestroy(Context context) {
		Analytics.getInstance().onKillProcess(context);
	}

	public static void onResume() {
		// Uses the current top activity, so the result depends on which activity is in front when
		// this is called; whatever ActivityManager returns is passed on unchanged.
		Context context = ActivityManager.getInstance().topActivity();
		Analytics.getInstance().onResume(context);
	}

	public static void onPause() {
		Context context = ActivityManager.getInstance().topActivity();
		Analytics.getInstance().onPause(context);
	}

	/**
	 * update online configuration
	 */
	public static void updateOnlineConfig() {
		Context context = ActivityManager.getInstance().topActivity();
		Analytics.getInstance().updateOnlineConfig(context);
	}

	/**
	 * get configuration parameter value
	 */
	public static String getConfigParams(String key) {
		// Reads against the current top activity; the value comes straight from Analytics, with no
		// default or conversion here.
		Context context = ActivityManager.getInstance().topActivity();
		return Analytics.getInstance().getConfigParams(context, key);
	}

	/**
	 * 统计页面使用时间
	 */
	public static void onPageStart(String pageName) {
		Analytics.getInstance().onPageStart(pageName);
	}
	
	public static void onPageEnd(String pageName) {
		Analytics.getInstance().onPageEnd(pageName);
	}

	private static void onEvent(String eventID) {
		Context context = ActivityManager.getInstance().topActivity();
		Analytics.getInstance().onEvent(context, eventID);
	}
	private static void onEvent(String eventID, String strParams) {
		Context context = ActivityManager.getInstance().topActivity();
		// A null or empty parameter string falls back to the plain event call instead of sending
		// an empty value.
		if(true == TextUtils.isEmpty(strParams)) {
			Analytics.getInstance().onEvent(context, eventID);
		}
		else {
			Analytics.getInstance().onEvent(context, eventID, strParams);
		}
	}
	private static void onEvent(String eventID, HashMap<String, String> params) {
		Context context = ActivityManager.getInstance().topActivity();
		Analytics.getInstance().onEvent(context, eventID, params);
	}
	/**
	 * No state is kept between begin and end calls; matching them depends only on the eventID and
	 * primaryKey the caller passes.
	 */
	private static void onEventBegin(String eventID) {
		Context context = ActivityManager.getInstance().topActivity();
		Analytics.getInstance().onEventBegin(context, eventID);
	}
	private static void onEventBegin(String eventID, String primaryKey) {
		Context context = ActivityManager.getInstance().topActivity();
		Analytics.getInstance().onEventBegin(context, eventID, primaryKey);
	}
	private static void onEventEnd(String eventID) {
		Context context = ActivityManager.getInstance().topActivity();
		Analytics.getInstance().onEventEnd(context, eventID);
	}
	private static void onEventEnd(String eventID, String primaryKey) {
		Context context = ActivityManager.getInstance().topActivity();
    Analytics.getInstance().onEventEnd(context, eventID, primaryKey);
	}
	private static void onKVEventBegin(String eventID, String primaryKey, Map<String, String> params) {
		Context context = ActivityManager.getInstance().topActivity();
    // Analytics takes params before primaryKey, the reverse of this method's own parameter order.
    Analytics.getInstance().onKVEventBegin(context, eventID, params, primaryKey);
	}
	private static void onKVEventEnd(String eventID, String primaryKey) {
		Context context = ActivityManager.getInstance().topActivity();
		Analytics.getInstance().onKVEventEnd(context, eventID, primaryKey);
	}
	/**
	 * duration is passed on as given; this layer does no unit conversion.
	 */
	private static void onEventValue(String eventID, Map<String, String> params, int duration) {
		Context context = ActivityManager.getInstance().topActivity();
		Analytics.getInstance().onEventValue(context, eventID, params, duration);
	}
}
