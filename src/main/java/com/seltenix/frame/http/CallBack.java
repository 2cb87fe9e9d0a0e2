package com.seltenix.frame.http;

/**
 * The outcome of one request, reported on the thread that ran it.
 */
public abstract class CallBack<T> {
	/**
	 * Http calls exactly one of onSuccess or onFailure for each request.
	 */
	public abstract void onSuccess(T result);

	/**
	 * errorNo is the HTTP status of a non-2xx answer, or 0 when no answer came.
	 */
	public abstract void onFailure(Throwable throwable, int errorNo, String errorMsg);
}
