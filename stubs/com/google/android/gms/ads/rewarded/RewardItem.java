// Stand-in for AdMob's com.google.android.gms.ads.rewarded.RewardItem (AdMob is not rebuilt).
package com.google.android.gms.ads.rewarded;

/**
 * The reward of a rewarded ad.
 */
public interface RewardItem {
    String getType();

    int getAmount();
}
