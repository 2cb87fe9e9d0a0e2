/*
 * Fetches an ad page through a chain of handler messages: if no server address is cached, a random
 * channel is posted to and its reply becomes the address; then `/applied` is posted with the user
 * id and app key, and the JSON reply gives a page id, a load URL and a link URL. Unless a record
 * for that page id was saved in the last seven days, an image derived from the load URL is
 * downloaded, decoded and saved with the link and time into a database on external storage. The
 * page id is then reported to the server, which ends the run. Every failed step is retried after a
 * fixed delay. The server address and page ids are kept in Cocos2dx preferences across restarts.
 */
package com.seltenix.adpush;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.seltenix.frame.database.DB;
import com.seltenix.frame.http.FileCallBack;
import com.seltenix.frame.http.Http;
import com.seltenix.frame.http.HttpConfig;
import com.seltenix.frame.http.StringCallBack;
import com.seltenix.frame.http.StringParams;
import com.seltenix.frame.ui.ActivityManager;
import com.seltenix.frame.utils.JsonUtils;
import com.seltenix.frame.utils.Log;
import com.seltenix.lib.CustomHelper;

import java.io.File;
import java.util.Random;

import org.cocos2dx.lib.Cocos2dxHelper;

public class AdpushLoader {
	/**
	 * One entry is picked at random whenever no server address is known; the body of its reply is
	 * stored as that address.
	 */
	private static final String[] CHANNELS = { "http://adserver.example:8001/adpush/replace", 
												"http://mirror.adserver.example:8001/adpush/replace", 
												"http://backup-adserver.example:8001/adpush/replace" };
	/**
	 * Milliseconds to wait before every retry in the chain.
	 */
	private static final int DELAY_RETRY_TIME	= 5000;
	
	private static final int MSG_DOWNLOAD_HTML	= 1;
	private static final int MSG_CHANGE_CHANNEL	= 2;
	/**
	 * Numbering these three from MSG_CHANGE_CHANNEL keeps all five message codes distinct (1 to
	 * 5).
	 */
	private static final int MSG_REQUEST_HTML	= MSG_CHANGE_CHANNEL + 1;
	private static final int MSG_PRELOAD_HTML	= MSG_CHANGE_CHANNEL + 2;
	private static final int MSG_RESPONSE_HTML	= MSG_CHANGE_CHANNEL + 3;

	/**
	 * Holds both the database file and the temporary image; the constructor creates it if absent.
	 */
	private static String targetDirectory = Environment.getExternalStorageDirectory().getPath() + "/seltenix/";
	private static String targetDBName = "adpush-cache.db";

	/**
	 * The JVM initializes this class on the first getInstance call, so the loader and its HTTP
	 * client are built lazily and once; the client gets a single download thread.
	 */
	private static class Holder {
		private static final AdpushLoader instance = new AdpushLoader();
		private static final Http http;
		static {
			HttpConfig httpConfig = new HttpConfig();
			httpConfig.setDownThreadCount(1);
			http = new Http(httpConfig);
		}
	}
	
	/**
	 * Page id of the last stored ad; restored from preferences and used by the no-argument
	 * getAdpushData.
	 */
	private String pageid = null;
	/**
	 * Base server address; null makes the chain fetch one from a channel first.
	 */
	private String adpushUrl = null;
	private String userid = null;
	private String appkey = null;
	
	private Handler handler = null;
	/**
	 * True while idle; set false when a run starts and back to true only after the report
	 * succeeds, so load() calls during a run are ignored.
	 */
	private boolean loadCompleted = true;
	
