package unnamed;

import android.view.View;

import com.alririo.jc.util.PlayMarket;

/**
 * Click listener of the about screen's rate line: opens the app's store page, as
 * AboutActivity.onRateAppClick does.
 */
public class RateAppClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        PlayMarket.rateApp(v.getContext());
    }
}
