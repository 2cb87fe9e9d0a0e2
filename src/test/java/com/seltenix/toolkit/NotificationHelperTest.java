/*
 * Checks the daily local notification that the helper schedules when the app resumes, built from
 * the online values for id, title, message and extra. It checks the alarm's intent, the trigger
 * time chosen from the local hour, and that an id already stored or an empty title schedules
 * nothing. The default time zone is changed to set the local hour and is restored after each test.
 */
package com.seltenix.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.seltenix.app.AppTestBase;
import com.seltenix.app.LocalNotificationService;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class NotificationHelperTest extends AppTestBase {
	private final TimeZone zone = TimeZone.getDefault();

	/**
	 * The helper keeps the context it first saw; in this process that is this test's application.
	 */
	@Before
	public void useThisTestsContext() throws Exception {
		setField(NotificationHelper.class, null, "sContext", RuntimeEnvironment.getApplication());
		// Online values are written before launch, so the resumed publisher reads them.
		onlineConfig("notification_id", "5");
		onlineConfig("notification_title", "Daily gift");
		onlineConfig("notification_message", "Come back");
		onlineConfig("notification_extra", "{\"url\":\"example.com\"}");
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	private static AlarmManager alarms() {
		return (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
	}

	/**
	 * Scheduling happens off the test thread, so this polls for up to about 2 s.
	 * getNextScheduledAlarm then takes the alarm off the shadow's list.
	 */
	private static ScheduledAlarm awaitAlarm() throws InterruptedException {
		for (int i = 0; i < 100 && shadowOf(alarms()).peekNextScheduledAlarm() == null; i++) {
			Thread.sleep(20);
		}
		return shadowOf(alarms()).getNextScheduledAlarm();
	}

	/**
	 * Sets the local time zone so that now is the given local hour of the day.
	 */
	private static void nowAtLocalHour(double hour) {
		double utcHour = (System.currentTimeMillis() % 86400000L) / 3600000.0;
		double offset = hour - utcHour;
		// For example, at 03:00 UTC, asking for 22.5 gives an offset of 19.5. That is over 14, so
		// it becomes -4.5 and local time is 22:30 of the previous day.
		offset = offset > 14 ? offset - 24 : offset < -12 ? offset + 24 : offset;
		TimeZone.setDefault(new java.util.SimpleTimeZone((int) Math.round(offset * 3600000), "test"));
	}

	@Test
	public void resumedPublisherSchedulesTheOnlineNotification() throws Exception {
		launch();

		ScheduledAlarm alarm = awaitAlarm();
		assertNotNull(alarm);
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		Intent intent = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(LocalNotificationService.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("type", 0));
		assertEquals(5, intent.getIntExtra("id", 0));
		assertEquals("Daily gift", intent.getStringExtra("title"));
		assertEquals("{\"url\":\"example.com\"}", intent.getStringExtra("extra"));
	}

	@Test
	public void triggerIsTodayAt21WhenPast21ElseNoonNextDay() throws Exception {
		// After 21:00 local time, the trigger is 21:00 of the same day.
		nowAtLocalHour(22.5);
		launch();
		GregorianCalendar expected = new GregorianCalendar();
		expected.set(Calendar.HOUR_OF_DAY, 21);
		expected.set(Calendar.MINUTE, 0);
		expected.set(Calendar.SECOND, 0);
		expected.set(Calendar.MILLISECOND, 0);
		assertEquals(expected.getTimeInMillis(), awaitAlarm().getTriggerAtMs());
		finishActivity();

		onlineConfig("notification_id", "6");
		// At 10:00, the trigger is noon of the next day.
		nowAtLocalHour(10);
		launch();
		expected = new GregorianCalendar();
		expected.set(Calendar.HOUR_OF_DAY, 12);
		expected.set(Calendar.MINUTE, 0);
		expected.set(Calendar.SECOND, 0);
		expected.set(Calendar.MILLISECOND, 0);
		expected.add(Calendar.DAY_OF_MONTH, 1);
		assertEquals(expected.getTimeInMillis(), awaitAlarm().getTriggerAtMs());
	}

	@Test
	public void cachedIdOrMissingTitleSchedulesNothing() throws Exception {
		launch();
		// Storing the online id 5 marks it as already scheduled. The first alarm is cancelled so
		// that only a new one would show.
		Cocos2dxHelper.setIntegerForKey("notification_id", 5);
		alarms().cancel(awaitAlarm().operation);
		finishActivity();
		launch();
		// With no alarm to wait for, a fixed 300 ms gives the publisher time to act before the
		// check.
		Thread.sleep(300);
		assertNull(shadowOf(alarms()).peekNextScheduledAlarm());

		onlineConfig("notification_id", "6");
		onlineConfig("notification_title", "");
		finishActivity();
		launch();
		Thread.sleep(300);
		assertNull(shadowOf(alarms()).peekNextScheduledAlarm());
	}
}
