/*
 * Stand-in for Google Mobile Ads (an ad service, not rebuilt here): only the members that
 * com.belroren.AdHelper calls. No network; see README.md.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/** A real, empty view; loadAd answers its listener on the main thread. */
public class AdView extends View {
    private String adUnitId = "";
    private AdListener listener = new AdListener() {};

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize size) {}

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Loaded when an ad unit id was set, failed to load when it is empty. */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adUnitId == null || adUnitId.isEmpty()) listener.onAdFailedToLoad(new LoadAdError("No ad unit id"));
                else listener.onAdLoaded();
            }
        });
    }
}
