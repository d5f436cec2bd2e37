// Stand-in for the AdMob SDK (not part of this project; ads are not rebuilt). See README.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in banner: never has an ad.
 */
public class AdView extends BaseAdView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Empty; AdMob's version manages the loaded ad.
     */
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
