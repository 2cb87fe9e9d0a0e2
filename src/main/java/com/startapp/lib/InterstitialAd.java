/*
 * Wraps a StartApp interstitial behind IInterstitialAd. The constructor prepares event and display
 * listeners that forward to the optional AdListener, then creates the StartAppAd on the main
 * thread. load, display, resume and pause are posted to the same main-looper Handler, so they run
 * after the StartAppAd exists and in call order. isReady reports whether a load has succeeded
 * since the last load started.
 */
package com.startapp.lib;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.seltenix.ads.AdListener;
import com.seltenix.ads.IInterstitialAd;
import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdDisplayListener;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;

public class InterstitialAd implements IInterstitialAd {
	/**
	 * Debug logging from _debug stays off unless this flag is true.
	 */
	private static boolean OUTPUT_DEBUG = false;
	
	private Handler mHandler = null;
	private StartAppAd mStartAppAd = null;
	/**
	 * Cleared when a load starts and set by onReceiveAd; a failed load leaves it false.
	 */
	private boolean mIsReady = false;
	private AdDisplayListener mAdDisplayListener = null;
	private AdEventListener mAdEventListener = null;
	
	/**
	 * Listener callbacks are forwarded to listener when it is not null; a click is reported
	 * as leaving the application.
	 */
	public InterstitialAd(final Activity activity, final AdListener listener) {
		mAdDisplayListener = new AdDisplayListener(){
			@Override
			public void adDisplayed(Ad ad) {
				_debug("ad is opened");
				if ( null != listener ) listener.onAdOpened(InterstitialAd.this);
			}

			@Override
			public void adHidden(Ad ad) {
				_debug("ad is closed");
				if ( null != listener ) listener.onAdClosed(InterstitialAd.this);
			}

			@Override
			public void adClicked(Ad ad) {
				_debug("ad is clicked");
				if ( null != listener ) listener.onAdLeftApplication(InterstitialAd.this);
			}
		};
		
		mAdEventListener = new AdEventListener() {
			@Override
			public void onFailedToReceiveAd(Ad ad) {
				_debug("ad failed to load because " + ad.getErrorMessage());
				if ( null != listener ) listener.onAdFailedToLoad(InterstitialAd.this);
			}
			
			@Override
			public void onReceiveAd(Ad ad) {
				mIsReady = true;
				_debug("ad is loaded");
				if ( null != listener ) listener.onAdLoaded(InterstitialAd.this);
			}
		};
		
		mHandler = new Handler(activity.getMainLooper());
		mHandler.post(new Runnable(){

			@Override
			public void run() {
				_debug("ad start init");
				mStartAppAd = new StartAppAd(activity);
			}
		});
	}
	
	@Override
	public void load() {
		mHandler.post(new Runnable(){
			@Override
			public void run() {
				mIsReady = false;
				_debug("ad start load");
				mStartAppAd.loadAd(mAdEventListener);
			}
		});
	}
	
	@Override
	public void load(int delayMillis) {
		_debug("ad will load in " + delayMillis + " seconds");
		mHandler.postDelayed(new Runnable(){
			@Override
			public void run() {
				mIsReady = false;
				_debug("ad start load");
				mStartAppAd.loadAd(mAdEventListener);
			}
		}, delayMillis);
	}

	@Override
	public void display() {
		// Showing does not check mIsReady; callers can test isReady() first.
		mHandler.post(new Runnable(){
			@Override
			public void run() {
				_debug("ad start show");
				mStartAppAd.showAd(mAdDisplayListener);
			}
		});
	}
	
	/**
	 * Forwards the activity's resume to the StartApp ad on the main thread.
	 */
	@Override
	public void resume() {
		mHandler.post(new Runnable(){
			@Override
			public void run() {
				mStartAppAd.onResume();
			}
		});
	}

	@Override
	public void pause() {
		mHandler.post(new Runnable(){
			@Override
			public void run() {
				mStartAppAd.onPause();
			}
		});
	}

	/**
	 * Only a successful onReceiveAd makes this true, and displaying the ad does not reset it.
	 */
	@Override
	public boolean isReady() {
		return mIsReady;
	}
	
	private void _debug(String string) {
		if ( true == OUTPUT_DEBUG ) {
			Log.d(InterstitialAd.class.getName(), string);
		}
	}

}
