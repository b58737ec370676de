/*
 * Shows an Appodeal banner view with a small yellow label pinned to the top centre of the same
 * container. Both views start hidden. setView adds them to the container, the label second so it
 * draws above the banner. A true show flag reveals both and asks Appodeal to display its banner. A
 * false flag returns without change, so nothing in this class hides them again.
 */
package com.alririo.jc.ads.banner;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.BannerView;
import com.alririo.jc.R;
import com.alririo.jc.ads.IBannerController;

public class AppodealBannerAd implements IBannerController {

    private final Activity mActivity;
    private final BannerView mAd;
    private TextView mAdLabel;

    public AppodealBannerAd(Activity activity) {
        mActivity = activity;
        mAd = Appodeal.getBannerView(activity);
        mAd.setVisibility(View.GONE);
        mAdLabel = MakeAdLabel(activity);
        mAdLabel.setVisibility(View.GONE);
    }

    @Override
    public void setView(FrameLayout viewContainer) {
        viewContainer.addView(mAd);
        // WRAP_CONTENT with TOP|CENTER_HORIZONTAL keeps the label a compact tag over the banner's
        // top edge instead of filling the container.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        viewContainer.addView(mAdLabel, layoutParams);
    }

    @Override
    public void show(boolean isEvent) {
        if (!isEvent) return;

        mAd.setVisibility(View.VISIBLE);
        Appodeal.show(mActivity, Appodeal.BANNER_VIEW);
        mAdLabel.setVisibility(View.VISIBLE);
    }

    private TextView MakeAdLabel(Context ctx) {
        TextView adLabel = new TextView(ctx);
        adLabel.setText(R.string.banner_ad_label);
        adLabel.setBackgroundColor(Color.YELLOW);
        adLabel.setTextColor(Color.BLACK);
        adLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        adLabel.setTypeface(null, Typeface.BOLD);
        // Padding is in raw pixels, unlike the text size above, which is in scaled pixels.
        adLabel.setPadding(12, 0, 12, 0);

        return adLabel;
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
