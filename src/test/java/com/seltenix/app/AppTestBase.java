package com.seltenix.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.umeng.analytics.MobclickAgent;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/**
 * Launches the app as the host does and ends it after each test. The app's singletons outlive a
 * test here, as they outlive an activity in one process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected ActivityController<SelteNixActivity> controller;
	protected SelteNixActivity activity;

	protected SelteNixActivity launch() {
		return launch(new Intent(RuntimeEnvironment.getApplication(), SelteNixActivity.class));
	}

	protected SelteNixActivity launch(Intent intent) {
		controller = Robolectric.buildActivity(SelteNixActivity.class, intent).setup();
		activity = controller.get();
		return activity;
	}

	@After
	public void finishActivity() {
		if (controller != null && !activity.isDestroyed()) {
			controller.pause().stop().destroy();
		}
	}

	protected static void onlineConfig(String key, String value) {
		RuntimeEnvironment.getApplication().getSharedPreferences(MobclickAgent.ONLINE_CONFIG, Context.MODE_PRIVATE)
				.edit().putString(key, value).commit();
	}

	protected static void idleMain() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Lines logged under the tag so far.
	 */
	protected static String logOf(String tag) {
		StringBuilder text = new StringBuilder();
		List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag(tag);
		for (ShadowLog.LogItem item : items) {
			text.append(item.msg).append('\n');
		}
		return text.toString();
	}

	/**
	 * Waits up to 5 s, idling the main looper, until the tag's log holds the text.
	 */
	protected static boolean awaitLog(String tag, String text) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			idleMain();
			if (logOf(tag).contains(text)) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}
}
