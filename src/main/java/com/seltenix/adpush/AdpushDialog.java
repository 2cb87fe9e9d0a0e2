/*
 * Builds a promotional dialog from a layout resource and binds an image and a link to it.
 * Builder.create inflates the layout, sets both button texts, makes the negative button dismiss,
 * and turns off dismissal by outside touch. display must then be called on the created dialog,
 * because it looks up views in that content. It wires both the image and the positive button to
 * open the url in the native browser.
 */
package com.seltenix.adpush;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.seltenix.frame.bitmap.utils.BitmapHelper;
import com.seltenix.lib.R;
import com.seltenix.lib.WebView;

public class AdpushDialog extends Dialog {
	private Context context;

	public AdpushDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public void display(Bitmap bitmap, final String url) {
		ImageView view = (ImageView)findViewById(R.id.imageview);
		// Passes the screen density, such as 2.0 on a density-2 screen, to BitmapHelper.scale
		// before the shared helper displays the image.
		bitmap = BitmapHelper.scale(bitmap, context.getResources().getDisplayMetrics().density);
		com.seltenix.frame.bitmap.Bitmap.getInstance().display(view, bitmap);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WebView.openNativeBrowser(context, url);
			}
		});
		// The positive button gets its click handler only here, so a dialog shown without calling
		// display ignores presses on it.
		View button = findViewById(R.id.button1);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WebView.openNativeBrowser(context, url);
			}
		});
	}

	public static class Builder {
		private Context context;
		private CharSequence negativeText;
		private CharSequence positiveText;
		
		public Builder(Context context) {
			this.context = context;
		}
		
		public Builder setPositiveButton(CharSequence text) {
			positiveText = text;
			return this;
		}
		
		public Builder setPositiveButton(int resid) {
			positiveText = context.getText(resid);
			return this;
		}
		
		public Builder setNegativeButton(CharSequence text) {
			negativeText = text;
			return this;
		}
		
		public Builder setNegativeButton(int resid) {
			negativeText = context.getText(resid);
			return this;
		}
		
		public AdpushDialog create() {
			final AdpushDialog dialog = new AdpushDialog(context, R.style.dialog_style);
			dialog.setContentView(R.layout.adpush_dialog);
			// Touching outside does not close the dialog, but Back still cancels it, and the
			// cancel listener then dismisses it.
			dialog.setCanceledOnTouchOutside(false);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
				}
			});
			
			View button = dialog.findViewById(R.id.button2);
			((Button)button).setText(negativeText);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			});
			
			// Only the text is set here; the click handler comes from display.
			button = dialog.findViewById(R.id.button1);
			((Button)button).setText(positiveText);
			return dialog;
		}
		
		/**
		 * Creates and shows in one call, and leaves display to be called on the returned dialog.
		 */
		public AdpushDialog show() {
			AdpushDialog dialog = create();
			dialog.show();
			return dialog;
		}
	}
}
