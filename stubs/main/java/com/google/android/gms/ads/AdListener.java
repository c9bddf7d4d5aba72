/*
 * Stand-in for Google Mobile Ads (an ad service, not rebuilt here): only the members that
 * com.belroren.AdHelper calls. No network; see README.md.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {}
    public void onAdFailedToLoad(LoadAdError error) {}
    public void onAdOpened() {}
    public void onAdClosed() {}
    public void onAdClicked() {}
}
