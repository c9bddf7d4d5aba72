/*
 * Stand-in for Google Mobile Ads (an ad service, not rebuilt here): only the members that
 * com.belroren.AdHelper calls. No network; see README.md.
 */
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem item);
}
