// Stand-in for AdMob's com.google.android.gms.ads.AdRequest (AdMob is not rebuilt).
package com.google.android.gms.ads;

/**
 * One ad request, and the error code of a request no ad was found for.
 */
public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
