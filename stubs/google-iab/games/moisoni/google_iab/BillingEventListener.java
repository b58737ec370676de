/*
 * Stand-in for games.moisoni.google_iab.BillingEventListener of the google-iab billing library,
 * which no registry serves: the callbacks a BillingConnector answers through.
 */
package games.moisoni.google_iab;

import androidx.annotation.NonNull;

import games.moisoni.google_iab.enums.ProductType;
import games.moisoni.google_iab.models.BillingResponse;
import games.moisoni.google_iab.models.ProductInfo;
import games.moisoni.google_iab.models.PurchaseInfo;

import java.util.List;

public interface BillingEventListener {

    void onProductsFetched(@NonNull List<ProductInfo> productDetails);

    void onPurchasedProductsFetched(@NonNull ProductType productType, @NonNull List<PurchaseInfo> purchases);

    void onProductsPurchased(@NonNull List<PurchaseInfo> purchases);

    void onPurchaseAcknowledged(@NonNull PurchaseInfo purchase);

    /**
     * The stub BillingConnector never calls this, having no consume call; the library's calls it
     * after consuming a purchase.
     */
    void onPurchaseConsumed(@NonNull PurchaseInfo purchase);

    void onBillingError(@NonNull BillingConnector billingConnector, BillingResponse response);
}
