/*
 * Polls Umeng online configuration every ten seconds while the app is in the foreground. When a
 * new positive notification id arrives with title, message and extra all non-null, it schedules a
 * one-shot alarm that starts LocalNotificationService with those values. Static hooks from the
 * host's lifecycle own a single publisher thread, which idles until onResume, idles again after
 * onPause, and exits after onDestroy. Configuration reads and the alarm use a context taken from
 * the top activity when the class loads.
 */
package com.seltenix.toolkit;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.seltenix.app.LocalNotificationService;
import com.seltenix.frame.ui.ActivityManager;
import com.seltenix.frame.utils.Log;
import com.umeng.analytics.MobclickAgent;
import com.umeng.lib.UMengConfig;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * Static lifecycle hooks drive one background publisher; onCreate builds it once, onResume and
 * onPause start and pause its passes, onDestroy ends its thread.
 */
public class NotificationHelper {

	/**
	 * Repeated calls keep the existing publisher, so only one polling thread exists until
	 * onDestroy.
	 */
	public static void onCreate() {
		if ( null == sNotificationPublisher ) {
			sNotificationPublisher = new NotificationPublisher();
		}
	}
	
	/**
	 * Clearing the field lets a later onCreate build a fresh thread, because a finished Thread
	 * cannot be started again.
	 */
	public static void onDestroy() {
		if ( null != sNotificationPublisher ) {
			sNotificationPublisher.quit();
			sNotificationPublisher = null;
		}
	}
	
	public static void onResume() {
		if ( null !=sNotificationPublisher ) {
			sNotificationPublisher.startThread();
		}
	}
	
	public static void onPause() {
		if ( null !=sNotificationPublisher ) {
			sNotificationPublisher.stopThread();
		}
	}
	
	/**
	 * Wait between polling passes in milliseconds: 10 * 1000 = 10 s.
	 */
	private static final int UPDATE_TIME = 10 * 1000;
	private static NotificationPublisher sNotificationPublisher = null;
	/**
	 * Captured once when the class first loads, so every later read uses that same activity.
	 */
	private static Context sContext = ActivityManager.getInstance().topActivity();

	private static class NotificationPublisher extends Thread {
		
		NotificationPublisher() {
			// The thread starts in the constructor and waits until startThread() sets mRunning.
			super.start();
		}

		private boolean mRunning = false;
		private boolean mAlive = true;
		
		public synchronized void startThread() {
			mRunning  = true;
			notify();
		}
		
		public synchronized void quit() {
			mAlive = false;
			notify();
		}
		
		public synchronized void stopThread() {
			mRunning = false;
			notify();
		}
		
		@Override
		public void run() {
			// While mRunning, each pass refreshes online config, checks for a notification, then
			// waits ten seconds; while it is cleared the thread waits for startThread() or quit().
			while ( mAlive ) {
				synchronized ( this ) {
					try {
						while ( mAlive && !mRunning ) this.wait();
					} catch ( InterruptedException e ) {
						
					}
				}
				// quit() may arrive while the thread is waiting; checking here avoids one last
				// poll after destruction.
				if ( !mAlive ) break;
				
				MobclickAgent.updateOnlineConfig(sContext);
				updateNotification();
				synchronized ( this ) {
					try {
						// A timed wait is used instead of a sleep, so stopThread() or quit() wakes
						// the thread at once.
						if ( mAlive ) this.wait(UPDATE_TIME);
					} catch ( InterruptedException e ) {
						
					}
				}
			}
		}
		
		private void updateNotification() {
			Log.d("update notification");
			
			int id = UMengConfig.getInteger(sContext, "notification_id");
			String title = UMengConfig.getString(sContext, "notification_title");
			String message = UMengConfig.getString(sContext, "notification_message");
			String extra = UMengConfig.getString(sContext, "notification_extra");
			
			Log.d("id : " + id);
			Log.d("title : " + title);
			Log.d("message : " + message);
			Log.d("extra : " + extra);
			
			// An id equal to the cached value is treated as already scheduled, and zero or
			// negative ids are ignored.
			int cachedId = Cocos2dxHelper.getIntegerForKey("notification_id", 0);
			if ( id != cachedId && id > 0 && null != title && null != message && null != extra ) {
				
				Bundle bundle = new Bundle();
				bundle.putInt("type", LocalNotificationService.NOTIFICATION_ONE);
				bundle.putInt("id", id); // 通知id
				bundle.putString("title", title); // 通知标题
				bundle.putString("message", message); // 通知消息
				bundle.putString("extra", extra); // 额外信息
				Intent intent = new Intent().putExtras(bundle).setClass(sContext, LocalNotificationService.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP); 
				
				// The id is the request code, so each notification id maps to its own
				// PendingIntent, and FLAG_UPDATE_CURRENT refreshes its extras.
				PendingIntent pendingIntent =  PendingIntent.getService(sContext, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				AlarmManager alarmManager = (AlarmManager) sContext.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
				alarmManager.cancel(pendingIntent); // 取消之前的定时
				
				Log.d("GregorianCalendar...");
				GregorianCalendar calendar = new GregorianCalendar();
				int year = calendar.get(Calendar.YEAR);
				int month = calendar.get(Calendar.MONTH);
				int day = calendar.get(Calendar.DAY_OF_MONTH);
				
				// Rebuilding the calendar from year, month and day gives local midnight of today.
				GregorianCalendar today = new GregorianCalendar(year, month, day);
				long millis = today.getTimeInMillis(); // 0点0分0秒
				
				Log.d("year : " + year);
				Log.d("month : " + month);
				Log.d("day : " + day);
				Log.d("millis : " + millis);
				
				long trigger = millis + 1000 * 60 * 60 * 21; // 当天21点
				
				long current = System.currentTimeMillis();
				
				// Example: at 15:00 today's 21:00 still lies ahead, so the alarm moves to midnight
				// plus 36 h, which is noon tomorrow; after 21:00, trigger keeps today's 21:00.
				if ( trigger >= current ) { // 未到21点则设为第二天12点
					trigger = millis + 1000 * 60 * 60 * 36;
				}
				
				Log.d("current : " + current);
				Log.d("trigger : " + trigger);
				
				alarmManager.cancel(pendingIntent);
				alarmManager.set(AlarmManager.RTC_WAKEUP, trigger, pendingIntent);
			}
		}
	}
}
