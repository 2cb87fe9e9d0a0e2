/*
 * Stand-in for the second ad network's ad (an ad service, not rebuilt).
 */
package com.startapp.android.publish;

public class Ad {
	protected String errorMessage;

	public String getErrorMessage() {
		return errorMessage;
	}
}
