/*
 * Limits how often interstitials appear, using a call counter saved in preferences so the rhythm
 * survives restarts. For each ad, the sanctions-country check picks the network.
 */
package com.alririo.jc.ads.interstitial;

import android.app.Activity;

import com.alririo.jc.ads.IInterstitialController;
import com.alririo.jc.util.preferences.InfrastructurePreference;
import com.alririo.jc.util.preferences.Prefs;

public class InterstitialController implements IInterstitialController {

    private final Activity mActivity;

    public InterstitialController(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void show(boolean isEvent) {
        if (!isEvent) return;
        int adsCount = Prefs.getInt(mActivity, "ads", "count", 0);
        // The counter defaults to 0. The fifth true call is the first to read 4 and show an ad.
        // After that the count runs 1, 2, 3, 4, so every fourth call shows one.
        if (adsCount == 4) getInterstitial().show(isEvent);
        // The counter cycles; once it reaches 4 the ad is shown and counting restarts at 1.
        adsCount = adsCount < 4 ? adsCount + 1 : 1;
        Prefs.putInt(mActivity, "ads", "count", adsCount);
    }

    private IInterstitialController getInterstitial() {
        return InfrastructurePreference.isSanctionsCountry(mActivity)
                ? new AppodealInterstitialAd(mActivity)
                : new AdMobInterstitialAd(mActivity);
    }
}
