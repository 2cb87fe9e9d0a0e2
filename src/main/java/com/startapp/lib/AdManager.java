/*
 * Creates StartApp banner and interstitial ads after checking the Android version and initializing
 * the StartApp SDK once per process. Both factories return null when the platform is older than
 * API 10 or when initialization fails. Ids come from the arguments or, when those are null, from
 * string resources.
 */
package com.startapp.lib;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;

import com.seltenix.ads.AdListener;
import com.seltenix.ads.IBannerAd;
import com.seltenix.ads.IInterstitialAd;
import com.startapp.android.publish.StartAppSDK;

public class AdManager {
	
	private static final String APPKEY_NAME = "startapp_app_id";
	private static final String APPKEY_TYPE = "string";
	private static final String DEVELOPER_NAME = "startapp_developer_id";
	private static final String DEVELOPER_TYPE = "string";
	
	/**
	 * Set only after SDK init has been queued; it stays false after a failure, so the next create
	 * call retries.
	 */
	private static boolean sIsInited = false;
	
	/**
	 * Passing null ids falls back to the startapp_developer_id and startapp_app_id string
	 * resources.
	 */
	public static IBannerAd createBannerAd(Activity activity, String developerId, String appKey) {
		IBannerAd result = null;
		do {
			if ( false == isSdkValid() ) break;
			if ( false ==init(activity, developerId, appKey) ) break;
			result = new BannerAd(activity);
		} while ( false );
		return result;
	}
	
	public static IInterstitialAd createInterstitialAd(Activity activity) {
		return createInterstitialAd(activity, (AdListener)null);
	}
	
	/**
	 * Null ids here mean both values are read from resources.
	 */
	public static IInterstitialAd createInterstitialAd(Activity activity, AdListener listener) {
		return createInterstitialAd(activity, null, null, listener);
	}
	
	public static IInterstitialAd createInterstitialAd(Activity activity, String developerId, String appKey, AdListener listener) {
		IInterstitialAd result = null;
		do {
			if ( false == isSdkValid() ) break;
			if ( false ==init(activity, developerId, appKey) ) break;
			result = new InterstitialAd(activity, listener);
		} while ( false );
		return result;
	}
	
	private static boolean isSdkValid() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1;
	}
	
	private static boolean init(Activity activity, String developerIdArg, String appKeyArg) {
		if ( false == sIsInited ) {
			try {
				
				String packageName = activity.getPackageName();
				Resources resources = activity.getResources();
				
				String developerId = developerIdArg;
				if ( null == developerId ) {
					// getIdentifier returns 0 when the resource is absent, and getString then
					// throws, which the catch turns into a false result.
					developerId = resources.getString(resources.getIdentifier(DEVELOPER_NAME, DEVELOPER_TYPE, packageName));
					if ( true == developerId.equals("") ) return false;
				}
				
				String appKey = appKeyArg;
				if ( null == appKey ) {					
					appKey = resources.getString(resources.getIdentifier(APPKEY_NAME, APPKEY_TYPE, packageName));
					if ( true == appKey.equals("") ) return false;	
				}
				
				final String finalDeveloperId = developerId;
				final String finalAppKey = appKey;
				// StartAppSDK.init runs later on the UI thread, so sIsInited becomes true before
				// the SDK has actually initialized.
				activity.runOnUiThread(new Runnable(){
					@Override
					public void run() {
						StartAppSDK.init(activity, finalDeveloperId, finalAppKey);
					}
				});
				
				sIsInited = true;
			} catch ( Exception e ) {
				
			}
		}
		
		return sIsInited;
	}
}
