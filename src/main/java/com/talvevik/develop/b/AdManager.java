package com.talvevik.develop.b;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.talvevik.diy.cross.stitch.flowers.R;

public class AdManager {

    public Activity activity;

    public Class nextActivity;

    // Variables banner
    public AdView bannerAd;

    // Variables interstitial
    public InterstitialAd interstitialAd;

    // Variable native ad
    private NativeExpressAdView nativeAdView;

    public AdManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Assigns a new interstitialAd, replacing any created by initInterstitial, and records the
     * target for openNextWithUpdate. Returns the class it was given.
     */
    public Class prepareInterstitial(Class nextActivity) {

        // Create new object
        interstitialAd = new InterstitialAd(activity);

        // Set ad id
        interstitialAd.setAdUnitId(activity.getResources().getString(R.string.admob_interstitial_unit_id));

        // Create request
        AdRequest adRequest = new AdRequest.Builder().build();

        // load ad
        interstitialAd.loadAd(adRequest);

        // Set next Activity
        this.nextActivity = nextActivity;

        return nextActivity;
    }

    /**
     * loadBanner must run first so bannerAd is assigned.
     */
    public void setBannerListener() {
        // Set ad listener
        bannerAd.setAdListener(new AdListener() {

            public void onAdLoaded() {
                super.onAdLoaded();
                // Display banner when ad loaded
                bannerAd.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Hide banner when ad closed
                bannerAd.setVisibility(View.GONE);
            }

        });
    }

    public void loadBanner(int bannerWidgetId) {
        // Admob
        MobileAds.initialize(activity, activity.getResources().getString(R.string.admob_app_unit_id));
        // Create banner
        bannerAd = (AdView) activity.findViewById(bannerWidgetId);
        // Create request
        AdRequest adRequest = new AdRequest.Builder().build();
        // load ad
        bannerAd.loadAd(adRequest);
    }

    /**
     * Expects a view with id adView in the current layout.
     */
    public void loadNativeAd() {
        // Admob
        MobileAds.initialize(activity, activity.getResources().getString(R.string.admob_app_unit_id));
        // Find native ad view
        nativeAdView = (NativeExpressAdView) activity.findViewById(R.id.adView);
        // Create request
        AdRequest adRequest = new AdRequest.Builder().build();
        // load ad
        nativeAdView.loadAd(adRequest);
    }

    /**
     * nextActivity must be set by prepareInterstitial first. The started activity gets "update" =
     * update, and the current one is finished.
     */
    public void openNextWithUpdate(int update) {
        Intent intent = new Intent(activity, nextActivity);
        intent.putExtra("update", update);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TASK
        );
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * The banner methods do nothing before loadBanner has run and return the field, which may be
     * null.
     */
    public AdView pauseBanner() {
        if (bannerAd != null) {
            bannerAd.pause();
        }
        return bannerAd;
    }

    public AdView resumeBanner() {
        if (bannerAd != null) {
            bannerAd.resume();
        }
        return bannerAd;
    }

    public AdView destroyBanner() {
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        return bannerAd;
    }

    public void initInterstitial() {
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(activity.getResources().getString(R.string.admob_interstitial_unit_id));
    }

    /**
     * initInterstitial or prepareInterstitial must have run, since interstitialAd is used without
     * a null check.
     */
    public void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new ShowOnLoadListener());
    }

    /**
     * Does nothing, including no navigation, when isLoaded() is false. Otherwise the listener set after
     * show() opens nextActivity with update 0 from either callback.
     */
    public void showInterstitialIfReady() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            interstitialAd.setAdListener(new AdListener() {
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    openNextWithUpdate(0);
                }

                @Override
                public void onAdClosed() {
                    openNextWithUpdate(0);
                }
            });
        }
    }

    class ShowOnLoadListener extends AdListener {
        @Override
        public void onAdLoaded() {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        }
    }
}
