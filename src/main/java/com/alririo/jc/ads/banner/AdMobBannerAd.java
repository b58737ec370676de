/*
 * Wraps a standard-size AdMob banner view that starts hidden. A true show flag requests an ad, and
 * the view appears only when loading finishes while the banner is still wanted; a false flag hides
 * it at once. The view is seen only after setView has placed it in a container, and onDestroy
 * releases it.
 */
package com.alririo.jc.ads.banner;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.alririo.jc.ads.IBannerController;

public class AdMobBannerAd implements IBannerController {
    private static final String AD_UNIT_ID = "YOUR_ADMOB_BANNER_AD_UNIT_ID";
    private AdView ad;
    /**
     * Whether the banner is currently wanted, checked when a load finishes so that a late load
     * cannot reveal a banner hidden in the meantime.
     */
    private boolean isVisible;

    public AdMobBannerAd(Activity activity) {
        ad = new AdView(activity);
        ad.setAdSize(AdSize.BANNER);
        ad.setAdUnitId(AD_UNIT_ID);
        // Kept GONE until a load completes, so no empty slot takes layout space.
        ad.setVisibility(View.GONE);

        ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (isVisible) ad.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
            }
        });
    }

    @Override
    public void setView(FrameLayout viewContainer) {
        viewContainer.addView(ad);
    }

    @Override
    public void show(boolean isEvent) {
        if (isEvent) {
            isVisible = true;
            AdRequest adRequest = new AdRequest.Builder().build();
            // Each true call sends a fresh request; the listener above makes the view visible once
            // it loads.
            ad.loadAd(adRequest);
        } else {
            isVisible = false;
            ad.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        ad.destroy();
    }
}
