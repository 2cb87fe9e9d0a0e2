/*
 * The contract for one interstitial provider; InterstitialAd polls isReady before it calls
 * display.
 */
package com.seltenix.ads;

public interface IInterstitialAd {
    public void load();
    public void load(int delay);
    public void display();
    public boolean isReady();
    public void resume();
    public void pause();
}
