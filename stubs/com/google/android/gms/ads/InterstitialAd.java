// Stand-in for the AdMob SDK (not part of this project; ads are not rebuilt). See README.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in: never has an ad, so it is never loaded and a load reports a failure.
 */
public class InterstitialAd {

    private final NoAd ad = new NoAd();

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        ad.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        ad.load();
    }

    public boolean isLoaded() {
        // Always false, unlike AdMob's after a successful load.
        return false;
    }

    public void show() {
    }
}
