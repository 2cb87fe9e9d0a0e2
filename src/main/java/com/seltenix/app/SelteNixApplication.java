/*
 * Starts the push and analytics services with debug mode off when the process starts. It then
 * keeps the application context in a static field for code that has no Context of its own.
 */
package com.seltenix.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import cn.jpush.android.api.JPushInterface;

import com.seltenix.api.AnalyticsInterface;
import com.seltenix.frame.utils.Log;

public class SelteNixApplication extends Application {  
    /**
     * Stays null until onCreate sets it after push and analytics init, so getContext returns null
     * if it is called during that setup.
     */
    private static Context context = null; 
    
    public static Context getContext() {  
        return context;  
    } 
	
	@Override
	public void onCreate() {
		Log.state(this, "---------- onCreate ");
		super.onCreate();
		
		JPushInterface.setDebugMode(false);
		JPushInterface.init(this);
		
		AnalyticsInterface.setDebugMode(false);
        AnalyticsInterface.init(this);
		
		context = getApplicationContext(); 
	}
	
	@Override
	public void onTerminate() {
		Log.state(this, "---------- onTerminate ");
		super.onTerminate();
	}
	
	@Override
	public void onLowMemory() {
		Log.state(this, "---------- onLowMemory ");
		super.onLowMemory();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.state(this, "---------- onConfigurationChanged : " + newConfig);
		super.onConfigurationChanged(newConfig);
	}
}
