/*
 * Builds a non-cancelable alert from calls made by native code and reports button presses back
 * through nativeOnEvent. Each report passes the handler id given at construction and a JSON string
 * whose tag is 0 for positive, 1 for neutral and 2 for negative. The setters return this class so
 * calls chain, and showDialog comes last to put the dialog on screen on the UI thread. The stored
 * context is cast to Cocos2dxActivity for both thread hops, so any other Context makes the cast
 * throw.
 */
package com.seltenix.lib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.seltenix.frame.utils.JsonUtils;

import org.cocos2dx.lib.Cocos2dxActivity;

public class Dialog extends AlertDialog.Builder {
	private Context context;// 必须为cocos2dxActivity
	private int nativeHandler;

	public Dialog(Context con) {
		super(con);
		// Blocks dismissal by the back key, so the dialog closes only through a button, which
		// sends an event.
		super.setCancelable(false);
		context = con;
	}

	public Dialog(Context con, int handler) {
		this(con);
		nativeHandler = handler;
	}

	public Dialog setTitle(String title) {
		super.setTitle(title);
		return this;
	}

	public Dialog setMessage(String msg) {
		super.setMessage(msg);
		return this;
	}

	public Dialog setPositiveButton(String btn) {
		// The positive button posts its event onto the GL thread. The neutral and negative
		// handlers call nativeOnEvent directly from the click callback.
		final Cocos2dxActivity activity = (Cocos2dxActivity) context;
		super.setPositiveButton(btn, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				activity.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						JsonUtils jsonUtils = new JsonUtils();
						jsonUtils.put("tag", 0);
						Dialog.nativeOnEvent(nativeHandler, jsonUtils.toString());
					}
				});
			}
		});
		return this;
	}

	public Dialog setNeutralButton(String btn) {
		super.setNeutralButton(btn, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				JsonUtils jsonUtils = new JsonUtils();
				jsonUtils.put("tag", 1);
				Dialog.nativeOnEvent(nativeHandler, jsonUtils.toString());
			}
		});
		return this;
	}

	public Dialog setNegativeButton(String btn) {
		super.setNegativeButton(btn, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				JsonUtils jsonUtils = new JsonUtils();
				jsonUtils.put("tag", 2);
				Dialog.nativeOnEvent(nativeHandler, jsonUtils.toString());
			}
		});
		return this;
	}

	public Dialog setOnCancelListener() {
		super.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
		return this;
	}

	/**
	 * If the EditText wrapper's constructor returned before its widget was created, get returns
	 * null here.
	 */
	public Dialog addView(EditText edittext) {
		super.setView(edittext.get());
		return this;
	}

	/**
	 * May be called from any thread, since show runs inside a task posted to the UI thread.
	 */
	public void showDialog() {
		Cocos2dxActivity activity = (Cocos2dxActivity) context;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				show();
			}
		});
	}

	private static native String nativeOnEvent(int nativeHandler, String param);
}
