/*
 * Hosts the Cocos2d-x game view and passes lifecycle events on to the activity registry and the
 * push, analytics, ad and notification helpers. Push payloads from the start intent or a new
 * intent go to processExtraData. On create, and on a restart that qualifies, the ad prompt is
 * shown when that call shows nothing.
 */
package com.seltenix.app;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.seltenix.adpush.AdpushAgent;
import com.seltenix.api.AnalyticsInterface;
import com.seltenix.frame.ui.ActivityManager;
import com.seltenix.frame.utils.Log;
import com.seltenix.frame.utils.SystemUtils;
import com.seltenix.lib.CustomHelper;
import com.seltenix.toolkit.NotificationHelper;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class SelteNixActivity extends Cocos2dxActivity{
	/**
	 * Set by SystemUtils at each onStop and read by onRestart; its starting value of true is
	 * overwritten before onRestart can read it.
	 */
	private boolean isBackground = true;
	static {
        // Loads the native seltenix library once, when the class is initialized.
        System.loadLibrary("seltenix");
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.state(this, "---------- onCreate ");
		super.onCreate(savedInstanceState);   
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        // The activity is registered before the helpers start, and schedule and unschedule look up
        // the top activity through this registry.
        ActivityManager.getInstance().addActivity(this);
		
		CustomHelper.init(this);
        
        AdpushAgent.getInstance().onCreate(this);
        
        NotificationHelper.onCreate();
        
        Log.d("Activity count : " + ActivityManager.getInstance().count());
        if (!RemoteNotificationReceiver.processExtraData(this)) {
        	AdpushAgent.getInstance().displayAdpush();
        }
	}
	
	@Override
	protected void onRestart() {
		Log.state(this, "---------- onRestart ");
		super.onRestart();
		// The intent is checked again only when the last onStop left the app in the foreground;
		// coming back from the background skips both the payload dialog and the ad.
		if (!isBackground) {
			if (!RemoteNotificationReceiver.processExtraData(this)) {
				AdpushAgent.getInstance().displayAdpush();
			}
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A push opened while this activity is on top comes here, not to onCreate.
		setIntent(intent);
		// Unlike in onCreate and onRestart, a false result here does not show the ad.
		RemoteNotificationReceiver.processExtraData(this);
	}
	
	@Override
	protected void onStart() {
		Log.state(this, "---------- onStart ");
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		Log.state(this, "---------- onResume ");
		super.onResume();
		
		NotificationHelper.onResume();
		
		JPushInterface.onResume(this);
		AnalyticsInterface.onResume();
	}
	
	@Override
	protected void onPause() {
		Log.state(this, "---------- onPause ");
		super.onPause();
		
		AnalyticsInterface.onPause();
		JPushInterface.onPause(this);
		
		NotificationHelper.onPause();
	}
	
	@Override
	protected void onStop() {
		Log.state(this, "---------- onStop ");
		super.onStop();
		
		// Recorded here so the next onRestart can tell whether the whole app had gone to the
		// background.
		isBackground = SystemUtils.isBackground(this);
		Log.d("Application isBackground : " + isBackground);
	}
	
	@Override
	protected void onDestroy() {
		Log.state(this, "---------- onDestroy ");
		super.onDestroy();
        
        NotificationHelper.onDestroy();
        
        AnalyticsInterface.onDestroy(this);
        
        AdpushAgent.getInstance().onDestroy();
        
        // The activity is removed from the registry after the helpers shut down, the reverse of
        // its registration in onCreate.
        ActivityManager.getInstance().removeActivity(this);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.state(this, "---------- onConfigurationChanged : " + newConfig);
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onLowMemory() {
		Log.state(this, "---------- onLowMemory ");
		super.onLowMemory();
		
		SystemUtils.gc(this);
	}
	
	@Override
	public void onTrimMemory(int level) {
		Log.state(this, "---------- onTrimMemory : " + level);
		super.onTrimMemory(level);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Log.state(this, "---------- onSaveInstanceState : " + outState);
		super.onSaveInstanceState(outState);
	}
	
	@Override  
    public Cocos2dxGLSurfaceView onCreateView() {  
        return new LuaGLSurfaceView(this);  
    } 
}
