/*
 * Stand-in for the second ad network's interstitial (an ad service, not rebuilt): every load fills
 * and reports received, and showing reports displayed, then hidden, all on the main looper.
 */
package com.startapp.android.publish;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class StartAppAd extends Ad {
	private static final String TAG = "StartAppAd";
	private final Handler handler = new Handler(Looper.getMainLooper());

	public StartAppAd(Context context) {
	}

	public void loadAd(final AdEventListener listener) {
		Log.i(TAG, "loadAd");
		handler.post(new Runnable() {
			public void run() {
				listener.onReceiveAd(StartAppAd.this);
			}
		});
	}

	public void showAd(final AdDisplayListener listener) {
		Log.i(TAG, "showAd");
		// Displayed, then hidden at once, without waiting for the user.
		handler.post(new Runnable() {
			public void run() {
				listener.adDisplayed(StartAppAd.this);
				listener.adHidden(StartAppAd.this);
			}
		});
	}

	public void onResume() {
		Log.i(TAG, "onResume");
	}

	public void onPause() {
		Log.i(TAG, "onPause");
	}
}
