/*
 * Coordinates two promotional dialogs, one shown on demand and one offered on exit, both filled
 * from the ad data AdpushLoader currently holds. The single agent comes from a lazily created
 * holder. The two dialog references are static, so only one of each is tracked at a time, and
 * onDestroy dismisses and forgets them. Each display path asks the loader to load again right
 * after taking the current data, so the next dialog can show a fresh item.
 */
package com.seltenix.adpush;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.seltenix.frame.ui.ActivityManager;
import com.seltenix.lib.R;

public class AdpushAgent {
	private static ExitappDialog exitappDialog = null;
	private static AdpushDialog adpushDialog = null;
	
	private AdpushAgent() {
	}
	
	public static AdpushAgent getInstance() {
		return Holder.instance;
	}
	
	/**
	 * The context is not used; this only starts the first load.
	 */
	public void onCreate(Context context) {
		AdpushLoader.getInstance().load();
	}
	
	public void onDestroy() {
		if (null != exitappDialog) {
			exitappDialog.dismiss();
			exitappDialog = null;
		}
		if (null != adpushDialog) {
			adpushDialog.dismiss();
			adpushDialog = null;
		}
	}
	
	public boolean displayAdpush() {
		boolean ret = false;
		// A new dialog is built only when none exists or the last one is no longer showing.
		if (null == adpushDialog || true != adpushDialog.isShowing()) {
			final AdpushData data = AdpushLoader.getInstance().getAdpushData();
			if (null != data) {
				final Activity activity = ActivityManager.getInstance().topActivity();
				final AdpushDialog.Builder builder = new AdpushDialog.Builder(activity);
				builder.setNegativeButton(R.string.adpush_dialog_button1);
				builder.setPositiveButton(R.string.adpush_dialog_button2);
				activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// a second call made before this ran finds the first dialog showing
						if (null != adpushDialog && adpushDialog.isShowing())
							return;
						adpushDialog = builder.create();
						Bitmap bitmap = data.getBitmap();
						String url = data.getUrl();
						if (null != bitmap && null != url) {
							adpushDialog.display(bitmap, url);
							adpushDialog.show();
						}
					}
				});
				AdpushLoader.getInstance().load();
				// true means the dialog was scheduled, not that it appeared; it stays hidden if
				// the bitmap or url is null.
				ret = true;
			}
		}
		return ret;
	}
	
	public void getExitDialog() {
		if (null == exitappDialog || true != exitappDialog.isShowing()) {
			Context context = ActivityManager.getInstance().topActivity();
			ExitappDialog.Builder builder = new ExitappDialog.Builder(context);
			builder.setTitle(R.string.exitapp_dialog_title);
			builder.setPositiveButton(R.string.exitapp_dialog_button1);
			builder.setNegativeButton(R.string.exitapp_dialog_button2);
			exitappDialog = builder.create();
			
			AdpushData data = AdpushLoader.getInstance().getAdpushData();
			if (null != data) {
				Bitmap bitmap = data.getBitmap();
				String url = data.getUrl();
				if (null != bitmap && null != url) {
					exitappDialog.display(bitmap, url);
					// Without both a bitmap and a url, the body stays hidden, but the dialog is
					// still shown below with its title and buttons.
					exitappDialog.showBody();
				}
			}
			AdpushLoader.getInstance().load();
			exitappDialog.show();
		}
	}
	
	/**
	 * The instance is created on the first getInstance call, and class initialization makes that
	 * happen once.
	 */
	private static class Holder {
		private final static AdpushAgent instance = new AdpushAgent();
	}
}
