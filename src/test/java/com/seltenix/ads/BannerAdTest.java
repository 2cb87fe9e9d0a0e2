/*
 * Tests the banner wrapper through the calls logged under the AdView tag. With no network enabled,
 * nothing is added to the content view. With both networks enabled through online config, each
 * network's view sits in its own added container. show, hide, setPosition, load, resume, pause and
 * destroy must reach those views. It also checks that the AdMob banner retries 5 s after a failed
 * load.
 */
package com.seltenix.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.seltenix.app.AppTestBase;
import com.startapp.android.publish.banner.Banner;

import org.junit.Test;

import java.time.Duration;

public class BannerAdTest extends AppTestBase {

	private static int count(String text) {
		// A limit of -1 keeps trailing empty strings, so a match at the very end of the log still
		// counts.
		return logOf("AdView").split(text, -1).length - 1;
	}

	@Test
	public void bannersOfEnabledNetworksShowHideMoveAndLoad() {
		launch();
		ViewGroup content = activity.findViewById(android.R.id.content);
		new BannerAd();
		idleMain();
		// Only the child already present; no banner container is added.
		assertEquals(1, content.getChildCount());

		onlineConfig("enable_admob_banner_ad", "true");
		onlineConfig("enable_starapp_banner_ad", "true");
		onlineConfig("admob_appkey", "admob-key");
		onlineConfig("startapp_developer_id", "developer");
		onlineConfig("startapp_app_id", "app");
		BannerAd banner = new BannerAd();
		idleMain();
		// Two more children, one per enabled network, each holding its banner view at index 0.
		assertEquals(3, content.getChildCount());
		View admob = ((ViewGroup) content.getChildAt(1)).getChildAt(0);
		View startapp = ((ViewGroup) content.getChildAt(2)).getChildAt(0);
		assertTrue(admob instanceof AdView && startapp instanceof Banner);
		// AdMob's view stays hidden until show, and startapp's starts aligned to the parent's top.
		assertEquals(View.GONE, admob.getVisibility());
		assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) startapp.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_TOP]);

		banner.show();
		idleMain();
		assertEquals(View.VISIBLE, admob.getVisibility());
		assertEquals(View.VISIBLE, startapp.getVisibility());
		banner.hide();
		// setPosition(left, top, rule) must set margins 10 and 20 and the ALIGN_PARENT_BOTTOM rule
		// on both views.
		banner.setPosition(10, 20, RelativeLayout.ALIGN_PARENT_BOTTOM);
		idleMain();
		assertEquals(View.GONE, startapp.getVisibility());
		for (View view : new View[] { admob, startapp }) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
			assertEquals(10, params.leftMargin);
			assertEquals(20, params.topMargin);
			assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		}

		banner.load();
		idleMain();
		assertEquals(1, count("loadAd"));
		// One more loadAd after 60 s of looper time shows the periodic reload.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals(2, count("loadAd"));
		banner.resume();
		banner.pause();
		banner.destroy();
		idleMain();
		// The three calls must appear in this order on consecutive log lines.
		assertTrue(logOf("AdView").contains("resume\npause\ndestroy\n"));
	}

	@Test
	public void failedAdmobLoadRetriesAfterFiveSeconds() {
		launch();
		com.google.lib.BannerAd banner = new com.google.lib.BannerAd(activity, "admob-key");
		idleMain();
		// Simulates a no-fill error from AdMob; the reload must not come at 4.9 s but must come at
		// 5 s.
		banner.onAdFailedToLoad(com.google.android.gms.ads.AdRequest.ERROR_CODE_NO_FILL);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
		assertEquals(0, count("loadAd"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(1, count("loadAd"));
	}
}
