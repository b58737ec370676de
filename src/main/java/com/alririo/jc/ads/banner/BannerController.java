/*
 * Picks one banner implementation when it is built, Appodeal when InfrastructurePreference reports
 * a sanctions country and AdMob otherwise, and passes setView and show through to it.
 */
package com.alririo.jc.ads.banner;

import android.app.Activity;
import android.widget.FrameLayout;

import com.alririo.jc.ads.IBannerController;
import com.alririo.jc.util.preferences.InfrastructurePreference;

public class BannerController implements IBannerController {
    private final Activity mActivity;
    private IBannerController mAd;

    public BannerController(Activity activity) {
        mActivity = activity;
        mAd = getBanner();
    }

    @Override
    public void setView(FrameLayout viewContainer) {
        mAd.setView(viewContainer);
    }

    @Override
    public void show(boolean isEvent) {
        mAd.show(isEvent);
    }

    /**
     * Evaluated only once, in the constructor, so a later change in the country result does not
     * switch networks for an existing instance.
     */
    private IBannerController getBanner() {
        return InfrastructurePreference.isSanctionsCountry(mActivity)
                ? new AppodealBannerAd(mActivity)
                : new AdMobBannerAd(mActivity);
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
    }
}
