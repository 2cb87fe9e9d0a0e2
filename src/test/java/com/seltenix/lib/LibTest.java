/*
 * Exercises the lib wrappers that the native game layer drives: a dialog and an edit field built
 * off the UI thread, a web view overlay above the activity's content, the routing of page events,
 * opening an outside browser, and the helper's app values, UDID and network state. Events meant
 * for native code are observed as log lines under the "seltenix" tag, each holding the owner
 * class, the handler number given at construction and a JSON body.
 */
package com.seltenix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.seltenix.app.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class LibTest extends AppTestBase {

	/**
	 * Makes the field off the UI thread, as the game does, while the UI thread runs.
	 */
	private EditText newEditText() throws Exception {
		// A one-element array lets the anonymous thread hand the field back.
		final EditText[] field = new EditText[1];
		Thread game = new Thread(new Runnable() {
			public void run() {
				field[0] = new EditText(activity, 3);
			}
		});
		game.start();
		// Idling the main looper while waiting lets any work the constructor posts to the UI
		// thread run.
		while (game.isAlive()) {
			idleMain();
			Thread.sleep(5);
		}
		return field[0];
	}

	/**
	 * Handler 3 matches the number every wrapper in these tests is built with.
	 */
	private static boolean nativeGot(String owner, String json) throws InterruptedException {
		return awaitLog("seltenix", owner + ".nativeOnEvent handler=3 json=" + json);
	}

	@Test
	public void dialogShowsItsPartsAndSendsEachButtonsTagToNative() throws Exception {
		launch();
		EditText field = newEditText();
		Dialog dialog = new Dialog(activity, 3).setTitle("Title").setMessage("Message").setPositiveButton("Yes")
				.setNeutralButton("Later").setNegativeButton("No").addView(field);
		int[] buttons = { DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_POSITIVE };
		// Tags follow the buttons array: negative sends 2, neutral 1 and positive 0.
		String[] tags = { "{\"tag\":2}", "{\"tag\":1}", "{\"tag\":0}" };
		for (int i = 0; i < 3; i++) {
			dialog.showDialog();
			idleMain();
			AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Title", shadowOf(shown).getTitle().toString());
			assertEquals("Message", shadowOf(shown).getMessage().toString());
			assertSame(field.get(), shadowOf(shown).getView());
			assertEquals("Yes", shown.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
			assertEquals("Later", shown.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
			// the field sits in one shown dialog at a time
			((ViewGroup) field.get().getParent()).removeView(field.get());
			shown.getButton(buttons[i]).performClick();
			assertTrue(tags[i], nativeGot("Dialog", tags[i]));
		}
	}

	@Test
	public void editTextKeepsTheInputText() throws Exception {
		launch();
		EditText field = newEditText();
		field.setInputText("abc");
		assertEquals("abc", field.getInputText());
		assertEquals(1, field.get().getMaxLines());
	}

	@Test
	public void webViewOverlayLoadsShowsAndMoves() throws Exception {
		launch();
		WebView web = new WebView(activity, 3);
		idleMain();
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The overlay is the second child of content, after the engine view, and holds the
		// platform WebView as its first child.
		android.webkit.WebView view = (android.webkit.WebView) ((ViewGroup) content.getChildAt(1)).getChildAt(0);
		web.loadUrl("http://www.example.com/");
		idleMain();
		assertEquals("http://www.example.com/", shadowOf(view).getLastLoadedUrl());
		web.loadData("<p>hi</p>", "text/html", "utf-8");
		web.setBackgroundColor(0xFF112233);
		web.hide();
		web.setPosition(5, 6, 300, 200);
		// Idling runs the changes queued for the UI thread before they are read.
		idleMain();
		assertEquals("<p>hi</p>", shadowOf(view).getLastLoadData().data);
		assertEquals(0xFF112233, shadowOf(view).getBackgroundColor());
		assertEquals(View.GONE, view.getVisibility());
		// setPosition(x, y, w, h) maps to the left and top margins and the width and height of the
		// RelativeLayout params.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
		assertEquals(5, params.leftMargin);
		assertEquals(6, params.topMargin);
		assertEquals(300, params.width);
		assertEquals(200, params.height);
		web.show();
		web.postUrl("http://www.example.com/form", "a=1");
		idleMain();
		assertEquals(View.VISIBLE, view.getVisibility());
		// postUrl is checked through its log line of url and form data, not through the view.
		assertTrue(logOf("SelteNix").contains("post http://www.example.com/form\ndata a=1"));
	}

	@Test
	public void pageEventsGoToCallbackElseNativeHandlerElseDefault() throws Exception {
		launch();
		final List<String> events = new ArrayList<String>();
		WebView.Callback callback = new WebView.Callback() {
			public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
				events.add("override " + url);
				return true;
			}

			public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
				events.add("started " + url);
			}

			public void onPageFinished(android.webkit.WebView view, String url) {
				events.add("finished " + url);
			}

			public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
				events.add("error " + failingUrl);
			}
		};
		// With a callback set, every event goes to the callback and none reaches native code.
		WebView withBoth = new WebView(activity, 3);
		withBoth.setCallback(callback);
		assertTrue(withBoth.shouldOverrideUrlLoading(null, "u1"));
		withBoth.onPageStarted(null, "u2", null);
		withBoth.onPageFinished(null, "u3");
		withBoth.onReceivedError(null, -2, "down", "u4");
		assertEquals("[override u1, started u2, finished u3, error u4]", events.toString());
		assertFalse(logOf("seltenix").contains("nativeOnEvent"));

		// Without a callback, events go to native code as JSON, and shouldOverrideUrlLoading
		// returns false, so the view loads the url itself.
		WebView withHandler = new WebView(activity, 3);
		assertFalse(withHandler.shouldOverrideUrlLoading(null, "u5"));
		withHandler.onPageStarted(null, "u6", null);
		withHandler.onPageFinished(null, "u7");
		withHandler.onReceivedError(null, -2, "down", "u8");
		assertTrue(nativeGot("WebView", "{\"tag\":\"shouldOverrideUrlLoading\",\"url\":\"u5\"}"));
		assertTrue(nativeGot("WebView", "{\"tag\":\"onPageStarted\",\"url\":\"u6\"}"));
		assertTrue(nativeGot("WebView", "{\"tag\":\"onPageFinished\",\"url\":\"u7\"}"));
		assertTrue(nativeGot("WebView", "{\"tag\":\"onReceivedError\",\"url\":\"u8\",\"errorCode\":-2,\"description\":\"down\"}"));

		// Built without a handler, the view falls back to default handling, logged as "super", and
		// sends nothing to native code.
		WebView plain = new WebView(activity);
		plain.onPageStarted(null, "u9", null);
		assertTrue(logOf("SelteNix").contains("super onPageStarted"));
		assertFalse(logOf("seltenix").contains("u9"));
	}

	@Test
	public void nativeBrowserOpensTheUrlElseToastsAndIgnoresEmpty() {
		launch();
		// An empty url is ignored. With no browser installed, the second call only shows a toast,
		// so no activity is started.
		WebView.openNativeBrowser(activity, "");
		WebView.openNativeBrowser(activity, "http://www.example.com/");
		idleMain();
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals("You don't have to install the browser !!!", ShadowToast.getTextOfLatestToast());

		installBrowser();
		WebView.openNativeBrowser(activity, "http://www.example.com/");
		android.content.Intent browser = shadowOf(activity).getNextStartedActivity();
		// The browser added by installBrowser resolves the VIEW intent.
		assertEquals("org.example.browser.Main", browser.getComponent().getClassName());
		assertEquals("http://www.example.com/", browser.getDataString());
	}

	@Test
	public void helperGivesAppValuesAStableUdidAndNetworkState() throws Exception {
		launch();
		assertEquals("CrushSquare", CustomHelper.getAppName());
		assertEquals("com.zenrelin.CrushSquare", CustomHelper.getPackageName());
		assertEquals("https://play.google.com/store/apps/details?id=com.zenrelin.CrushSquare", CustomHelper.getStoreUrl());
		assertEquals("sample0123456789", CustomHelper.getMetaValue("SELTENIX_APPKEY"));
		assertNull(CustomHelper.getMetaValue("MISSING"));
		// Clearing the cached field forces the UDID to be obtained again; the result is 32
		// lowercase hex digits.
		setField(CustomHelper.class, null, "openUDID", null);
		String udid = CustomHelper.getOpenUDID();
		assertTrue(udid.matches("[0-9a-f]{32}"));
		// After clearing it again and relaunching, the UDID must come back the same, so it is kept
		// somewhere beyond this field.
		setField(CustomHelper.class, null, "openUDID", null);
		finishActivity();
		launch();
		assertEquals(udid, CustomHelper.getOpenUDID());

		assertTrue(CustomHelper.isNetworkConnected());
		// With no active network info, the helper reports no connection.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(CustomHelper.isNetworkConnected());
	}
}
