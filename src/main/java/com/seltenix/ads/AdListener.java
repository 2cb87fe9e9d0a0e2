package com.seltenix.ads;

/**
 * Every callback has an empty body, so a subclass overrides only the events it needs; each call
 * passes the ad that raised it.
 */
public abstract class AdListener {

	/**
	 * ad load success
	 */
	public void onAdLoaded(IInterstitialAd interstitialAd) {}
	
	/**
	 * ad loaded fail
	 */
	public void onAdFailedToLoad(IInterstitialAd interstitialAd) {}	

	/**
	 * ad opened
	 */
	public void onAdOpened(IInterstitialAd interstitialAd) {}

	/**
	 * ad closed
	 */
	public void onAdClosed(IInterstitialAd interstitialAd) {}

	/**
	 * user click the ad and left the application
	 */
	public void onAdLeftApplication(IInterstitialAd interstitialAd) {}

}
