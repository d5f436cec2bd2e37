// Stand-in for the AdMob SDK (not part of this project; ads are not rebuilt). See README.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in: an ad that never loads. A load reports a failure, later on the main looper, to the
 * listener set at that time, so a listener set just after the load still hears of it.
 */
class NoAd {

    AdListener adListener;

    void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    // Always no-fill; AdMob calls onAdLoaded once an ad arrives.
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }
}
