/*
 * Stand-in for the ad network's interstitial (an ad service, not rebuilt): every load fills and
 * reports loaded, and showing reports opened, then closed, all on the main looper.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
	private static final String TAG = "InterstitialAd";
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AdListener listener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		Log.i(TAG, "setAdUnitId " + adUnitId);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		Log.i(TAG, "loadAd");
		handler.post(new Runnable() {
			public void run() {
				listener.onAdLoaded();
			}
		});
	}

	public void show() {
		Log.i(TAG, "show");
		// Opened, then closed at once, without waiting for the user.
		handler.post(new Runnable() {
			public void run() {
				listener.onAdOpened();
				listener.onAdClosed();
			}
		});
	}
}
