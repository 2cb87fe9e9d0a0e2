package com.seltenix.frame.bitmap.utils;

import android.graphics.Bitmap;

public class BitmapHelper {

	/**
	 * A copy of the bitmap with both sides multiplied by scale, rounded.
	 */
	public static Bitmap scale(Bitmap bitmap, float scale) {
		// Max keeps each side at least 1 pixel, since a 0 size fails; e.g. a side of 1 times 0.4
		// rounds to 0.
		int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
		int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