	private AdpushLoader() {
		File dir = new File(targetDirectory);
		if (!dir.exists())
			dir.mkdirs();
		
		userid = CustomHelper.getOpenUDID();
		appkey = CustomHelper.getMetaValue("SELTENIX_APPKEY");
		// Restoring these means a restarted app skips the channel lookup and can still find its
		// last page.
		pageid = Cocos2dxHelper.getStringForKey("pageid", null);
		adpushUrl = Cocos2dxHelper.getStringForKey("adpush_url", null);	
		// Handler(Callback) binds to the looper of the thread that builds the instance, so every
		// step runs there; the HTTP callbacks only post messages to it.
		handler = new Handler(new Handler.Callback() 
	    {
	        @Override
	        public boolean handleMessage(Message msg) {
	            switch(msg.what) {
		            case MSG_DOWNLOAD_HTML:{
		            	onDownloadHtml();
		            	break;
		            }
	            	case MSG_CHANGE_CHANNEL:{
	            		onChangeChannel();
	                    break;
	            	}
	            	case MSG_REQUEST_HTML:{
	                    onRequestHtml();
	                    break;
	                }
	            	case MSG_PRELOAD_HTML:{
	            		onPreloadHtml((JsonUtils)msg.obj);
	                    break;
	            	}
	            	case MSG_RESPONSE_HTML:{
	            		onResponseHtml((String)msg.obj);
	                    break;
	            	}
	            }
	            return false;
	        }
	    });
	}
	
	public static AdpushLoader getInstance() {
		return Holder.instance;
	}
	
	public AdpushData getAdpushData() {
		// Returns null until a page has been stored.
		return getAdpushData(pageid);
	}
	
	public AdpushData getAdpushData(String pageid) {
		AdpushData adData = null;
		if (pageid == null)
			return adData;
		
		// The database is opened against the current top activity on every call.
		DB db = DB.create(ActivityManager.getInstance().topActivity(), targetDirectory, targetDBName);
		// quotes are doubled so the id can't break out of the SQL literal
		adData = db.findOneByWhere(AdpushData.class, "Name='" + pageid.replace("'", "''") + "'");
		
		return adData;
	}
	
	/**
	 * Posts rather than calls directly, so the chain starts on the handler's thread.
	 */
	public void load() {
		handler.sendEmptyMessage(MSG_DOWNLOAD_HTML);
	}
	
	private void onDownloadHtml() {
		if (loadCompleted) {
			int what = MSG_REQUEST_HTML;
			// On a first run with no stored adpush_url, the chain goes to the channel lookup
			// instead of the request.
			if (adpushUrl == null)
				what = MSG_CHANGE_CHANNEL;
			
			loadCompleted = false;
			Log.d("[what] : " + what);
			handler.sendEmptyMessage(what);
		}
	}
	
	private void onChangeChannel() { 
		Random random = new Random(System.currentTimeMillis());
		// nextInt(3) yields index 0, 1 or 2.
		String channel = CHANNELS[random.nextInt(CHANNELS.length)];
		Log.d("http post [channel] : " + channel);
		Holder.http.post(channel, new StringCallBack() {
			public void onSuccess(String result) {
				Log.d("[result] : " + result);
				// Persisted so later runs go straight to the request step.
				Cocos2dxHelper.setStringForKey("adpush_url", result);
				adpushUrl = result;
				handler.sendEmptyMessage(MSG_REQUEST_HTML);
			}

			public void onFailure(Throwable throwable, int errorNo, String errorMsg) {
				Log.w("[throwable] : " + throwable + " [errorNo] : " + errorNo + " [errorMsg] : " + errorMsg); 
				handler.sendEmptyMessageDelayed(MSG_CHANGE_CHANNEL, DELAY_RETRY_TIME);
			}
		});
	}
	
	private void onRequestHtml() {
		String url = adpushUrl + "/applied";
		StringParams params = new StringParams();
		params.put("userid", userid);
		params.put("appkey", appkey);
		Log.d("http post [url] : " + url + " [params] : " + params);
		Holder.http.post(url, params, new StringCallBack() {
			public void onSuccess(String result) {
				Log.d("result : " + result);
				Message msg = Message.obtain();
				msg.what = MSG_PRELOAD_HTML;
				// The reply is parsed here and the parsed object travels in the message to the
				// preload step.
				msg.obj = new JsonUtils(result);
				handler.sendMessage(msg);
			}

			public void onFailure(Throwable throwable, int errorNo, String errorMsg) {
				Log.w("[throwable] : " + throwable + " [errorNo] : " + errorNo + " [errorMsg] : " + errorMsg); 
				// the cached address may be dead, so a new channel is chosen
				handler.sendEmptyMessageDelayed(MSG_CHANGE_CHANNEL, DELAY_RETRY_TIME);
			}
		});
	}
	
