/*
 * Opens the subscription screen with BillingStandInPaid reporting, per product, whether it is
 * paid, which decides what the screen finds when it starts. The list is expected to hold the
 * one-year subscription alone. The tests read that row's buttons and the premium preference to see
 * whether a purchase is shown and unlocked.
 */
package com.alririo.jc;

import static com.alririo.jc.Screens.row;
import static com.alririo.jc.Screens.settle;
import static com.alririo.jc.Screens.start;
import static com.alririo.jc.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alririo.jc.inapp.InAppConstants;
import com.alririo.jc.ui.activity.PurchaseActivity;
import com.alririo.jc.util.preferences.Prefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import games.moisoni.google_iab.BillingStandInPaid;

/**
 * The subscription screen against the billing stand-in, which answers unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    @After
    public void tearDown() {
        // The paid flag is set through a static call, so it is reset after each test to keep a
        // paid subscription out of the next one.
        BillingStandInPaid.setPaid(InAppConstants.SKU_SUBSCRIBE_PREMIUM_ONE_YEAR, false);
    }

    private static PurchaseActivity open() {
        return start(PurchaseActivity.class, null);
    }

    private static View onlyRow(Activity activity) {
        RecyclerView recycler = activity.findViewById(R.id.purchaseRecycler);
        // Fails unless the list holds exactly one product.
        assertEquals(1, recycler.getAdapter().getItemCount());
        return row(recycler, 0);
    }

    private static boolean premium(Activity activity) {
        // Reads the premium flag from the in-app preferences; false when it was never written.
        return Prefs.getBoolean(activity, "in-app", "premium", false);
    }

    @Test
    public void listsTheSubscriptionAndBuyingItDoesNotGoThrough() {
        PurchaseActivity activity = open();
        View row = onlyRow(activity);
        assertEquals(activity.getString(R.string.purchase_premium_one_year_title),
                text(row, R.id.sku_title));
        TextView buy = row.findViewById(R.id.sku_btBuy);
        assertEquals(activity.getString(R.string.buy), buy.getText().toString());
        // Not bought: the purchased mark is hidden and the buy button is offered.
        assertEquals(View.GONE, row.findViewById(R.id.sku_purchased).getVisibility());

        buy.performClick();
        // Runs the callbacks queued on the main thread, so the error toast and any row update have
        // happened.
        settle(activity);

        // Only the start of the toast is compared, leaving the rest of the message free.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error type: BILLING_UNAVAILABLE"));
        // The row is fetched again, so the checks see the list as bound after the failed purchase.
        row = onlyRow(activity);
        assertEquals(View.GONE, row.findViewById(R.id.sku_purchased).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.sku_btBuy).getVisibility());
        assertFalse(premium(activity));
    }

    @Test
    public void aPaidSubscriptionShowsAsPurchasedAndUnlocksPremium() {
        // Set before opening, so the screen's check at start already finds the subscription paid.
        BillingStandInPaid.setPaid(InAppConstants.SKU_SUBSCRIBE_PREMIUM_ONE_YEAR, true);
        PurchaseActivity activity = open();
        View row = onlyRow(activity);
        assertEquals(View.VISIBLE, row.findViewById(R.id.sku_purchased).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.sku_btBuy).getVisibility());
        assertTrue(premium(activity));
    }
}
