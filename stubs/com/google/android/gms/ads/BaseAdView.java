// Stand-in for the AdMob SDK (not part of this project; ads are not rebuilt). See README.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in: an empty view that never has an ad, and so takes no height.
 */
public abstract class BaseAdView extends View {

    private final NoAd ad = new NoAd();

    public BaseAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        ad.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        ad.load();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Always zero high, whereas AdMob's view measures to its ad's size.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), 0);
    }
}
