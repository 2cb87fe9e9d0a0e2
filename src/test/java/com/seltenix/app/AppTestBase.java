package com.seltenix.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;

import com.seltenix.adpush.AdpushLoader;
import com.seltenix.stubs.AdpushServer;
import com.umeng.analytics.MobclickAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

/**
 * Launches the app as the host does and ends it after each test. The app's singletons outlive a
 * test here, as they outlive an activity in one process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected ActivityController<SelteNixActivity> controller;
	protected SelteNixActivity activity;
	protected AdpushServer server;
	/**
	 * Static, so it stays true across the tests of this process. Until a test has launched, the
	 * reset below does not call getInstance and so does not make the loader itself.
	 */
	private static boolean loaderMade = false;

	/**
	 * The ad push loader starts over, as in a new process: nothing loaded, and its folder on this
	 * test's external storage.
	 */
	@Before
	public void resetAdpushLoader() throws Exception {
		// targetDirectory is static, so it is set with a null target. It is pointed at this test's
		// storage before any launch reads it.
		String dir = Environment.getExternalStorageDirectory().getPath() + "/seltenix/";
		new File(dir).mkdirs();
		setField(AdpushLoader.class, null, "targetDirectory", dir);
		// Only an instance made by an earlier launch is reset.
		if (loaderMade) {
			AdpushLoader loader = AdpushLoader.getInstance();
			setField(AdpushLoader.class, loader, "pageid", null);
			setField(AdpushLoader.class, loader, "adpushUrl", null);
			setField(AdpushLoader.class, loader, "loadCompleted", true);
		}
	}

	protected static void setField(Class<?> type, Object target, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		// Opens private fields. A null target stands for a static field.
		field.setAccessible(true);
		field.set(target, value);
	}

	protected void startServer() throws Exception {
		// The port comes from the JVM's http proxy setting, so the app's proxied http requests
		// reach this server.
		server = new AdpushServer(Integer.getInteger("http.proxyPort"), new File("stubs/adpush"));
		server.start();
	}

	/**
	 * Waits until the loader's failed request has queued its retry on the main looper.
	 */
	protected static boolean awaitLoaderRetry() throws InterruptedException {
		// The log line marks the failed request. The poll below then waits up to 100 × 20 ms = 2 s
		// for a task on the main looper, where a zero next time means none is queued.
		if (!awaitLog("SelteNix", "[throwable] : ")) {
			return false;
		}
		for (int i = 0; i < 100 && shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero(); i++) {
			Thread.sleep(20);
		}
		return !shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero();
	}

	/**
	 * Launches with the server up and waits until the ad push page is loaded.
	 */
	protected SelteNixActivity launchAndLoadAdpush() throws Exception {
		startServer();
		launch();
		// The result is not checked: if the page does not load within 5 s, the activity is still
		// returned.
		awaitLog("SelteNix", "result : ok");
		return activity;
	}

	/**
	 * A browser that can view http urls, as a device has.
	 */
	protected static void installBrowser() {
		ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
		org.robolectric.shadows.ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		// Adding the activity only if absent lets a test call this more than once.
		pm.addActivityIfNotPresent(browser);
		IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
		view.addCategory(Intent.CATEGORY_DEFAULT);
		view.addCategory(Intent.CATEGORY_BROWSABLE);
		view.addDataScheme("http");
		view.addDataScheme("https");
		IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
		main.addCategory(Intent.CATEGORY_LAUNCHER);
		// addIntentFilterForActivity throws a checked exception for an unknown activity, so it is
		// wrapped.
		try {
			pm.addIntentFilterForActivity(browser, view);
			pm.addIntentFilterForActivity(browser, main);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	protected SelteNixActivity launch() {
		return launch(new Intent(RuntimeEnvironment.getApplication(), SelteNixActivity.class));
	}

	protected SelteNixActivity launch(Intent intent) {
		// Set before building, so the next test's @Before resets the singleton this launch
		// creates.
		loaderMade = true;
		controller = Robolectric.buildActivity(SelteNixActivity.class, intent).setup();
		activity = controller.get();
		return activity;
	}

	@After
	public void finishActivity() {
		// Tests may call this themselves before relaunching. A destroyed activity is then left
		// alone.
		if (controller != null && !activity.isDestroyed()) {
			controller.pause().stop().destroy();
		}
		if (server != null) {
			server.stop();
		}
	}

	protected static void onlineConfig(String key, String value) {
		// commit writes synchronously, so the value is in place before the next launch reads it.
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
		// Holds every line since the test began, so a contains check also matches earlier lines.
		for (ShadowLog.LogItem item : items) {
			text.append(item.msg).append('\n');
		}
		return text.toString();
	}

	/**
	 * Waits up to 5 s, idling the main looper, until the tag's log holds the text.
	 */
	protected static boolean awaitLog(String tag, String text) throws InterruptedException {
		// 100 passes × 50 ms is about 5 s. Each pass idles the looper so that posted work, and the
		// log lines it writes, can run.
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
