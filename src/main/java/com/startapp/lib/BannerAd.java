/*
 * Adds a StartApp banner inside a full-screen RelativeLayout overlay on the activity, starting
 * hidden at top center. Every view change is posted to a main-looper Handler, so callers may use
 * it from any thread, and the posts run in order after the constructor's setup.
 */
package com.startapp.lib;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.seltenix.ads.IBannerAd;
import com.startapp.android.publish.banner.Banner;

public class BannerAd implements IBannerAd {
	
	private static final String TAG = BannerAd.class.getName();
	/**
	 * Bound to the main looper; because posts run in order, show, hide and setPosition always see
	 * the views built by the constructor's post.
	 */
	private Handler mHandler = null;
	private RelativeLayout mLayout = null;
	private Banner mAdView = null;
	
	public BannerAd(Activity activity) {
		mHandler = new Handler(activity.getMainLooper());
		mHandler.post(new Runnable(){
			@Override
			public void run() {
				Log.d(TAG, "ad start init");
				mAdView = new Banner(activity);
				mAdView.setVisibility(View.GONE);
				
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				mLayout = new RelativeLayout(activity);
				mLayout.addView(mAdView, params);
				// The overlay fills the content area, and layout rules place the banner inside it.
				activity.addContentView(mLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
			}
		});
	}

	@Override
	public void load() {
		
	}

	@Override
	public void show() {
		mHandler.post(new Runnable(){
			@Override
			public void run() {
				Log.d(TAG, "ad start show");
				mAdView.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	public void hide() {
		mHandler.post(new Runnable(){
			@Override
			public void run() {
				Log.d(TAG, "ad start hide");
				mAdView.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void resume() {
		
	}

	@Override
	public void pause() {
		
	}

	@Override
	public void destroy() {
		
	}

	/**
	 * x and y become left and top margins; rule is a RelativeLayout verb added alongside
	 * CENTER_HORIZONTAL.
	 */
	@Override
	public void setPosition(final int x, final int y, final int rule) {
		mHandler.post(new Runnable(){
			@Override
			public void run() {
				Log.d(TAG, "ad start fix position to (" +
						x + "," +
						y + ") by rule : " +
						rule);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				params.addRule(rule);
				params.leftMargin  = x;
				params.topMargin = y;
				// Re-adding the banner with new params replaces its layout, and the old rules are
				// discarded with the removed view.
				mLayout.removeAllViews();
				mLayout.addView(mAdView, params);
			}
		});
	}
}
