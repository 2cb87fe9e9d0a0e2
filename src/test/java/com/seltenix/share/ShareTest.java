/*
 * Checks that sharing wraps an ACTION_SEND intent in a chooser holding the text and, when a path
 * is given, a file uri for the image. It also checks that the share service is created only once
 * across both calls.
 */
package com.seltenix.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.seltenix.app.AppTestBase;

import org.junit.Test;

public class ShareTest extends AppTestBase {

	/**
	 * Idles first so that a share posted to the UI thread has started the chooser, then unwraps
	 * the SEND intent from it.
	 */
	private Intent sent() {
		idleMain();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return send;
	}

	@Test
	public void shareOpensTheChooserWithTheTextAndTheImage() {
		launch();
		Share.openShare("hi");
		Intent send = sent();
		assertEquals("hi", send.getStringExtra(Intent.EXTRA_TEXT));
		assertNull(send.getParcelableExtra(Intent.EXTRA_STREAM));

		Share.openShare("look", "/sdcard/shot.png");
		send = sent();
		assertEquals("look", send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(Uri.parse("file:///sdcard/shot.png"), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals(1, logOf("UMServiceFactory").split("new share service").length - 1);
	}
}
