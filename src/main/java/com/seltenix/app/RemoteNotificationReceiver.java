/*
 * Turns push messages into app actions. Opening a push notification relaunches SelteNixActivity
 * with id, url, title and message extras. A custom message becomes a wakeup alarm that later
 * starts LocalNotificationService. processExtraData, called by the activity, reads those extras
 * back and shows a link dialog once per id.
 */
package com.seltenix.app;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.BroadcastReceiver;
import cn.jpush.android.api.JPushInterface;

import com.seltenix.frame.utils.JsonUtils;
import com.seltenix.lib.Dialog;
import com.seltenix.lib.WebView;

import java.util.ArrayList;
import java.util.List;

public class RemoteNotificationReceiver extends BroadcastReceiver {
	/**
	 * Holds the ids processExtraData has already handled; it is static, so it lasts for the
	 * process, and nothing shown removes entries.
	 */
	private static List<String> mMsgArray = new ArrayList<String>();
	
	@Override
	protected void onNotificationOpened(Context context, Bundle bundle) {
		super.onNotificationOpened(context, bundle);
		
		String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
		String id = bundle.getString(JPushInterface.EXTRA_MSG_ID);
		
		Bundle b = new Bundle();
		JsonUtils json = new JsonUtils(extra);
		b.putString("id", id);
		b.putString("url", json.getString("url"));
		b.putString("title", json.getString("title"));
		b.putString("message", json.getString("message"));
		
		Intent i = new Intent();
		i.putExtras(b);
		i.setClass(context, SelteNixActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}
	
	@Override
    protected void onCustomMessage(Context context, Bundle bundle) {
		// The message id must parse as a decimal int, because it serves as both the PendingIntent
		// request code and the notification id.
		int id = Integer.valueOf(bundle.getString(JPushInterface.EXTRA_MSG_ID));
		String title = bundle.getString(JPushInterface.EXTRA_TITLE);
		String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
		String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
		
		JsonUtils json = new JsonUtils(extra);
		long time = json.getLong("time");
		
		Bundle data = new Bundle();
		data.putInt("id", id);
		data.putString("title", title);
		data.putString("message", message);
		data.putString("extra", extra);
		
		Intent intent = new Intent().putExtras(data).setClass(context, LocalNotificationService.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getService(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
 
        AlarmManager am = (AlarmManager)context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        am.cancel(pendingIntent);
        // The JSON time is read as seconds since the epoch, so a time of 1000 becomes an alarm at
        // 1000000 ms.
        am.set(AlarmManager.RTC_WAKEUP, time * 1000, pendingIntent);
    }
	
	public static boolean processExtraData(final Activity activity) {
		Intent intent = activity.getIntent();
        String id = intent.getStringExtra("id");
        // A repeated id returns false before any dialog is shown, and this includes a repeated
        // null when no id extra is present.
        if (-1 != mMsgArray.indexOf(id)) {
        	return false;
        }
        
        mMsgArray.add(id);
        
        final String url = intent.getStringExtra("url");
        String title = intent.getStringExtra("title");
        String message = intent.getStringExtra("message");
        
        // The dialog needs all three values; if one is missing the id stays recorded but false is
        // returned, so the caller falls back to its ad prompt.
        if (url != null && title != null && message != null) {
        	Dialog dlg = new Dialog(activity);
			dlg.setCancelable(false);
			dlg.setTitle(title);
			dlg.setMessage(message);
			dlg.setNegativeButton("No, Thankyou", null);
			dlg.setPositiveButton("Go", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					if (url.startsWith("http://") || url.startsWith("https://")) {
						WebView.openNativeBrowser(activity, url);
	                } else {
	                	WebView.openNativeBrowser(activity, "http://" + url);
	                }
				}
			});
			dlg.show();
            return true;
        }
        return false;
	}
}
