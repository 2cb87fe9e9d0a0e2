package com.seltenix.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.seltenix.stubs.AdpushServer;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;

/**
 * Starts the app as Android does: the host makes the manifest's Application, then its launcher
 * activity through onResume, with the ad push server stand-in up; the app then runs for
 * launch.seconds (15) while its log goes to the console. Each -Donline.KEY=VALUE sets an online
 * parameter first. Not a test: see the README.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void run() throws Exception {
		// The server is started before the preferences and the activity, so the app's first
		// request finds it.
		AdpushServer server = new AdpushServer(Integer.getInteger("http.proxyPort"), new File("stubs/adpush"));
		server.start();
		SharedPreferences.Editor online = RuntimeEnvironment.getApplication()
				.getSharedPreferences(MobclickAgent.ONLINE_CONFIG, Context.MODE_PRIVATE).edit();
		// For example, -Donline.notification_id=5 stores key notification_id with value "5". The
		// values are committed before the build so the launch reads them.
		for (String name : System.getProperties().stringPropertyNames()) {
			if (name.startsWith("online.")) {
				online.putString(name.substring("online.".length()), System.getProperty(name));
			}
		}
		online.commit();
		try {
			ActivityController<SelteNixActivity> controller = Robolectric.buildActivity(SelteNixActivity.class).setup();
			// The default of 15 gives 15000 ms of wall time.
			long end = System.currentTimeMillis() + Long.getLong("launch.seconds", 15) * 1000;
			while (System.currentTimeMillis() < end) {
				// idleFor moves the paused main looper 100 ms and runs what is due. The sleep
				// gives other threads real time, so looper time roughly follows wall time.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(100);
			}
			controller.pause().stop().destroy();
		} finally {
			server.stop();
		}
	}
}
