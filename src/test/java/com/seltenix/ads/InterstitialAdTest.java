/*
 * Tests the interstitial wrapper. A loaded AdMob ad shows once, its loaded, opened and closed
 * events reach the analytics log, and it reloads 5 s later; a second display within the interval
 * shows nothing. The interval comes from the InterstitialAdInterval online value, else the
 * interstitial_interval integer resource of the top activity, else 30 s. With no network ready,
 * display falls back to the ad push dialog once a page is cached, and only a dialog that was shown
 * restarts the interval.
 */
package com.seltenix.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Looper;

import com.seltenix.adpush.AdpushDialog;
import com.seltenix.app.AppTestBase;
import com.seltenix.frame.ui.ActivityManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

public class InterstitialAdTest extends AppTestBase {

	private static int count(String tag, String text) {
		// A limit of -1 keeps trailing empty strings, so a match at the end of the log counts.
		return logOf(tag).split(text, -1).length - 1;
	}

	private static int interval(InterstitialAd ad) throws Exception {
		// mDisplayInterval is private, so it is read by reflection.
		Field field = InterstitialAd.class.getDeclaredField("mDisplayInterval");
		field.setAccessible(true);
		return field.getInt(ad);
	}

	/**
	 * An activity of an app that has the integer resource interstitial_interval, 45 s.
	 */
	public static class IntervalActivity extends Activity {
		@Override
		public Resources getResources() {
			Resources app = super.getResources();
			// Reuses the real assets, metrics and configuration, so only the two overridden
			// lookups change.
			return new Resources(app.getAssets(), app.getDisplayMetrics(), app.getConfiguration()) {
				@Override
				public int getIdentifier(String name, String type, String pkg) {
					// Maps the name to an id that getInteger below answers with 45000; other names
					// resolve as usual.
					return "interstitial_interval".equals(name) ? 0x7f0b0001 : super.getIdentifier(name, type, pkg);
				}

				@Override
				public int getInteger(int id) {
					return id == 0x7f0b0001 ? 45000 : super.getInteger(id);
				}
			};
		}
	}

	@Test
	public void readyAdmobAdShowsReportsAndReloadsThenWaitsTheInterval() {
		onlineConfig("admob_appkey", "admob-key");
		launch();
		InterstitialAd ad = new InterstitialAd();
		ad.load();
		idleMain();
		// load alone must report onAdLoaded for the AdMob key set before launch.
		assertTrue(logOf("MobclickAgent").contains("onEvent [com_google_lib_InterstitialAd_onAdLoaded]"));

		ad.display();
		idleMain();
		assertEquals(1, count("InterstitialAd", "show"));
		assertTrue(logOf("MobclickAgent").contains("onEvent [com_google_lib_InterstitialAd_onAdOpened]"));
		assertTrue(logOf("MobclickAgent").contains("onEvent [com_google_lib_InterstitialAd_onAdClosed]"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// Two loadAd calls: the first from load(), the second the reload 5 s after the ad closes.
		assertEquals(2, count("InterstitialAd", "loadAd"));

		ad.display();
		idleMain();
		// Still one show, because the second display falls inside the interval the first one
		// started.
		assertEquals(1, count("InterstitialAd", "show"));
	}

	@Test
	public void intervalComesFromOnlineConfigElseResourceElseThirtySeconds() throws Exception {
		launch();
		assertEquals(30000, interval(new InterstitialAd()));
		// The online value is read when the ad is built, so each check builds a new ad.
		onlineConfig("InterstitialAdInterval", "12000");
		assertEquals(12000, interval(new InterstitialAd()));

		// An empty online value counts as unset, so the resource of the top activity decides.
		onlineConfig("InterstitialAdInterval", "");
		Activity withResource = Robolectric.buildActivity(IntervalActivity.class).setup().get();
		ActivityManager.getInstance().addActivity(withResource);
		try {
			assertEquals(45000, interval(new InterstitialAd()));
		} finally {
			// Removed again so later tests do not find this activity on top in ActivityManager.
			ActivityManager.getInstance().removeActivity(withResource);
		}
	}

	@Test
	public void noReadyNetworkFallsBackToAdpushAndOnlyAShownOneRestartsTheInterval() throws Exception {
		launch();
		InterstitialAd ad = new InterstitialAd();
		ad.display();
		idleMain();
		assertNull(ShadowDialog.getLatestDialog());

		assertTrue(awaitLoaderRetry());
		// The stub starts only after the first channel request has failed; the 5 s idle fires the
		// retry, which then succeeds.
		startServer();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(awaitLog("SelteNix", "result : ok"));
		ad.display();
		idleMain();
		AdpushDialog dialog = (AdpushDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.dismiss();
		// The dialog that was shown restarted the interval, so this display must add no new
		// dialog.
		ad.display();
		idleMain();
		assertEquals(dialog, ShadowDialog.getLatestDialog());
	}
}
