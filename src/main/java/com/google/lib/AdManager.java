/*
 * Builds banner and interstitial ad objects for an Android context, and turns ad request error
 * codes into readable tags. Each factory overload without an appkey passes null down to the
 * fullest overload. That overload then reads the key from a string resource named admob_appkey in
 * the app's own package. When no key is found, the factories return null instead of an ad, so
 * callers must check the result.
 */
package com.google.lib;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;
import com.seltenix.ads.AdListener;
import com.seltenix.ads.IBannerAd;
import com.seltenix.ads.IInterstitialAd;

public final class AdManager {
	private final static String APPKEY_NAME = "admob_appkey";
	private final static String APPKEY_TYPE = "string";
	
	private AdManager() {
	}
	
	public static IBannerAd createBannerAd(Context context) {
		return AdManager.createBannerAd(context, null);
	}
	
	public static IBannerAd createBannerAd(Context context, String appkey) {
		IBannerAd bannerAd = null;
		// Only a null argument triggers the resource lookup; an empty string passed in is used as
		// is.
		if (null == appkey) {
			appkey = AdManager.getAppkey(context);
		}
		if (null != appkey) {
			bannerAd = new BannerAd(context, appkey);
		}
		return bannerAd;
	}
	
	public static IInterstitialAd createInterstitialAd(Context context) {
		return AdManager.createInterstitialAd(context, (AdListener)null);
	}
	
	public static IInterstitialAd createInterstitialAd(Context context, AdListener listener) {
		return AdManager.createInterstitialAd(context, null, listener);
	}
	
	public static IInterstitialAd createInterstitialAd(Context context, String appkey, AdListener listener) {
		IInterstitialAd interstitialAd = null;
		if (null == appkey) {
			appkey = AdManager.getAppkey(context);
		}
		if (null != appkey) {
			interstitialAd = new InterstitialAd(context, appkey, listener);
		}
		return interstitialAd;
	}
	
	/**
	 * Maps each of the four AdRequest error codes to its bracketed name; any other value, for
	 * example -1, gets the unknown tag.
	 */
	public static String getErrorMessage(int error) {
		String errorMessage = "[ERROR_CODE_UNKNOW]";
		switch (error) {
		case AdRequest.ERROR_CODE_INTERNAL_ERROR :
			errorMessage = "[ERROR_CODE_INTERNAL_ERROR]";
			break;
		case AdRequest.ERROR_CODE_INVALID_REQUEST :
			errorMessage = "[ERROR_CODE_INVALID_REQUEST]";
			break;
		case AdRequest.ERROR_CODE_NETWORK_ERROR :
			errorMessage = "[ERROR_CODE_NETWORK_ERROR]";
			break;
		case AdRequest.ERROR_CODE_NO_FILL :
			errorMessage = "[ERROR_CODE_NO_FILL]";
			break;
		default :
			break;
		}
		return errorMessage;
	}
	
	private static String getAppkey(Context context) {
		try {
			String packageName = context.getPackageName();
			Resources resources = context.getResources();
			// getIdentifier returns 0 when the resource is missing, and getString(0) then throws,
			// which the catch below turns into a null result.
			int resid = resources.getIdentifier(APPKEY_NAME, APPKEY_TYPE, packageName);
			String appkey = resources.getString(resid);
			// An empty resource value is treated like a missing one.
			if (!TextUtils.isEmpty(appkey)) {
				return appkey;
			}
		} catch (Exception e) {
		}
		return null;
	}
}