	private void onPreloadHtml(final JsonUtils json) {
		String loadurl = json.getString("loadurl");
		final String linkurl = json.getString("linkurl");
		final String pageid = json.getString("pageid");
		AdpushData data = getAdpushData(pageid);
		if (data != null) {
			long oldTime = data.getLastModifyTime();
			long curTime = System.currentTimeMillis();
			// The product is 604,800,000 ms, which fits in an int.
			long interval = 1000 * 60 * 60 * 24 * 7;	// 7 days
			// For example, a record saved three days ago skips the download and goes straight to
			// reporting.
			if (curTime < oldTime + interval) {
				this.pageid = pageid;
				Cocos2dxHelper.setStringForKey("pageid", pageid);
				Message msg = Message.obtain();
				msg.what = MSG_RESPONSE_HTML;
				msg.obj = pageid;
				handler.sendMessage(msg);
				return;
			}
		}
		
		// For example, ".../ad/index.html" becomes ".../ad/img/001.jpg"; a load URL without
		// "/index.html" is used unchanged.
		String url = loadurl.replace("/index.html", "/img/001.jpg");
		String target = targetDirectory + "temp.jpg";
		Log.d("http post [url] : " + url + " [Path] : " + target);
		Holder.http.urlDownload(url, target, new FileCallBack() {
			public void onSuccess(File file) {
				Bitmap bitmap = BitmapFactory.decodeFile(file.toString());
				// The file is removed right after decoding because the bitmap itself is what gets
				// saved.
				file.delete();
				// An undecodable image is handled like a failed download: the same JSON is retried
				// after the delay.
				if (bitmap == null) {
					Log.w("[File] : " + file + " can't decode into bitmap ");
					Message msg = Message.obtain();
					msg.what = MSG_PRELOAD_HTML;
					msg.obj = json;
					handler.sendMessageDelayed(msg, DELAY_RETRY_TIME);
				} else {
					DB db = DB.create(ActivityManager.getInstance().topActivity(), targetDirectory, targetDBName);
					AdpushData data = new AdpushData();
					data.setName(pageid);
					data.setUrl(linkurl);
					data.setBitmap(bitmap);
					data.setLastModifyTime(System.currentTimeMillis());
					db.save(data);
					Log.d("db save done");
					
					// The qualifier is needed because the local final pageid shadows the field;
					// the field changes only after the save, so getAdpushData() finds the record.
					AdpushLoader.this.pageid = pageid;
					Cocos2dxHelper.setStringForKey("pageid", pageid);
					Message msg = Message.obtain();
					msg.what = MSG_RESPONSE_HTML;
					msg.obj = pageid;
					handler.sendMessage(msg);
				}
			}

			public void onFailure(Throwable throwable, int errorNo, String errorMsg) {
				Log.w("[throwable] : " + throwable + " [errorNo] : " + errorNo + " [errorMsg] : " + errorMsg); 
				Message msg = Message.obtain();
				msg.what = MSG_PRELOAD_HTML;
				msg.obj = json;
				handler.sendMessageDelayed(msg, DELAY_RETRY_TIME);
			}
		});
	}
	
	private void onResponseHtml(final String pageid) {
		String url = adpushUrl + "/respone";
		StringParams params = new StringParams();
		params.put("userid", userid);
		params.put("appkey", appkey);
		params.put("pageid", pageid);
		Log.d("http post [url] : " + url + " [params] : " + params);
		Holder.http.post(url, params, new StringCallBack() {
			public void onSuccess(String result) {
				Log.d("result : " + result);
				// Stored under its own key, separate from the "pageid" key read at startup.
				Cocos2dxHelper.setStringForKey("adpush_pageid", pageid);
				// Only this success ends a run; a failed report retries indefinitely with the same
				// page id.
				loadCompleted = true;
			}

			public void onFailure(Throwable throwable, int errorNo, String errorMsg) {
				Log.w("[throwable] : " + throwable + " [errorNo] : " + errorNo + " [errorMsg] : " + errorMsg); 
				Message msg = Message.obtain();
				msg.what = MSG_RESPONSE_HTML;
				msg.obj = pageid;
				handler.sendMessageDelayed(msg, DELAY_RETRY_TIME);
			}
		});
	}
	
}
