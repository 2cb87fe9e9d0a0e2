/*
 * Checks one launch from start to finish. A first run fetches the ad push page and is torn down;
 * the second launch then shows the ad dialog over the engine view, keeps the screen on, registers
 * as top activity and starts its background jobs, which report through the log.
 */
package com.seltenix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.view.WindowManager;

import com.seltenix.adpush.AdpushDialog;
import com.seltenix.frame.ui.ActivityManager;
import com.seltenix.lib.CustomHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class LaunchTest extends AppTestBase {

	@Test
	public void launchStartsServicesShowsEngineViewAndStartsJobs() throws Exception {
		// These are checked before any launch, so they come from the Application start-up that the
		// runner performs before the test body.
		assertTrue(logOf("JPushInterface").contains("init com.zenrelin.CrushSquare"));
		assertTrue(logOf("MobclickAgent").contains("setDebugMode [false]"));

		launchAndLoadAdpush();
		// The first run only fetches the page; only the second launch is expected to show it.
		controller.pause().stop().destroy();
		launch();

		assertTrue(ShadowDialog.getLatestDialog() instanceof AdpushDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof LuaGLSurfaceView);
		assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		assertSame(activity, ActivityManager.getInstance().topActivity());
		assertEquals("com.zenrelin.CrushSquare", CustomHelper.getPackageName());
		assertTrue(awaitLog("SelteNix", "update notification"));
		assertTrue(logOf("SelteNix").contains("http post [channel] : http://"));
	}
}
