/*
 * Stand-in for games.moisoni.google_iab.BillingConnector of the google-iab billing library, which
 * no registry serves. There is no store here: it answers unpaid. The subscriptions asked for are
 * listed with their ids as titles and no price, none is owned, and subscribing fails as billing
 * unavailable, so no purchase goes through. Only a test may mark a product paid, through
 * BillingStandInPaid, which lies among the tests alone.
 */
package games.moisoni.google_iab;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import games.moisoni.google_iab.enums.ErrorType;
import games.moisoni.google_iab.enums.ProductType;
import games.moisoni.google_iab.enums.PurchasedResult;
import games.moisoni.google_iab.models.BillingResponse;
import games.moisoni.google_iab.models.ProductInfo;
import games.moisoni.google_iab.models.PurchaseInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BillingConnector {

    /**
     * Play Billing's response code for billing unavailable.
     */
    private static final int BILLING_UNAVAILABLE = 3;

    /**
     * The products a test marked paid; empty in the app, which has no way to add to it.
     */
    static final Set<String> sPaid = Collections.synchronizedSet(new HashSet<>());

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<String> mSubscriptionIds = new ArrayList<>();
    private boolean mAutoAcknowledge;
    private BillingEventListener mListener;

    public BillingConnector(Context context, String base64Key) {
    }

    public BillingConnector setSubscriptionIds(List<String> subscriptionIds) {
        mSubscriptionIds.clear();
        mSubscriptionIds.addAll(subscriptionIds);
        return this;
    }

    /**
     * Purchases are acknowledged as soon as they go through.
     */
    public BillingConnector autoAcknowledge() {
        mAutoAcknowledge = true;
        return this;
    }

    /**
     * Fetches the subscriptions and then the owned ones. The answers come later on the main
     * thread, as from the store, so a listener set after this call receives them.
     */
    public BillingConnector connect() {
        mHandler.post(() -> {
            if (mListener == null) {
                return;
            }
            List<ProductInfo> products = new ArrayList<>();
            List<PurchaseInfo> purchases = new ArrayList<>();
            for (String id : mSubscriptionIds) {
                products.add(new ProductInfo(id, id, "", ""));
                if (sPaid.contains(id)) {
                    purchases.add(new PurchaseInfo(id));
                }
            }
            mListener.onProductsFetched(products);
            mListener.onPurchasedProductsFetched(ProductType.SUBS, purchases);
        });
        return this;
    }

    public void setBillingEventListener(BillingEventListener listener) {
        mListener = listener;
    }

    public PurchasedResult isPurchased(ProductInfo productInfo) {
        return sPaid.contains(productInfo.getProduct()) ? PurchasedResult.YES : PurchasedResult.NO;
    }

    /**
     * Goes through only for a product a test marked paid; otherwise answers billing unavailable.
     */
    public void subscribe(Activity activity, String productId) {
        mHandler.post(() -> {
            if (mListener == null) {
                return;
            }
            if (!sPaid.contains(productId)) {
                mListener.onBillingError(this, new BillingResponse(ErrorType.BILLING_UNAVAILABLE,
                        "No purchase goes through the billing stand-in", BILLING_UNAVAILABLE));
                return;
            }
            PurchaseInfo purchase = new PurchaseInfo(productId);
            mListener.onProductsPurchased(Collections.singletonList(purchase));
            if (mAutoAcknowledge) {
                mListener.onPurchaseAcknowledged(purchase);
            }
        });
    }
}
