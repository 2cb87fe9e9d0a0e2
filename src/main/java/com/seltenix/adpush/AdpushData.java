package com.seltenix.adpush;

import android.graphics.Bitmap;

/**
 * One cached ad push page: its id, the link it opens, its image and when it was stored.
 */
public class AdpushData {
	private String name;
	private String url;
	private Bitmap bitmap;
	/**
	 * Milliseconds since the epoch, as from System.currentTimeMillis(); DB stores it in an INTEGER
	 * column named lastModifyTime.
	 */
	private long lastModifyTime;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public long getLastModifyTime() {
		return lastModifyTime;
	}

	public void setLastModifyTime(long lastModifyTime) {
		this.lastModifyTime = lastModifyTime;
	}
}
