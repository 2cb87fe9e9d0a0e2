/*
 * Shows a banner ad inside a full-screen overlay layout that is added on top of an Activity's
 * content, and keeps the banner reloading. Every public method posts its work to a Handler on the
 * context's main looper. Because the constructor posts the view setup first and the queue runs
 * posts in order, later posts find the view already created. The class is its own AdListener: a
 * successful load schedules another load a minute later, and a failed one retries after five
 * seconds. So once load has been called, loading repeats until destroy clears the handler.
 */
package com.google.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.seltenix.ads.IBannerAd;

public class BannerAd extends AdListener implements IBannerAd {
	/**
	 * Delay in milliseconds before reloading after a successful load; 60 * 1000 is one minute.
	 */
	private final static int REFRESH_INTERVAL = 60 * 1000;
	/**
	 * Retry delay in milliseconds after a failed load, 5 * 1000 or five seconds.
	 */
	private final static int RELOAD_INTERVAL = 5 * 1000;
	private static boolean OUTPUT_DEBUG = false;
	
	private RelativeLayout mLayout;
	private AdView mAdView;
	private AdRequest mAdRequest =  new AdRequest.Builder().addTestDevice("0F3F4C4C37880E664420D445516C2739").build();
	private Handler mHandler;
	
	public BannerAd(final Context context, final String appkey) {
		// The overlay is attached with Activity.addContentView, so any other kind of context fails
		// here before anything is posted.
		if (false == (context instanceof Activity)) {
			throw new RuntimeException("context is not instanceof Activity");
		}
		mHandler = new Handler(context.getMainLooper());
		mHandler.post(new Runnable() {
			public void run() {
				showDebugInfo("ad start init");
				mAdView = new AdView(context);
				mAdView.setAdUnitId(appkey);
				mAdView.setAdSize(AdSize.BANNER);
				// The banner starts hidden and becomes visible only through show, whether or not
				// an ad has loaded.
				mAdView.setVisibility(View.GONE);
				mAdView.setAdListener(BannerAd.this);
				
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				
				mLayout = new RelativeLayout(context);
				mLayout.addView(mAdView, params);
				
				ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				((Activity)context).addContentView(mLayout, layoutParams);
			}
		});
	}
	
	/**
	 * Each successful load queues one later load, so the refresh cycle continues only as long as
	 * loads keep succeeding or failing.
	 */
	public void onAdLoaded() {
		showDebugInfo("ad is loaded");
		mHandler.postDelayed(new Runnable() {
			public void run() {
				showDebugInfo("ad will refresh");
				BannerAd.this.load();
			}
		}, REFRESH_INTERVAL);
	}
	
	public void onAdFailedToLoad(int error) {
		showDebugInfo("ad failed to load because " + AdManager.getErrorMessage(error));
		mHandler.postDelayed(new Runnable() {
			public void run() {
				showDebugInfo("ad will reload");
				BannerAd.this.load();
			}
		}, RELOAD_INTERVAL);
	}
	
	public void load() {
		mHandler.post(new Runnable() {
			public void run() {
				showDebugInfo("ad start load");
				mAdView.loadAd(mAdRequest);
			}
		});
	}
	
	public void show() {
		mHandler.post(new Runnable() {
			public void run() {
				showDebugInfo("ad start show");
				mAdView.setVisibility(View.VISIBLE);
			}
		});
	}
	
	public void hide() {
		mHandler.post(new Runnable() {
			public void run() {
				showDebugInfo("ad start hide");
				mAdView.setVisibility(View.GONE);
			}
		});
	}
	
	public void resume() {
		mHandler.post(new Runnable() {
			public void run() {
				showDebugInfo("ad start resume");
				mAdView.resume();
			}
		});
	}
	
	public void pause() {
		mHandler.post(new Runnable() {
			public void run() {
				showDebugInfo("ad start pause");
				mAdView.pause();
			}
		});
	}
	
	public void destroy() {
		mHandler.post(new Runnable() {
			public void run() {
				showDebugInfo("ad start destroy");
				mAdView.destroy();
				// Drops any pending refresh or retry load and other queued posts before the layout
				// is detached.
				mHandler.removeCallbacksAndMessages(null);
				((ViewGroup) mLayout.getParent()).removeView(mLayout);
			}
		});
	}
	
	public void setPosition(final int x, final int y, final int align) {
		mHandler.post(new Runnable() {
			public void run() {
				showDebugInfo("ad start fix position to (" + x + "," + y + ") by rule : " + align);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				// align is a RelativeLayout rule constant added beside horizontal centering; for
				// example ALIGN_PARENT_TOP with x 0 and y 20 places the banner centered, 20 pixels
				// below the top.
				params.addRule(align);
				params.leftMargin = x;
				params.topMargin = y;
				// Removing and re-adding the same view is how the new layout params are applied
				// here.
				mLayout.removeView(mAdView);
				mLayout.addView(mAdView, params);
			}
		});
	}
	
	private void showDebugInfo(String msg) {
		// Logging stays off unless the static flag is changed; the tag is the runtime class name.
		if (true == OUTPUT_DEBUG) {
			Log.d(getClass().getName(), msg);
		}
	}
}
