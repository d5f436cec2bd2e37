// Stand-in for the AdMob SDK (not part of this project; ads are not rebuilt). See README.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in native ad: never has an ad.
 */
public class NativeExpressAdView extends BaseAdView {

    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
