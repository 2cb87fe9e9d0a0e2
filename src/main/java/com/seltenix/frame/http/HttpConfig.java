package com.seltenix.frame.http;

public class HttpConfig {
	private int downThreadCount = 3;

	/**
	 * How many requests run at once.
	 */
	public void setDownThreadCount(int count) {
		// Must be at least 1 and set before the Http is built; later changes don't resize its
		// pool.
		downThreadCount = count;
	}

	public int getDownThreadCount() {
		return downThreadCount;
	}
}
