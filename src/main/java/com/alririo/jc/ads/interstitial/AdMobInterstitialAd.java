/*
 * Loads an AdMob interstitial on each true show call and displays it as soon as loading succeeds.
 * Nothing is preloaded, so the ad appears only after the load completes.
 */
package com.alririo.jc.ads.interstitial;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.alririo.jc.ads.IInterstitialController;

public class AdMobInterstitialAd implements IInterstitialController {
    private static final String AD_UNIT_ID = "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID";
    /**
     * Holds the ad from the latest load; it is set on success and cleared when a load fails.
     */
    private InterstitialAd mAd;
    private Activity mActivity;

    public AdMobInterstitialAd(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void show(boolean isEvent) {
        if (!isEvent) return;

        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(mActivity, AD_UNIT_ID, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mAd = interstitialAd;
                        // Shown straight from the load callback, on the activity captured at
                        // construction.
                        mAd.show(mActivity);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        mAd = null;
                    }
                });
    }
}
