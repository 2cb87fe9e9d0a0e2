/*
 * Shows local notifications and arms or cancels the wakeup alarms that start this service later.
 * schedule puts an id, the app name, a message and a behavior into an intent and sets an alarm on
 * a PendingIntent keyed by that id. When the alarm fires, onStartCommand reads those extras and
 * posts a notification under the same id on a new thread. That notification opens SelteNixActivity
 * with the payload. unschedule clears both the alarm and the posted notification for one id.
 */
package com.seltenix.app;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.seltenix.frame.ui.ActivityManager;
import com.seltenix.frame.utils.JsonUtils;
import com.seltenix.frame.utils.Log;
import com.seltenix.lib.CustomHelper;

import org.cocos2dx.lib.Cocos2dxHelper;

public class LocalNotificationService extends Service {
	/**
	 * Only intents with this type go through the stored last-id check, which drops a repeat of the
	 * last id; intents without a type read 0 and skip the check.
	 */
	public static final int NOTIFICATION_ONE = 1;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		int ret = super.onStartCommand(intent, flags, startId);
		// A null intent carries nothing to show, so this start id is stopped at once.
		if (null == intent) {
			Log.w("intent is null");
			stopSelf(startId);
			return ret;
		}
		
		final int type = intent.getIntExtra("type", 0);
		final int id = intent.getIntExtra("id", 0);
		
		if (NOTIFICATION_ONE == type) {
    		SharedPreferences prefs = getApplicationContext().getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
    		// A stored 42 and an incoming 42 end this start here, while an incoming 43 is recorded
    		// and then shown.
    		int last_id = prefs.getInt("notification_id", 0);
    		Log.d("last_id : " + last_id);
    		if (last_id == id) {
    			stopSelf(startId);
    			return ret;
    		}
    		else {
    			// A failure while recording the id is swallowed, so the notification is still
    			// shown.
    			try {
    				Cocos2dxHelper.setIntegerForKey("notification_id", id);
    			}
    			catch(Exception e) {
    			}
    		}
    	}
		
		final String title = intent.getStringExtra("title");
		final String message = intent.getStringExtra("message");
		final String extra = intent.getStringExtra("extra");
		final int behavior = intent.getIntExtra("behavior", Notification.DEFAULT_ALL);
		final int icon = this.getApplicationInfo().icon;
		
		// These become the activity intent's extras, and they are filled only when extra JSON is
		// present; processExtraData needs url, title and message to show its dialog.
		Bundle bundle = new Bundle();
		if (extra != null) {
			JsonUtils json = new JsonUtils(extra);
			bundle.putInt("type", type);
			bundle.putString("id", String.valueOf(id));    			
			bundle.putString("url", json.getString("url"));
			bundle.putString("title", json.getString("title"));
			bundle.putString("message", json.getString("message"));
		}
		// Ids of zero or less are rejected, including the default when the extra is missing,
		// because the id keys the notification.
		if (id <= 0) {
			Log.e("id is lower than 0");
			stopSelf(startId);
			return ret;
		}
		
		Log.d("Local Push Service Start");
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				Log.d("Local Push Service Run    id : " + id);
				
				Context context = LocalNotificationService.this.getApplicationContext();
				
				Intent notifyIntent = new Intent(context, SelteNixActivity.class);
				notifyIntent.putExtras(bundle);
				
				TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
				stackBuilder.addParentStack(SelteNixActivity.class); 
				stackBuilder.addNextIntent(notifyIntent);
				
				// Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
				// PendingIntent, so its extras become those of the latest one posted.
				PendingIntent notifyPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
				
				NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
				mBuilder.setSmallIcon(icon);
				mBuilder.setContentTitle(title);
				mBuilder.setContentText(message);
				mBuilder.setContentIntent(notifyPendingIntent);
				// Behavior defaults to DEFAULT_ALL when absent.
				mBuilder.setDefaults(behavior);
				mBuilder.setAutoCancel(true);
				
				NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
				nm.notify(id, mBuilder.build());
				stopSelf(startId);
				
				Log.d("Local Push Service Over    id : " + id);
			}
		}).start();
		return ret;	
	}
	
	/**
	 * triggerAtMillis is an offset from now, not an absolute time: 60000 with intervalMillis 0
	 * gives one alarm a minute ahead, and intervalMillis 3600000 would then repeat it hourly.
	 */
	public static void schedule(int requestCode, String message, int triggerAtMillis, int intervalMillis, int behavior) {
    	Log.d("schedule requestCode : " + requestCode + " message : " + message);
    	Log.d("schedule triggerAtMillis : " + triggerAtMillis + " intervalMillis : " + intervalMillis);
    	
		Bundle bundle = new Bundle();
		bundle.putInt("id", requestCode);
		bundle.putString("title", CustomHelper.getAppName());
		bundle.putString("message", message);
		bundle.putInt("behavior", behavior);
		
    	Activity activity = ActivityManager.getInstance().topActivity();
    	
    	Intent intent = new Intent().putExtras(bundle).setClass(activity, LocalNotificationService.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // The request code keys the PendingIntent, so scheduling the same code again updates its
        // extras instead of adding a second alarm.
        PendingIntent pendingIntent = PendingIntent.getService(activity, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
 
        AlarmManager am = (AlarmManager)activity.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        am.cancel(pendingIntent);
 
        // if specifying an interval for the alarm, set a repeating alarm
        if (intervalMillis > 0)
            am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + triggerAtMillis, intervalMillis, pendingIntent);
        else // otherwise set a one-time alarm
            am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + triggerAtMillis, pendingIntent);
    }
 
    public static void unschedule(int requestCode) {
    	Log.d("unschedule requestCode : " + requestCode);
    	
    	Activity activity = ActivityManager.getInstance().topActivity();
    	
        // No extras are needed here because PendingIntent matching ignores them, so the same class
        // and request code find the one that schedule created.
        Intent alarmIntent = new Intent().setClass(activity, LocalNotificationService.class);
        
        PendingIntent pendingIntent = PendingIntent.getService(activity, requestCode, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        
        Context context = activity.getApplicationContext();
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pendingIntent);
        
        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(requestCode);
    }
}
