/*
 * Initializes Appodeal for interstitials and banners with testing mode off. Interstitial
 * auto-caching is disabled, so an interstitial loads only when it is cached explicitly.
 */
package com.alririo.jc.ads.initializer;

import android.app.Activity;

import com.appodeal.ads.Appodeal;
import com.alririo.jc.ads.IAdsInitializer;

public class AppodealInitializer implements IAdsInitializer {
    @Override
    public void init(Activity activity) {
        Appodeal.setTesting(false);
        Appodeal.setAutoCache(Appodeal.INTERSTITIAL, false);
        Appodeal.initialize(activity, "YOUR_APPODEAL_APP_KEY",
                Appodeal.INTERSTITIAL | Appodeal.BANNER);
    }
}
