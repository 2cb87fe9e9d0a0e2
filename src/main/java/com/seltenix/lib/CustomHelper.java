/*
 * Keeps app-wide facts in static fields and answers small queries from them: app name, package
 * name, a store link built from a string resource, a persistent random id, network state and
 * manifest meta-data. init must run first. Until then the name getters return null, and the other
 * queries read the stored Context.
 */
package com.seltenix.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.seltenix.frame.utils.CipherUtils;

import java.util.UUID;

public class CustomHelper {

	public static final String PREFS_NAME = "openudid_prefs";
	public static final String PREF_KEY = "openudid";
	private static Context context;
	private static String packageName;
	private static String appName;
	private static String openUDID;

	public static void init(Context con) {
		ApplicationInfo ai = con.getApplicationInfo();
		PackageManager pm = con.getPackageManager();
		context = con;
		packageName = ai.packageName;
		appName = ai.loadLabel(pm).toString();
	}

	public static String getAppName() {
		return appName;
	}

	public static String getPackageName() {
		return packageName;
	}

	/**
	 * Looks up a string resource named store_url_format in this package and formats it with the
	 * package name as its argument. getIdentifier returns 0 when no such resource exists, so the
	 * result is then an empty string.
	 */
	public static String getStoreUrl() {
		String storeUrl = "";
		int id = context.getResources().getIdentifier("store_url_format", "string", packageName);
		if (id > 0) {
			storeUrl = context.getString(id, packageName);
		}
		return storeUrl;
	}

	/**
	 * The id is made once as an MD5 of a random UUID, saved in private preferences and cached in
	 * the static field. Later calls return the same value without reading storage.
	 */
	public static String getOpenUDID() {
		if (openUDID == null) {
			Context con = context;
			try {
				// If this lookup throws, con stays the stored context and the preferences are read
				// from it instead.
				con = con.createPackageContext(con.getPackageName(), Context.CONTEXT_IGNORE_SECURITY);
			} catch (PackageManager.NameNotFoundException e1) {
			}
			SharedPreferences prefs = con.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			openUDID = prefs.getString(PREF_KEY, null);
			if (openUDID == null) {
				openUDID = CipherUtils.md5(UUID.randomUUID().toString());
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString(PREF_KEY, openUDID);
				// commit writes synchronously, so the id is on disk before it is returned.
				editor.commit();
			}
		}
		return openUDID;
	}

	/**
	 * Any exception inside the try yields false.
	 */
	public static boolean isNetworkConnected() {
		boolean result = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm != null) {
				NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
				if (activeNetInfo != null && activeNetInfo.isConnected() && activeNetInfo.isAvailable()) {
					result = true;
				}
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 读取AndroidManifest.xml中的meta-data值
	 */
	public static String getMetaValue(String key) {
		// Returns null when the package lookup throws, the app has no meta-data, or the key is
		// absent.
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			if (info != null && info.metaData != null) {
				return info.metaData.getString(key);
			}
		} catch (PackageManager.NameNotFoundException e) {
			
		}
		return null;
	}

}
