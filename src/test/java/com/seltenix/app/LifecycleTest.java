/*
 * Walks one activity through resume, pause, resume, stop, restart, low memory and destroy. At each
 * step it checks what the analytics and push services log, the state of the notification publisher
 * thread, and what is shown or cleared. The publisher must park while paused and run one more pass
 * on resume.
 */
package com.seltenix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.seltenix.adpush.AdpushDialog;
import com.seltenix.frame.ui.ActivityManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class LifecycleTest extends AppTestBase {

	/**
	 * Counts occurrences of text. With limit -1, trailing empty parts are kept, so "a x b x" split
	 * on "x" gives 3 parts and a count of 2.
	 */
	private static int count(String tag, String text) {
		return logOf(tag).split(java.util.regex.Pattern.quote(text), -1).length - 1;
	}

	/**
	 * Finds the publisher by class name among live threads, and returns null once none is alive,
	 * which is what the end of the test waits for.
	 */
	private static Thread publisher() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getClass().getName().endsWith("NotificationPublisher") && thread.isAlive()) {
				return thread;
			}
		}
		return null;
	}

	@Test
	public void lifecycleReachesServicesRechecksOnRestartAndCleansUp() throws Exception {
		launchAndLoadAdpush();
		assertTrue(logOf("MobclickAgent").contains("onResume [" + activity));
		assertTrue(logOf("JPushInterface").contains("onResume com.seltenix.app.SelteNixActivity"));
		assertTrue(awaitLog("SelteNix", "update notification"));

		controller.pause();
		assertTrue(logOf("MobclickAgent").contains("onPause [" + activity));
		assertTrue(logOf("JPushInterface").contains("onPause com.seltenix.app.SelteNixActivity"));
		// Pausing should park the publisher, so this polls for up to about 2 s until it reaches
		// WAITING.
		for (int i = 0; i < 100 && publisher().getState() != Thread.State.WAITING; i++) {
			Thread.sleep(20);
		}
		assertEquals(Thread.State.WAITING, publisher().getState());
		int passes = count("SelteNix", "update notification");
		controller.resume();
		for (int i = 0; i < 100 && count("SelteNix", "update notification") == passes; i++) {
			Thread.sleep(20);
		}
		assertEquals(passes + 1, count("SelteNix", "update notification"));

		// another activity of the app covers this one: the app stays in the foreground
		controller.pause().stop();
		assertTrue(logOf("SelteNix").contains("Application isBackground : false"));
		controller.restart();
		idleMain();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof AdpushDialog && dialog.isShowing());

		controller.get().onLowMemory();
		assertTrue(logOf("SelteNix").contains("gc, available memory"));

		controller.pause().stop().destroy();
		assertFalse(dialog.isShowing());
		assertNull(ActivityManager.getInstance().topActivity());
		assertTrue(logOf("MobclickAgent").contains("onKillProcess [" + activity));
		for (int i = 0; i < 50 && publisher() != null; i++) {
			Thread.sleep(20);
		}
		assertEquals(null, publisher());
	}
}
