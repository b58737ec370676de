/*
 * Chooses Appodeal or AdMob setup from the sanctions-country check and runs it. A new initializer
 * is created on every init call, so no state carries over between calls.
 */
package com.alririo.jc.ads.initializer;

import android.app.Activity;

import com.alririo.jc.ads.IAdsInitializer;
import com.alririo.jc.util.preferences.InfrastructurePreference;

public class AdsInitializerController implements IAdsInitializer {
    @Override
    public void init(Activity activity) {
        getInitializer(activity).init(activity);
    }

    private IAdsInitializer getInitializer(Activity activity) {
        return InfrastructurePreference.isSanctionsCountry(activity)
                ? new AppodealInitializer()
                : new AdMobInitializer();
    }
}
