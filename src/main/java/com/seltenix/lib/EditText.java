/*
 * Wraps a single-line Android text field that is created on the UI thread while the constructor
 * may run on another thread. The constructor posts creation there and blocks until notified or
 * until three seconds pass, after which the field may still be null.
 */
package com.seltenix.lib;

import android.content.Context;

import com.seltenix.frame.utils.Log;

import org.cocos2dx.lib.Cocos2dxActivity;

public class EditText {
	private Context context;// 必须为cocos2dxActivity
	private android.widget.EditText edittext;

	public EditText(Context con, final int nativeHandler) {
		context = con;
		final Cocos2dxActivity activity = (Cocos2dxActivity) context;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				edittext = new android.widget.EditText(context);
				edittext.setSingleLine(true);
				synchronized (EditText.this) {
					Log.d("EditText.this.notify()");
					EditText.this.notify();
				}
			}
		});
		// 等待UI线程创建输入框，最多3秒
		synchronized (this) {
			try {
				Log.d("EditText.this.wait()");
				// Checking for null under the lock skips the wait if the field already exists.
				// That happens when the constructor runs on the UI thread itself, where
				// runOnUiThread executes the task at once.
				if (edittext == null) this.wait(3000);
			} catch (InterruptedException e) {
			}
		}
	}

	public android.widget.EditText get() {
		return edittext;
	}

	/**
	 * Returns an empty string rather than null when the field was never created.
	 */
	public String getInputText() {
		if (edittext != null) {
			return edittext.getText().toString();
		}
		return "";
	}

	public void setInputText(String text) {
		edittext.setText(text);
	}

	private static native String nativeOnEvent(int luaNativeHandler, String param);
}
