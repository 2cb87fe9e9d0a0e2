/*
 * Wraps the analytics SDK's MobclickAgent and AnalyticsConfig behind one shared instance that
 * forwards app key and channel setup, session resume and pause, page timing, online config reads
 * and custom events. Session and event calls go through only when their Context is an Activity, so
 * calls made with an Application or Service context are dropped without notice. Timed events come
 * in begin/end pairs that must share the same event id and key. The Map overloads of onEventBegin
 * and onEventEnd both key on the event id, so they close each other.
 */
package com.umeng.lib;

import android.app.Activity;
import android.content.Context;

import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class Analytics {

	/**
	 * Private so that Holder's field is the only instance callers can reach through getInstance.
	 */
	private Analytics() {
		
	}
	
	/**
	 * The JVM initializes Holder only on the first getInstance call, so the instance is built
	 * lazily and exactly once, and class-initialization locking makes that safe across threads.
	 */
	private static class Holder {
		private static final Analytics instance = new Analytics();
	}
	
	public static Analytics getInstance() {
		return Holder.instance;
	}
	
	public void setDebugMode(boolean on) {
		MobclickAgent.setDebugMode(on);
	}
	
	public void init() {
	
	}
	
	/**
	 * Passes the app key and channel straight to AnalyticsConfig, with no check here for null or
	 * empty values.
	 */
	public void onCreate(String umengKey, String channelKey) {
		AnalyticsConfig.setAppkey(umengKey);
        AnalyticsConfig.setChannel(channelKey);
	}
	
	public void onKillProcess(Context context){
        MobclickAgent.onKillProcess(context);
	}
	
	public void onResume(Context context){
	    // A Context that is not an Activity, null included, skips the call. onPause uses the same
	    // test, so for a given context both calls are either sent or both skipped.
	    if(context != null && context instanceof Activity)
	        MobclickAgent.onResume(context);
	}
	
	public void onPause(Context context) {
	    if(context != null && context instanceof Activity)
	        MobclickAgent.onPause(context);
	}
	
	/**
	 * Page start and end pass contentID through with no context check, and each start should be
	 * matched by an end with the same id.
	 */
	public void onPageStart(String contentID) {
	    MobclickAgent.onPageStart(contentID);
	}
	
	public void onPageEnd(String contentID) {
	    MobclickAgent.onPageEnd(contentID);
	}
	
	public void updateOnlineConfig(Context context){
	    if(context != null)
	        MobclickAgent.updateOnlineConfig(context);
	}
	
	/**
	 * Returns null when context is null. Otherwise it returns whatever the SDK holds for key.
	 */
	public String getConfigParams(Context context, String key){
	    if(context != null)
	        return MobclickAgent.getConfigParams(context, key);
        return null;
	}
    
    /**
     * 自定义事件
     * @param context
     * @param event_id
     */
    public void onEvent(Context context, String event_id){
        if(context != null && context instanceof Activity)
            MobclickAgent.onEvent(context, event_id);
    }
    
    /**
     * 自定义事件
     * @param context
     * @param event_id
     * @param acc
     */
    public void onEvent(Context context, String event_id, String acc){
        if(context != null && context instanceof Activity)
            MobclickAgent.onEvent(context, event_id, acc);
    }
    
    /**
     * 自定义事件
     * @param context
     * @param event_id
     * @param acc
     */
    public void onEvent(Context context, String event_id, HashMap<String, String> acc){
        if(context != null && context instanceof Activity)
            MobclickAgent.onEvent(context, event_id, acc);
    }
    
    /**
     * 事件开始
     * @param context
     * @param event_id
     */
    public void onEventBegin(Context context, String event_id){
        if(context != null && context instanceof Activity)
            MobclickAgent.onEventBegin(context, event_id);
    }
    
    /**
     * 事件开始
     * @param context
     * @param event_id
     * @param primary_key
     */
    public void onEventBegin(Context context, String event_id, String primary_key){
        if(context != null && context instanceof Activity)
            MobclickAgent.onEventBegin(context, event_id, primary_key);
    }
    
    /**
     * 事件开始
     * @param context
     * @param event_id
     * @param acc
     */
    public void onEventBegin(Context context, String event_id, Map<String, String> acc){
        // a timed event with attributes, keyed by its own id
        if(context != null && context instanceof Activity)
            MobclickAgent.onKVEventBegin(context, event_id, acc, event_id);
    }

    /**
     * 事件结束
     * @param context
     * @param event_id
     */
    public void onEventEnd(Context context, String event_id){
        if(context != null && context instanceof Activity)
            MobclickAgent.onEventEnd(context, event_id);
    }
    
    /**
     * 事件结束
     * @param context
     * @param event_id
     * @param label
     */
    public void onEventEnd(Context context, String event_id, String label){
        if(context != null && context instanceof Activity)
            MobclickAgent.onEventEnd(context, event_id, label);
    }
    
    /**
     * 事件结束
     * @param context
     * @param event_id
     * @param acc
     */
    public void onEventEnd(Context context, String event_id, Map<String, String> acc){
        // Only event_id reaches the SDK here, as both the id and the key. That matches the key the
        // Map overload of onEventBegin registered, so this overload closes an event begun with
        // attributes.
        if(context != null && context instanceof Activity)
            MobclickAgent.onKVEventEnd(context, event_id, event_id);
    }
    
    /**
     * 自定义事件
     * @param context
     * @param event_id
     * @param acc
     * @param primary_key
     */
    public void onKVEventBegin(Context context, String event_id, Map<String, String> acc, String primary_key){
        // primary_key ties begin to end: onKVEventEnd must get the same event_id and primary_key
        // to close this event.
        if(context != null && context instanceof Activity)
            MobclickAgent.onKVEventBegin(context, event_id, acc, primary_key);
    }
    
    /**
     * 自定义事件
     * @param context
     * @param event_id
     * @param primary_key
     */
    public void onKVEventEnd(Context context, String event_id, String primary_key){
        if(context != null && context instanceof Activity)
            MobclickAgent.onKVEventEnd(context, event_id, primary_key);
    }
    
    /**
     * 自定义事件
     * @param context
     * @param event_id
     * @param acc
     * @param du  
     */
    public void onEventValue(Context context, String event_id, Map<String, String> acc, int du){
        // du is forwarded as the event's integer value alongside the attribute map.
        if(context != null && context instanceof Activity)
            MobclickAgent.onEventValue(context, event_id, acc, du);
    }

}
