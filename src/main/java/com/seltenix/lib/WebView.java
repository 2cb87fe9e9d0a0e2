/*
 * Hosts an Android WebView inside a full-screen RelativeLayout added to the given Activity, and
 * acts as that view's WebViewClient. Every view operation, construction included, is posted to one
 * main-looper Handler. Calls from any thread therefore run on the UI thread in the order made,
 * after the view exists. Page events go to a Java Callback if one is set, otherwise to native code
 * as JSON when a positive handler id was given, otherwise to the default WebViewClient behavior. A
 * static helper opens a URL in an installed browser app instead.
 */
package com.seltenix.lib;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.seltenix.frame.utils.JsonUtils;
import com.seltenix.frame.utils.Log;

import java.util.List;

public class WebView extends WebViewClient {
	/**
	 * Lets Java code take over the four page events; once set, it takes precedence over the native
	 * handler.
	 */
	public static interface Callback {
		boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url);

		void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon);

		void onPageFinished(android.webkit.WebView view, String url);

		void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl);
	}

	/**
	 * Zero, the default, means no native receiver; only positive values route events to native
	 * code.
	 */
	private int nativeHandler;
	private Handler handler;
	private RelativeLayout layout;
	private android.webkit.WebView webview;
	private Callback callback;

	/**
	 * ctx must be an Activity because the layout is attached with addContentView, while the
	 * WebView itself is built on the application context.
	 */
	public WebView(final Context ctx) {
		handler = new Handler(ctx.getMainLooper());
		handler.post(new Runnable() {
			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				Log.d("init");
				layout = new RelativeLayout(ctx);
				ViewGroup.LayoutParams layoutParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
				((Activity) ctx).addContentView(layout, layoutParam);
				webview = new android.webkit.WebView(ctx.getApplicationContext());
				webview.setWebViewClient(WebView.this);
				layout.addView(webview);
			}
		});
	}

	public WebView(Context ctx, Callback callback) {
		this(ctx);
		this.callback = callback;
	}

	public WebView(Context ctx, int nativeHandler) {
		this(ctx);
		this.nativeHandler = nativeHandler;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public void loadUrl(final String url) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Log.d("load " + url);
				webview.loadUrl(url);
			}
		});
	}

	public void postUrl(final String url, final String data) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Log.d("post " + url);
				Log.d("data " + data);
				// getBytes encodes the POST body with the platform default charset, which is UTF-8
				// on Android.
				webview.postUrl(url, data.getBytes());
			}
		});
	}

	public void loadData(final String data, final String mimeType, final String encoding) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Log.d("data " + data);
				Log.d("mimeType " + mimeType);
				Log.d("encoding " + encoding);
				webview.loadData(data, mimeType, encoding);
			}
		});
	}

	/**
	 * Drawable alpha runs from 0, fully transparent, to 255, opaque, and it applies to the view's
	 * background drawable.
	 */
	public void setAlpha(final int alpha) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Log.d("alpha " + alpha);
				webview.getBackground().setAlpha(alpha);
			}
		});
	}

	public void setBackgroundColor(final int color) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Log.d("color " + color);
				webview.setBackgroundColor(color);
			}
		});
	}

	public void show() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Log.d("show");
				webview.setVisibility(android.webkit.WebView.VISIBLE);
			}
		});
	}

	public void hide() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Log.d("hide");
				// GONE also frees the view's space in the layout, unlike INVISIBLE.
				webview.setVisibility(android.webkit.WebView.GONE);
			}
		});
	}
	
	public void setPosition(final int left, final int top, final int width, final int height) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Log.d("setPosition");
				Log.d("left : " + left);
				Log.d("top : " + top);
				Log.d("width : " + width);
				Log.d("height : " + height);
				// The cast holds because the WebView was added to a RelativeLayout without
				// explicit params, so it received that layout's default params. All four values
				// are pixels: left 10 and top 20 place its corner 10 px right of and 20 px below
				// the layout's top-left.
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webview.getLayoutParams();
                params.leftMargin = left;
                params.topMargin = top;
                params.width = width;
                params.height = height;
                webview.setLayoutParams(params);
			}
		});
	}
	
	/**
	 * The native reply must be JSON with a boolean return field; true tells the WebView the URL
	 * was handled and is not to be loaded.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
		if (callback != null) {
			Log.d("callback shouldOverrideUrlLoading");
			return callback.shouldOverrideUrlLoading(view, url);
		} else if (nativeHandler > 0) {
			Log.d("nativeHandler shouldOverrideUrlLoading");
			JsonUtils jsonUtils = new JsonUtils();
			jsonUtils.put("tag", "shouldOverrideUrlLoading");
			jsonUtils.put("url", url);
			String json = nativeOnEvent(nativeHandler, jsonUtils.toString());
			JsonUtils result = new JsonUtils(json);
			return result.getBoolean("return");
		} else {
			Log.d("super shouldOverrideUrlLoading");
			return super.shouldOverrideUrlLoading(view, url);
		}
	}

	@Override
	public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
		if (callback != null) {
			Log.d("callback onPageStarted");
			callback.onPageStarted(view, url, favicon);
		} else if (nativeHandler > 0) {
			Log.d("nativeHandler onPageStarted");
			// The reply from native code is ignored for this event and for the other two
			// notifications.
			JsonUtils jsonUtils = new JsonUtils();
			jsonUtils.put("tag", "onPageStarted");
			jsonUtils.put("url", url);
			nativeOnEvent(nativeHandler, jsonUtils.toString());
		} else {
			Log.d("super onPageStarted");
			super.onPageStarted(view, url, favicon);
		}
	}

	@Override
	public void onPageFinished(android.webkit.WebView view, String url) {
		if (callback != null) {
			Log.d("callback onPageFinished");
			callback.onPageFinished(view, url);
		} else if (nativeHandler > 0) {
			Log.d("nativeHandler onPageFinished");
			JsonUtils jsonUtils = new JsonUtils();
			jsonUtils.put("tag", "onPageFinished");
			jsonUtils.put("url", url);
			nativeOnEvent(nativeHandler, jsonUtils.toString());
		} else {
			Log.d("super onPageFinished");
			super.onPageFinished(view, url);
		}
	}

	@Override
	public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
		if (callback != null) {
			Log.d("callback onReceivedError");
			callback.onReceivedError(view, errorCode, description, failingUrl);
		} else if (nativeHandler > 0) {
			Log.d("nativeHandler onReceivedError");
			JsonUtils jsonUtils = new JsonUtils();
			jsonUtils.put("tag", "onReceivedError");
			// The failing URL is sent under the same url key the other events use, alongside the
			// numeric code and text.
			jsonUtils.put("url", failingUrl);
			jsonUtils.put("errorCode", errorCode);
			jsonUtils.put("description", description);
			nativeOnEvent(nativeHandler, jsonUtils.toString());
		} else {
			Log.d("super onReceivedError");
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	/**
	 * Asks the package manager for every activity that can view the URL and starts the first one
	 * that launches without throwing. The intent is aimed explicitly at that activity. A null or
	 * empty URL does nothing.
	 */
	public static void openNativeBrowser(final Context ctx, String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		Log.d("openNativeBrowser : " + url);
		PackageManager pm = ctx.getPackageManager();
		Intent queryIntent = new Intent(Intent.ACTION_VIEW);
		queryIntent.setData(Uri.parse(url));
		List<ResolveInfo> list = pm.queryIntentActivities(queryIntent, 0);

		for (ResolveInfo ri : list) {
			try {

				String name = ri.activityInfo.name;
				String packageName = ri.activityInfo.packageName;
				Log.d("====== name : " + name + "  ,  packageName : " + packageName);
				// getLaunchIntentForPackage returns null for packages with no launcher entry; the
				// exception that follows is caught and the next candidate is tried.
				Intent intent = pm.getLaunchIntentForPackage(packageName);
				intent.setComponent(new ComponentName(packageName, name));
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				ctx.startActivity(intent);
				Log.d("===== done");
				return;
			} catch (Exception e) {
			}
		}
		// Reached only when the query found no activity or every launch attempt threw. The toast
		// is posted to the main looper so this method may be called from any thread.
		Log.d("You don't have to install the browser!!!");
		new Handler(ctx.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(ctx, "You don't have to install the browser !!!", Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Called on the UI thread, where WebViewClient events arrive, and that thread waits until
	 * native code returns its reply string.
	 */
	public static native String nativeOnEvent(int nativeHandler, String param);
}
