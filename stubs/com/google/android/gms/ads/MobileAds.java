// Stand-in for the AdMob SDK (not part of this project; ads are not rebuilt). See README.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in: there is nothing to initialize.
 */
public class MobileAds {

    /**
     * Empty; AdMob's initializes its SDK.
     */
    public static void initialize(Context context, String applicationCode) {
    }
}
