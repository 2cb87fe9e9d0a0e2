/*
 * Covers push messages from the broadcast to the activity and to LocalNotificationService. An
 * opened notification starts the activity, whose dialog sends the user to a url. A custom message
 * sets an RTC_WAKEUP alarm whose intent starts the service, which then posts the notification. The
 * service's schedule and unschedule statics and its once-per-id rule for type 1 are checked too.
 */
package com.seltenix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

public class NotificationTest extends AppTestBase {
	private final Application app = RuntimeEnvironment.getApplication();
	private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
	private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	/**
	 * Title and message are made from the id, so "42" gives "Title 42" and "Message 42". Idling
	 * lets the receivers run before the test reads alarms or started activities.
	 */
	private Intent push(String action, String id, String extra) {
		Intent intent = new Intent(action).putExtra(JPushInterface.EXTRA_MSG_ID, id).putExtra(JPushInterface.EXTRA_EXTRA, extra)
				.putExtra(JPushInterface.EXTRA_TITLE, "Title " + id).putExtra(JPushInterface.EXTRA_MESSAGE, "Message " + id);
		app.sendBroadcast(intent);
		idleMain();
		return intent;
	}

	private Intent openedIntent(String id, String url) {
		Intent intent = new Intent(app, SelteNixActivity.class).putExtra("id", id).putExtra("url", url);
		return intent.putExtra("title", "Gift").putExtra("message", "Open it");
	}

	/**
	 * Runs the service directly, then polls for up to about 1 s for a notification under that id.
	 * It returns null if none appears.
	 */
	private Notification start(Intent intent, int id) throws InterruptedException {
		LocalNotificationService service = Robolectric.buildService(LocalNotificationService.class).create().get();
		service.onStartCommand(intent, 0, 1);
		for (int i = 0; i < 50 && shadowOf(notifications).getNotification(id) == null; i++) {
			Thread.sleep(20);
		}
		return shadowOf(notifications).getNotification(id);
	}

	@Test
	public void openedPushStartsActivityWhoseDialogGoesToUrl() throws Exception {
		installBrowser();
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "m1",
				"{\"url\":\"www.example.com/gift\",\"title\":\"Gift\",\"message\":\"Open it\"}");
		// The push starts the activity through the application, so the start is read from the
		// application's shadow.
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(SelteNixActivity.class.getName(), started.getComponent().getClassName());

