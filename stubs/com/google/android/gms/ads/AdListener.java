// Stand-in for the AdMob SDK (not part of this project; ads are not rebuilt). See README.
package com.google.android.gms.ads;

/**
 * Stand-in: receives the ad events; the stand-in only ever reports a failed load.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
