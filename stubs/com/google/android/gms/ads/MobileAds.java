// Stand-in for AdMob's com.google.android.gms.ads.MobileAds (AdMob is a service that is not
// rebuilt). Every ad load of the stand-in ends in "no fill".
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Entry point of the ads SDK.
 */
public class MobileAds {

    /**
     * Nothing to set up: the stand-in serves no ads.
     */
    public static void initialize(Context context) {
    }
}
