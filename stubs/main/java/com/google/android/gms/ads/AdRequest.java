/*
 * Stand-in for Google Mobile Ads (an ad service, not rebuilt here): only the members that
 * com.belroren.AdHelper calls. No network; see README.md.
 */
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {}

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
