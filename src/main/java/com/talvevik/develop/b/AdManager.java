package com.talvevik.develop.b;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.a_2;
import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.g;
import com.google.android.gms.ads.h;
import com.talvevik.diy.cross.stitch.flowers.R;

public class AdManager {

    public Activity activity;

    public Class nextActivity;

    // Variables banner
    public AdView bannerAd;

    // Variables interstitial
    public g interstitialAd;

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
        interstitialAd = new g(activity);

        // Set ad id
        interstitialAd.a(activity.getResources().getString(R.string.admob_interstitial_unit_id));

        // Create request
        c_2 adRequest = new c_2.a_2().a();

        // load ad
        interstitialAd.a(adRequest);

        // Set next Activity
        this.nextActivity = nextActivity;

        return nextActivity;
    }

    /**
     * loadBanner must run first so bannerAd is assigned.
     */
    public void setBannerListener() {
        // Set ad listener
        bannerAd.setAdListener(new a_2() {

            public void a() {
                super.a();
                // Display banner when ad loaded
                bannerAd.setVisibility(View.VISIBLE);
            }

            @Override
            public void c() {
                super.c();
                // Hide banner when ad closed
                bannerAd.setVisibility(View.GONE);
            }

        });
    }

    public void loadBanner(int bannerWidgetId) {
        // Admob
        h.a(activity, activity.getResources().getString(R.string.admob_app_unit_id));
        // Create banner
        bannerAd = (AdView) activity.findViewById(bannerWidgetId);
        // Create request
        c_2 adRequest = new c_2.a_2().a();
        // load ad
        bannerAd.a(adRequest);
    }

    /**
     * Expects a view with id adView in the current layout.
     */
    public void loadNativeAd() {
        // Admob
        h.a(activity, activity.getResources().getString(R.string.admob_app_unit_id));
        // Find native ad view
        nativeAdView = (NativeExpressAdView) activity.findViewById(R.id.adView);
        // Create request
        c_2 adRequest = new c_2.a_2().a();
        // load ad
        nativeAdView.a(adRequest);
    }

    /**
     * nextActivity must be set by prepareInterstitial first. The started activity gets "update" =
     * i, and the current one is finished.
     */
    public void openNextWithUpdate(int i) {
        Intent intent = new Intent(activity, nextActivity);
        intent.putExtra("update", i);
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
            bannerAd.a();
        }
        return bannerAd;
    }

    public AdView resumeBanner() {
        if (bannerAd != null) {
            bannerAd.b();
        }
        return bannerAd;
    }

    public AdView destroyBanner() {
        if (bannerAd != null) {
            bannerAd.c();
        }
        return bannerAd;
    }

    public void initInterstitial() {
        interstitialAd = new g(activity);
        interstitialAd.a(activity.getResources().getString(R.string.admob_interstitial_unit_id));
    }

    /**
     * initInterstitial or prepareInterstitial must have run, since interstitialAd is used without
     * a null check.
     */
    public void loadInterstitial() {
        c_2 adRequest = new c_2.a_2().a();
        interstitialAd.a(adRequest);
        interstitialAd.a(new ShowOnLoadListener());
    }

    /**
     * Does nothing, including no navigation, when a() is false. Otherwise the listener set after
     * b() opens nextActivity with update 0 from either callback.
     */
    public void showInterstitialIfReady() {
        if (interstitialAd.a()) {
            interstitialAd.b();
            interstitialAd.a(new a_2() {
                public void a(int i) {
                    super.a(i);
                    openNextWithUpdate(0);
                }

                @Override
                public void c() {
                    openNextWithUpdate(0);
                }
            });
        }
    }

    class ShowOnLoadListener extends a_2 {
        @Override
        public void a() {
            if (interstitialAd.a()) {
                interstitialAd.b();
            }
        }
    }
}
