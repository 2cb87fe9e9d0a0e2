/*
 * Stand-in for the analytics service's agent (the service is not rebuilt, and no server is
 * reached): every call is logged with its arguments under the tag MobclickAgent, and online
 * parameters are read from the SharedPreferences file online_config, which a run fills.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;
import java.util.Map;

public class MobclickAgent {
	public static final String ONLINE_CONFIG = "online_config";
	private static final String TAG = "MobclickAgent";

	private static void log(String call, Object... args) {
		Log.i(TAG, call + " " + Arrays.toString(args));
	}

	public static void setDebugMode(boolean on) {
		log("setDebugMode", on);
	}

	public static void onKillProcess(Context context) {
		log("onKillProcess", context);
	}

	public static void onResume(Context context) {
		log("onResume", context);
	}

	public static void onPause(Context context) {
		log("onPause", context);
	}

	public static void onPageStart(String page) {
		log("onPageStart", page);
	}

	public static void onPageEnd(String page) {
		log("onPageEnd", page);
	}

	public static void updateOnlineConfig(Context context) {
		log("updateOnlineConfig", context);
	}

	/**
	 * The online parameter's value, or "" when it is not set.
	 */
	public static String getConfigParams(Context context, String key) {
		return context.getSharedPreferences(ONLINE_CONFIG, Context.MODE_PRIVATE).getString(key, "");
	}

	public static void onEvent(Context context, String eventId) {
		log("onEvent", eventId);
	}

	public static void onEvent(Context context, String eventId, String label) {
		log("onEvent", eventId, label);
	}

	public static void onEvent(Context context, String eventId, Map<String, String> map) {
		log("onEvent", eventId, map);
	}

	public static void onEventBegin(Context context, String eventId) {
		log("onEventBegin", eventId);
	}

	public static void onEventBegin(Context context, String eventId, String label) {
		log("onEventBegin", eventId, label);
	}

	public static void onEventEnd(Context context, String eventId) {
		log("onEventEnd", eventId);
	}

	public static void onEventEnd(Context context, String eventId, String label) {
		log("onEventEnd", eventId, label);
	}

	public static void onKVEventBegin(Context context, String eventId, Map<String, String> map, String primaryKey) {
		log("onKVEventBegin", eventId, map, primaryKey);
	}

	public static void onKVEventEnd(Context context, String eventId, String primaryKey) {
		log("onKVEventEnd", eventId, primaryKey);
	}

	public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
		log("onEventValue", eventId, map, value);
	}
}
