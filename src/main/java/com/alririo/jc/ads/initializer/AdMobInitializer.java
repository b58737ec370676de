/*
 * Gathers user consent through Google's User Messaging Platform and then initializes the Mobile
 * Ads SDK at most once. init stores the activity and requests a consent update. On success the
 * consent form is loaded and shown if required, and once that finishes the SDK starts if ads may
 * be requested. A check right after the asynchronous request can also start the SDK, when consent
 * stored earlier already allows ads. The AtomicBoolean turns whichever of these two paths comes
 * second into a no-op.
 */
package com.alririo.jc.ads.initializer;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.alririo.jc.ads.IAdsInitializer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class AdMobInitializer implements IAdsInitializer {
    private static final String TAG = "AdMobInitializer";

    private ConsentInformation consentInformation;
    private Activity activity;

    /**
     * getAndSet lets only the first caller through, even if the consent callback and the direct
     * check run close together.
     */
    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);

    @Override
    public void init(Activity activity) {
        this.activity = activity;
        requestConsentForm();
    }

    private void requestConsentForm() {
        // The debug settings treat the listed test device as if it were in the EEA, so the consent
        // form is shown on it.
        ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(activity)
                .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                .addTestDeviceHashedId("5A987147FD609509669DAB003B580EDD")
                .build();

        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setConsentDebugSettings(debugSettings)
                .build();

        consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        consentInformation.requestConsentInfoUpdate(
                activity,
                params,
                () -> {
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                            activity,
                            loadAndShowError -> {
                                // A form error is only logged, and the canRequestAds check below
                                // still runs, so consent stored earlier can still start the SDK.
                                if (loadAndShowError != null) {
                                    Log.w(TAG, String.format("%s: %s",
                                            loadAndShowError.getErrorCode(),
                                            loadAndShowError.getMessage()));
                                }

                                if (consentInformation.canRequestAds()) {
                                    initializeMobileAdsSdk();
                                }
                            }
                    );
                },
                requestConsentError -> {
                    // A failed update is only logged; the direct check after this call is then the
                    // only path that can start the SDK.
                    Log.w(TAG, String.format("%s: %s",
                            requestConsentError.getErrorCode(),
                            requestConsentError.getMessage()));
                });

        if (consentInformation.canRequestAds()) {
            initializeMobileAdsSdk();
        }
    }

    private void initializeMobileAdsSdk() {
        if (isMobileAdsInitializeCalled.getAndSet(true)) return;

        List<String> testDeviceIds = new ArrayList<>();
        testDeviceIds.add("986E4970A210A931F195DB6893DD3FF8"); // Free
        testDeviceIds.add("95DFC76F7E48BBBCCD2B8AF4B26483B7"); // Paid
        testDeviceIds.add("5A987147FD609509669DAB003B580EDD"); // GalaxyTabA7
        testDeviceIds.add("B3EEABB8EE11C2BE770B684D95219ECB"); // GalaxyS10

        RequestConfiguration requestConfiguration = new RequestConfiguration
                .Builder()
                .setTestDeviceIds(testDeviceIds)
                .build();
        // Test device ids are set before initialize, so requests from those devices receive test
        // ads.
        MobileAds.setRequestConfiguration(requestConfiguration);

        MobileAds.initialize(activity.getApplicationContext());
    }
}
