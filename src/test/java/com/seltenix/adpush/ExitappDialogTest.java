/*
 * Tests the exit dialog that AdpushAgent.getExitDialog shows. Without a cached page its body is
 * hidden, a second call while it shows reuses it, button2 only dismisses it, and button1 finishes
 * every open activity. With a cached page the body shows the image scaled by density, and tapping
 * the image opens the link.
 */
package com.seltenix.adpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltenix.app.AppTestBase;
import com.seltenix.app.SelteNixActivity;
import com.seltenix.lib.R;
import com.seltenix.stubs.AdpushServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ExitappDialogTest extends AppTestBase {

	@Test
	public void exitDialogStaysOnButton2AndFinishesEveryActivityOnButton1() {
		SelteNixActivity first = launch();
		// A second activity makes sure button1 finishes all activities, not just the top one.
		SelteNixActivity second = Robolectric.buildActivity(SelteNixActivity.class).setup().get();

		AdpushAgent.getInstance().getExitDialog();
		ExitappDialog dialog = (ExitappDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(second.getString(R.string.exitapp_dialog_title), ((TextView) dialog.findViewById(R.id.dialogMessage)).getText().toString());
		assertEquals(second.getString(R.string.exitapp_dialog_button1), ((Button) dialog.findViewById(R.id.button1)).getText().toString());
		assertEquals(second.getString(R.string.exitapp_dialog_button2), ((Button) dialog.findViewById(R.id.button2)).getText().toString());
		assertEquals(View.GONE, dialog.findViewById(R.id.bodyLayout).getVisibility());
		// A call while the dialog is showing must not create a new dialog.
		AdpushAgent.getInstance().getExitDialog();
		assertSame(dialog, ShadowDialog.getLatestDialog());

		dialog.findViewById(R.id.button2).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(first.isFinishing() || second.isFinishing());

		// After a dismissal a new call must show a dialog again, so it is fetched afresh from
		// ShadowDialog.
		AdpushAgent.getInstance().getExitDialog();
		dialog = (ExitappDialog) ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.button1).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(first.isFinishing() && second.isFinishing());
	}

	@Test
	public void exitDialogShowsCachedAdWhoseImageOpensTheLink() throws Exception {
		// launchAndLoadAdpush caches the stub page first, so the body is expected to be visible.
		launchAndLoadAdpush();
		installBrowser();

		AdpushAgent.getInstance().getExitDialog();
		ExitappDialog dialog = (ExitappDialog) ShadowDialog.getLatestDialog();
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.bodyLayout).getVisibility());
		ImageView image = dialog.findViewById(R.id.imageview);
		float density = activity.getResources().getDisplayMetrics().density;
		// Height is checked here: the image's 100 px times density, e.g. 200 at density 2.
		assertEquals(Math.round(100 * density), ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight());
		image.performClick();
		assertEquals(AdpushServer.LINK_URL, shadowOf(activity).getNextStartedActivity().getDataString());
	}
}
