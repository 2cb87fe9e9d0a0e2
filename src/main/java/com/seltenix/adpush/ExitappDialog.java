/*
 * A modal exit dialog showing an ad image. Builder stores a title and two button labels, and
 * create inflates the layout and wires the buttons: the negative one only dismisses, the positive
 * one dismisses and exits the app. display and showBody look up views from that layout, so they
 * must be called on a dialog returned by create or show.
 */
package com.seltenix.adpush;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltenix.frame.bitmap.utils.BitmapHelper;
import com.seltenix.frame.ui.ActivityManager;
import com.seltenix.lib.R;
import com.seltenix.lib.WebView;

public class ExitappDialog extends Dialog {
	/**
	 * Kept for the display density, for opening the browser and for exiting the app.
	 */
	private Context context;
	
	public ExitappDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}
	
	/**
	 * Passes the screen density to BitmapHelper.scale before handing the result to the framework's
	 * bitmap display.
	 */
	public void display(Bitmap bitmap, final String url) {
		ImageView imageView = (ImageView)findViewById(R.id.imageview);
		Bitmap scale = BitmapHelper.scale(bitmap, context.getResources().getDisplayMetrics().density);
		com.seltenix.frame.bitmap.Bitmap.getInstance().display(imageView, scale);
		imageView.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	// Clicking the image opens the link in the native browser and leaves the dialog
		    	// open.
		    	WebView.openNativeBrowser(context, url);
			}
		});
	}
	
	/**
	 * Needs the content view set by create, since the lookup is by id in that layout.
	 */
	public void showBody() {
		LinearLayout layout = (LinearLayout)findViewById(R.id.bodyLayout);
		layout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Setters only record values; nothing reaches the views until create, and an unset field is
	 * passed as null text.
	 */
	public static class Builder {
		private Context context;
		private CharSequence title;
		private CharSequence positiveText;
        private CharSequence negativeText;
		
		public Builder(Context context) {
            this.context = context;
        }
		
		public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }
		
		public Builder setTitle(int titleId) {
            // The resource is resolved immediately with the builder's context.
            this.title = context.getText(titleId);
            return this;
        }
		
		public Builder setPositiveButton(CharSequence text) {
            this.positiveText = text;
            return this;
        }
		
		public Builder setPositiveButton(int textId) {
            this.positiveText = context.getText(textId);
            return this;
        }
		
		public Builder setNegativeButton(CharSequence text) {
            this.negativeText = text;
            return this;
        }
		
		public Builder setNegativeButton(int textId) {
            this.negativeText = context.getText(textId);
            return this;
        }
		
		public ExitappDialog create() {
            final ExitappDialog dialog = new ExitappDialog(context, R.style.dialog_style);
            dialog.setContentView(R.layout.exitapp_dialog);
            // Touches outside are ignored, so only the buttons or a cancel such as the back key
            // close it.
            dialog.setCanceledOnTouchOutside(false);
            
            TextView tvTitle = (TextView)dialog.findViewById(R.id.dialogMessage);
            tvTitle.setText(title);
       
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            	@Override
            	public void onCancel(DialogInterface dialogInterface) {
            		// A cancel ends in an explicit dismiss as well.
            		dialog.dismiss();
            	}
            });
            
            Button btnNegative = (Button)dialog.findViewById(R.id.button2);
            btnNegative.setText(negativeText);
            btnNegative.setOnClickListener(new View.OnClickListener() {
    			public void onClick(View v) {
    				dialog.dismiss();
    			}
    		});
            
            Button btnPositive = (Button)dialog.findViewById(R.id.button1);
            btnPositive.setText(positiveText);
            btnPositive.setOnClickListener(new View.OnClickListener() {
    			public void onClick(View v) {
    				dialog.dismiss();
    				// The dialog is dismissed before the app exit call, so it is closed before
    				// exiting.
    				ActivityManager.getInstance().AppExit(context);
    			}
    		});
            return dialog;
		}
		
		/**
		 * Returns the shown dialog so callers can then call display or showBody on it.
		 */
		public ExitappDialog show()
		{
			final ExitappDialog dialog = create();
			dialog.show();
			return dialog;
		}
	}
}
