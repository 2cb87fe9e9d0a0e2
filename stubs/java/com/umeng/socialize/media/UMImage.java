/*
 * Share replacement (stands in for the share SDK): an image to share, from a path or a url.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class UMImage {
	private final Uri uri;

	public UMImage(Context context, String image) {
		uri = image.contains("://") ? Uri.parse(image) : Uri.fromFile(new File(image));
	}

	public Uri getUri() {
		return uri;
	}
}