		launch(started);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Gift", shadowOf(dialog).getTitle().toString());
		assertEquals("Open it", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleMain();
		assertEquals("http://www.example.com/gift", shadowOf(activity).getNextStartedActivity().getDataString());
		assertFalse(dialog.isShowing());

		// A second launch with the same intent shows no new dialog: the latest alert dialog is
		// still the one already answered.
		finishActivity();
		launch(started);
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void urlWithSchemeIsOpenedAsGivenAndNoThankyouCloses() throws Exception {
		installBrowser();
		launch(openedIntent("m2", "https://secure.example.com/"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleMain();
		assertEquals("https://secure.example.com/", shadowOf(activity).getNextStartedActivity().getDataString());

		finishActivity();
		launch(openedIntent("m3", "https://secure.example.com/"));
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idleMain();
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void pushOpenedWhileTheActivityIsOnTopShowsItsDialog() {
		launch();
		// newIntent reaches the running activity, which shows the dialog at once without a
		// relaunch.
		controller.newIntent(openedIntent("m4", "example.com"));
		assertEquals("Gift", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void customMessageSetsAlarmForLocalNotificationReplacingSameId() {
		// Both messages use id 42, so the second alarm replaces the first. Its time, in seconds,
		// becomes 1900000100 * 1000 = 1900000100000 ms.
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, "42", "{\"time\":1900000000}");
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, "42", "{\"time\":1900000100}");

		List<ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
		assertEquals(1, scheduled.size());
		assertEquals(AlarmManager.RTC_WAKEUP, scheduled.get(0).getType());
		assertEquals(1900000100000L, scheduled.get(0).getTriggerAtMs());
		Intent intent = shadowOf(scheduled.get(0).operation).getSavedIntent();
		assertEquals(LocalNotificationService.class.getName(), intent.getComponent().getClassName());
		assertEquals(42, intent.getIntExtra("id", 0));
		assertEquals("Title 42", intent.getStringExtra("title"));
		assertEquals("Message 42", intent.getStringExtra("message"));
		assertEquals("{\"time\":1900000100}", intent.getStringExtra("extra"));
	}

	@Test
	public void serviceStartedByAlarmPostsNotificationThatOpensActivity() throws Exception {
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, "43", "{\"time\":1900000000,\"url\":\"example.com\",\"title\":\"T\",\"message\":\"M\"}");
		// Peeking leaves the alarm in place; its saved intent is what the alarm would deliver to
		// the service.
		Intent fired = shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent();

		Notification notification = start(fired, 43);
		assertNotNull(notification);
		assertEquals("Title 43", shadowOf(notification).getContentTitle().toString());
		assertEquals("Message 43", shadowOf(notification).getContentText().toString());
		assertEquals(app.getApplicationInfo().icon, notification.icon);
		assertEquals(Notification.DEFAULT_ALL, notification.defaults & Notification.DEFAULT_ALL);
		assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		// The notification's title comes from the push ("Title 43"), while the tap extras come
		// from the message's JSON ("T"). The last of the saved intents carries those extras.
		Intent[] tap = shadowOf(notification.contentIntent).getSavedIntents();
		Bundle extras = tap[tap.length - 1].getExtras();
		assertEquals("example.com", extras.getString("url"));
		assertEquals("T", extras.getString("title"));
		assertEquals("M", extras.getString("message"));
	}

	@Test
	public void typeOneIsPostedOncePerIdAndBadIdsOrNoIntentPostNothing() throws Exception {
		launch();
		Intent once = new Intent(app, LocalNotificationService.class).putExtra("type", 1).putExtra("id", 9)
				.putExtra("title", "Once").putExtra("message", "Only once");
		// Type 1 posts only once per id: after cancelAll, the same intent still posts nothing.
		assertNotNull(start(once, 9));
		notifications.cancelAll();
		assertNull(start(once, 9));

		// A missing id, a negative id and a null intent each post nothing.
		assertNull(start(new Intent(app, LocalNotificationService.class).putExtra("title", "No id"), 0));
		assertNull(start(new Intent(app, LocalNotificationService.class).putExtra("id", -3).putExtra("title", "Bad"), -3));
		assertNull(start(null, 0));
		assertEquals(0, shadowOf(notifications).size());
	}

	@Test
	public void scheduleSetsOneShotOrRepeatingAlarmAndUnscheduleCancels() throws Exception {
		launch();
		long before = System.currentTimeMillis();
		// Here 60000 is the delay in ms and the next value is the repeat interval, with 0 giving a
		// one-shot alarm. The trigger must lie between the clock before the call plus 60000 and
		// the clock after it plus 60000. The title is the app name.
		LocalNotificationService.schedule(7, "msg", 60000, 0, -1);
		ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertTrue(alarm.getTriggerAtMs() >= before + 60000 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 60000);
		assertEquals(0, alarm.getIntervalMs());
		Intent intent = shadowOf(alarm.operation).getSavedIntent();
		assertEquals("CrushSquare", intent.getStringExtra("title"));
		assertEquals("msg", intent.getStringExtra("message"));

		// Scheduling the same id again replaces the alarm instead of adding one, now repeating
		// every 5000 ms.
		LocalNotificationService.schedule(7, "msg", 60000, 5000, -1);
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
		assertEquals(5000, shadowOf(alarms).peekNextScheduledAlarm().getIntervalMs());
		assertNotNull(start(intent, 7));

		// Unscheduling removes both the alarm and the posted notification for id 7.
		LocalNotificationService.unschedule(7);
		assertNull(shadowOf(alarms).peekNextScheduledAlarm());
		assertNull(shadowOf(notifications).getNotification(7));
	}
}
