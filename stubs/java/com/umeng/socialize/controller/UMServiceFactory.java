/*
 * Share replacement (stands in for the share SDK): makes the share service.
 */
package com.umeng.socialize.controller;

import android.util.Log;

import com.umeng.socialize.bean.RequestType;

public class UMServiceFactory {
	public static UMSocialService getUMSocialService(String descriptor, RequestType type) {
		Log.i("UMServiceFactory", "new share service " + descriptor + " " + type);
		return new UMSocialService();
	}
}
