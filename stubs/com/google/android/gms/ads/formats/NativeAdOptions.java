// Stand-in for AdMob's com.google.android.gms.ads.formats.NativeAdOptions (AdMob is not rebuilt).
package com.google.android.gms.ads.formats;

/**
 * Options of a native ad request.
 */
public final class NativeAdOptions {
    public final int adChoicesPlacement;

    NativeAdOptions(Builder builder) {
        this.adChoicesPlacement = builder.adChoicesPlacement;
    }

    public static final class Builder {
        public int adChoicesPlacement = 1;

        /**
         * Corner of the AdChoices icon: 0 top left, 1 top right, 2 bottom right, 3 bottom left.
         */
        public Builder setAdChoicesPlacement(int adChoicesPlacement) {
            this.adChoicesPlacement = adChoicesPlacement;
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions(this);
        }
    }
}
