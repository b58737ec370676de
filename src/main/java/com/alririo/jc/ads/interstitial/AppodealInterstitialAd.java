/*
 * Requests an Appodeal interstitial on a true show call and displays it from the loaded callback.
 * Auto-caching is off from setup, so the explicit cache call here is what starts the load.
 */
package com.alririo.jc.ads.interstitial;

import android.app.Activity;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.InterstitialCallbacks;
import com.alririo.jc.ads.IInterstitialController;

public class AppodealInterstitialAd implements IInterstitialController{
    private Activity mActivity;

    public AppodealInterstitialAd(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void show(boolean isEvent) {
        // A false flag returns at once, so no load starts and no callbacks are registered.
        if (!isEvent) return;

        Appodeal.cache(mActivity, Appodeal.INTERSTITIAL);
        // Only the loaded callback acts: it mutes video sound when call volume is muted, then
        // shows the interstitial. The other callbacks do nothing.
        Appodeal.setInterstitialCallbacks(new InterstitialCallbacks() {
            @Override
            public void onInterstitialLoaded(boolean isPrecache) {
                Appodeal.muteVideosIfCallsMuted(true);
                Appodeal.show(mActivity, Appodeal.INTERSTITIAL);
            }

            @Override
            public void onInterstitialFailedToLoad() {
            }

            @Override
            public void onInterstitialShown() {
            }

            @Override
            public void onInterstitialShowFailed() {
            }

            @Override
            public void onInterstitialClicked() {
            }

            @Override
            public void onInterstitialClosed() {
            }

            @Override
            public void onInterstitialExpired() {
            }
        });
    }
}
