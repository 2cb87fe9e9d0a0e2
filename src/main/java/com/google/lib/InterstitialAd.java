/*
 * Wraps a full-screen interstitial ad, forwards its lifecycle events to an optional listener, and
 * tracks whether a loaded ad is waiting. The constructor builds an inner listener and posts the
 * view setup to a main-looper Handler. The load methods and display are posted to the same queue,
 * so they run after setup. mIsReady becomes true in the loaded callback and false again whenever a
 * load actually starts, so it reflects only the latest request.
 */
package com.google.lib;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.seltenix.ads.AdListener;
import com.seltenix.ads.IInterstitialAd;

public class InterstitialAd implements IInterstitialAd {
	private static boolean OUTPUT_DEBUG = false;
	
	private volatile boolean mIsReady = false;
	private com.google.android.gms.ads.InterstitialAd mAdView;
	private AdRequest mAdRequest =  new AdRequest.Builder().addTestDevice("0F3F4C4C37880E664420D445516C2739").build();
	
	private Handler mHandler;
	
	public InterstitialAd(final Context context, final String appkey, final AdListener listener) {
		final com.google.android.gms.ads.AdListener adListener = new com.google.android.gms.ads.AdListener() {
			
			public void onAdLoaded() {
				mIsReady = true;
				showDebugInfo("ad is loaded");
				// Every callback checks for a null listener, so passing none only turns off
				// forwarding and leaves the logging.
				if (null != listener) {
					listener.onAdLoaded(InterstitialAd.this);
				}
			}
			
			// A failed load leaves mIsReady false, as it was set when that load began.
			public void onAdFailedToLoad(int error) {
				showDebugInfo("ad failed to load because " + AdManager.getErrorMessage(error));
				if (null != listener) {
					listener.onAdFailedToLoad(InterstitialAd.this);
				}
			}
			
			public void onAdOpened() {
				showDebugInfo("ad is opened");
				if (null != listener) {
					listener.onAdOpened(InterstitialAd.this);
				}
			}
			
			public void onAdClosed() {
				showDebugInfo("ad is closed");
				if (null != listener) {
					listener.onAdClosed(InterstitialAd.this);
				}
			}
			
			public void onAdLeftApplication() {
				showDebugInfo("ad is clicked");
				if (null != listener) {
					listener.onAdLeftApplication(InterstitialAd.this);
				}
			}
		};
		mHandler = new Handler(context.getMainLooper());
		mHandler.post(new Runnable() {
			public void run() {
				showDebugInfo("ad start init");
				mAdView = new com.google.android.gms.ads.InterstitialAd(context);
				mAdView.setAdUnitId(appkey);
				mAdView.setAdListener(adListener);
			}
		});
	}
	
	public void load() {
		mHandler.post(new Runnable() {
			public void run() {
				// The flag is reset inside the posted task rather than in load itself, so isReady
				// stays true until the queued load really runs.
				mIsReady = false;
				showDebugInfo("ad start load");
				mAdView.loadAd(mAdRequest);
			}
		});
	}
	
	/**
	 * millis goes straight to postDelayed, so the delay is in milliseconds; 3000 waits three
	 * seconds.
	 */
	public void load(int millis) {
		showDebugInfo("ad will load in " + millis + " seconds");
		mHandler.postDelayed(new Runnable() {
			public void run() {
				mIsReady = false;
				showDebugInfo("ad start load");
				mAdView.loadAd(mAdRequest);
			}
		}, millis);
	}
	
	public void display() {
		mHandler.post(new Runnable() {
			public void run() {
				showDebugInfo("ad start display");
				// Calls show whether or not an ad has loaded; isReady tells the caller which case
				// applies.
				mAdView.show();
			}
		});
	}
	
	/**
	 * Volatile, as it is written on the main thread and may be read from another.
	 */
	public boolean isReady() {
		return mIsReady;
	}
	
	public void resume() {
	}
	
	public void pause() {
	}
	
	private void showDebugInfo(String msg) {
		if (true == OUTPUT_DEBUG) {
			Log.d(getClass().getName(), msg);
		}
	}
}
