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

    /** With no ad to show, the view takes no height. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), 0);
    }

    public void loadAd(AdRequest adRequest) {
    }
}
