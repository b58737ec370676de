package com.alririo.jc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alririo.jc.inapp.InAppConstants;
import com.alririo.jc.ui.activity.PurchaseActivity;
import com.alririo.jc.util.preferences.Prefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import games.moisoni.google_iab.BillingConnector;

/**
 * The subscription screen against the billing stand-in, which answers unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    @After
    public void tearDown() {
        BillingConnector.setPaid(InAppConstants.SKU_SUBSCRIBE_PREMIUM_ONE_YEAR, false);
    }

    private static PurchaseActivity open() {
        PurchaseActivity activity = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
        layout(activity);
        return activity;
    }

    private static void layout(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 2000);
    }

    private static View onlyRow(Activity activity) {
        RecyclerView recycler = activity.findViewById(R.id.purchaseRecycler);
        assertEquals(1, recycler.getAdapter().getItemCount());
        return recycler.findViewHolderForAdapterPosition(0).itemView;
    }

    private static boolean premium(Activity activity) {
        return Prefs.getBoolean(activity, "in-app", "premium", false);
    }

    @Test
    public void listsTheSubscriptionAndBuyingItDoesNotGoThrough() {
        PurchaseActivity activity = open();
        View row = onlyRow(activity);
        assertEquals(activity.getString(R.string.purchase_premium_one_year_title),
                ((TextView) row.findViewById(R.id.sku_title)).getText().toString());
        TextView buy = row.findViewById(R.id.sku_btBuy);
        assertEquals(activity.getString(R.string.buy), buy.getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.sku_purchased).getVisibility());

        buy.performClick();
        layout(activity);

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error type: BILLING_UNAVAILABLE"));
        row = onlyRow(activity);
        assertEquals(View.GONE, row.findViewById(R.id.sku_purchased).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.sku_btBuy).getVisibility());
        assertFalse(premium(activity));
    }

    @Test
    public void aPaidSubscriptionShowsAsPurchasedAndUnlocksPremium() {
        BillingConnector.setPaid(InAppConstants.SKU_SUBSCRIBE_PREMIUM_ONE_YEAR, true);
        PurchaseActivity activity = open();
        View row = onlyRow(activity);
        assertEquals(View.VISIBLE, row.findViewById(R.id.sku_purchased).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.sku_btBuy).getVisibility());
        assertTrue(premium(activity));
    }
}
