/*
 * Robolectric tests of the ad push flow against a stub server, whose handled requests are listed
 * in server.requests. A load is expected to POST replace, then POST applied, then GET the page
 * image, then POST respone. It should save the address and page id in Cocos2dxPrefsFile and the
 * page in adpush-cache.db on external storage. Other cases show the cached page and skip the image
 * for a copy under seven days old. They also check the fallback to replace when the saved address
 * fails, and a 5 s retry when the channel request fails.
 */
package com.seltenix.adpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;

import com.seltenix.app.AppTestBase;
import com.seltenix.frame.database.DB;
import com.seltenix.lib.R;
import com.seltenix.stubs.AdpushServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

public class AdpushTest extends AppTestBase {

	/**
	 * Waits up to 5 s, idling the main looper, until the server has answered that many requests.
	 */
	private void awaitRequests(int count) throws InterruptedException {
		// 100 rounds of 50 ms give the 5 s bound; the loop returns quietly on timeout, so the
		// assertion after it reports the shortfall.
		for (int i = 0; i < 100 && server.requests.size() < count; i++) {
			idleMain();
			Thread.sleep(50);
		}
	}

	@Test
	public void loadGoesChannelAppliedImageResponeAndCachesThePage() throws Exception {
		launchAndLoadAdpush();

		// The list must match exactly, so an extra, missing or reordered request fails the test.
		assertEquals(Arrays.asList("POST /adpush/replace", "POST /adpush/page/applied", "GET /adpush/page/img/001.jpg",
				"POST /adpush/page/respone"), server.requests);
		SharedPreferences prefs = activity.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
		// The saved address is checked only by its suffix, so the stub's host and port do not
		// matter.
		assertTrue(prefs.getString("adpush_url", "").endsWith("/adpush/page"));
		assertEquals(AdpushServer.PAGE_ID, prefs.getString("pageid", null));
		assertTrue(new File(Environment.getExternalStorageDirectory(), "seltenix/adpush-cache.db").exists());
		AdpushData data = AdpushLoader.getInstance().getAdpushData();
		assertEquals(AdpushServer.LINK_URL, data.getUrl());
		// 160 x 100 is the image as downloaded; the cached bitmap is not scaled for the screen.
		assertEquals(160, data.getBitmap().getWidth());
		assertEquals(100, data.getBitmap().getHeight());
	}

	@Test
	public void displayShowsTheCachedImageWhoseButtonsOpenTheLinkOrClose() throws Exception {
		launchAndLoadAdpush();
		installBrowser();

		// displayAdpush is expected to return true when a cached page can be shown.
		assertTrue(AdpushAgent.getInstance().displayAdpush());
		idleMain();
		AdpushDialog dialog = (AdpushDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		Button open = dialog.findViewById(R.id.button1);
		Button close = dialog.findViewById(R.id.button2);
		// Ids and string names are crossed: button1 shows adpush_dialog_button2 and button2 shows
		// adpush_dialog_button1.
		assertEquals(activity.getString(R.string.adpush_dialog_button2), open.getText().toString());
		assertEquals(activity.getString(R.string.adpush_dialog_button1), close.getText().toString());
		ImageView image = dialog.findViewById(R.id.imageview);
		float density = activity.getResources().getDisplayMetrics().density;
		// The image view gets the bitmap scaled by screen density, e.g. 160 px at density 1.5
		// becomes 240.
		assertEquals(Math.round(160 * density), ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

		image.performClick();
		// Tapping the image only has to start something carrying the link, while the open button
		// must target the package org.example.browser.
		assertEquals(AdpushServer.LINK_URL, shadowOf(activity).getNextStartedActivity().getDataString());
		open.performClick();
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals("org.example.browser", browser.getComponent().getPackageName());
		assertEquals(AdpushServer.LINK_URL, browser.getDataString());
		close.performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void stalePageIsDownloadedAgainAndItsFreshCopyIsNotDownloadedUnderSevenDays() throws Exception {
		AdpushData cached = new AdpushData();
		cached.setName(AdpushServer.PAGE_ID);
		cached.setUrl("http://cached.example/");
		cached.setBitmap(android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888));
		// Eight days old, past the seven-day limit, so the load is expected to fetch the image
		// again.
		cached.setLastModifyTime(System.currentTimeMillis() - 8L * 24 * 60 * 60 * 1000);
		// Writes straight into the file the loader reads; create never uses its context, so null
		// is enough.
		DB.create(null, Environment.getExternalStorageDirectory().getPath() + "/seltenix/", "adpush-cache.db").save(cached);

		launchAndLoadAdpush();

		assertEquals(Arrays.asList("POST /adpush/replace", "POST /adpush/page/applied", "GET /adpush/page/img/001.jpg",
				"POST /adpush/page/respone"), server.requests);
		assertEquals(AdpushServer.LINK_URL, AdpushLoader.getInstance().getAdpushData().getUrl());

		// loadCompleted is private, so it is read by reflection; the loop waits up to 2 s (100 x
		// 20 ms) for the first load before starting another.
		Field completed = AdpushLoader.class.getDeclaredField("loadCompleted");
		completed.setAccessible(true);
		for (int i = 0; i < 100 && !completed.getBoolean(AdpushLoader.getInstance()); i++) {
			Thread.sleep(20);
		}
		AdpushLoader.getInstance().load();
		awaitRequests(6);
		// Requests 5 and 6 of the second load: no replace because the address is known, and no
		// image GET because the copy saved moments ago is fresh.
		assertEquals(Arrays.asList("POST /adpush/page/applied", "POST /adpush/page/respone"), server.requests.subList(4, 6));
	}

	@Test
	public void deadCachedAddressFallsBackToChoosingAChannel() throws Exception {
		launchAndLoadAdpush();
		// Points the loader at an address the stub should fail and marks the last load finished,
		// so load() runs again.
		setField(AdpushLoader.class, AdpushLoader.getInstance(), "adpushUrl", "http://adserver.example:8001/adpush/gone");
		setField(AdpushLoader.class, AdpushLoader.getInstance(), "loadCompleted", true);
		AdpushLoader.getInstance().load();
		assertTrue(awaitLoaderRetry());
		// 5 s of main-looper time fires the scheduled retry, which goes back to replace.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
		awaitRequests(7);
		// Three requests follow the first four; there is no image GET because the cached page is
		// still fresh.
		assertEquals(Arrays.asList("POST /adpush/replace", "POST /adpush/page/applied", "POST /adpush/page/respone"),
				server.requests.subList(4, server.requests.size()));
	}

	@Test
	public void failedChannelRequestRetriesAfterFiveSecondsAndNothingShows() throws Exception {
		// After launch alone the channel request is expected to fail, leaving nothing cached and
		// no dialog to show.
		launch();
		assertTrue(awaitLoaderRetry());
		assertFalse(AdpushAgent.getInstance().displayAdpush());
		assertNull(AdpushLoader.getInstance().getAdpushData());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
		// Splitting on the marker counts how often it is logged: once at 4.9 s, and a second time
		// only when 5 s is reached.
		assertEquals(1, logOf("SelteNix").split("http post \\[channel\\]").length - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(2, logOf("SelteNix").split("http post \\[channel\\]").length - 1);
	}
}
