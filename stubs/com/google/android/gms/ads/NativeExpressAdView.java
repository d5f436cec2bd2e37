// Stand-in for the AdMob SDK (not part of this project; ads are not rebuilt). See README.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in native ad: an empty view that never has an ad.
 */
public class NativeExpressAdView extends View {

    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
    }
}
