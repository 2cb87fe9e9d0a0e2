/*
 * Sets a given bitmap on an ImageView through one shared instance, which only getInstance hands
 * out.
 */
package com.seltenix.frame.bitmap;

import android.widget.ImageView;

/**
 * Puts bitmaps into image views.
 */
public class Bitmap {
	private static final Bitmap instance = new Bitmap();

	private Bitmap() {
	}

	public static Bitmap getInstance() {
		return instance;
	}

	public void display(ImageView view, android.graphics.Bitmap bitmap) {
		view.setImageBitmap(bitmap);
	}
}
