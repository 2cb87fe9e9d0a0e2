/*
 * Stand-in for the second ad network's display listener (an ad service, not rebuilt).
 */
package com.startapp.android.publish;

public interface AdDisplayListener {
	void adDisplayed(Ad ad);

	void adHidden(Ad ad);

	void adClicked(Ad ad);
}
