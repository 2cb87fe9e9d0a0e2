/*
 * Share replacement (stands in for the share SDK): shares the content, and the image when one is
 * set, through Android's chooser for ACTION_SEND.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.UMImage;

public class UMSocialService {
	private final SocializeConfig config = new SocializeConfig();
	private String content;
	private UMImage image;

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareContent(String content) {
		this.content = content;
	}

	public void setShareImage(UMImage image) {
		this.image = image;
	}

	/**
	 * forceLogin is ignored: no login precedes the chooser.
	 */
	public void openShare(Activity activity, boolean forceLogin) {
		Intent send = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, content).setType("text/plain");
		if (image != null) {
			send.putExtra(Intent.EXTRA_STREAM, image.getUri()).setType("image/*");
		}
		activity.startActivity(Intent.createChooser(send, null));
	}
}
