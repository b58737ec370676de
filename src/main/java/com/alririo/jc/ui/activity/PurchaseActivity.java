/*
 * Shows the app's subscription products in a list and lets the user buy them through the
 * google_iab BillingConnector. onCreate builds the list and adapter over the shared mSkus list,
 * then connects billing. The billing listener fills mSkus when product details arrive and marks
 * items already owned. When the premium product is purchased or found among existing purchases, it
 * stores a "premium" flag in Prefs. displayPurchased marks the matching row subscribed and
 * refreshes the adapter, so the callbacks and the adapter all work on the same list.
 */
package com.alririo.jc.ui.activity;

import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alririo.jc.R;
import com.alririo.jc.inapp.InAppConstants;
import com.alririo.jc.ui.adapter.SkuAdapter;
import com.alririo.jc.ui.adapter.model.Sku;
import com.alririo.jc.ui.login.BaseLoginActivity;
import com.alririo.jc.util.preferences.Prefs;

import games.moisoni.google_iab.BillingConnector;
import games.moisoni.google_iab.BillingEventListener;
import games.moisoni.google_iab.enums.ProductType;
import games.moisoni.google_iab.enums.PurchasedResult;
import games.moisoni.google_iab.models.BillingResponse;
import games.moisoni.google_iab.models.ProductInfo;
import games.moisoni.google_iab.models.PurchaseInfo;

import java.util.ArrayList;
import java.util.List;

public class PurchaseActivity extends BaseLoginActivity {

    private RecyclerView mRecyclerView;
    private SkuAdapter mAdapter;
    /**
     * Backing list shared with mAdapter and filled only in onProductsFetched, so rows appear only
     * after billing returns product details.
     */
    private List<Sku> mSkus;
    private BillingConnector mBillingConnector;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);

        Toolbar toolbar = findViewById(R.id.purchaseToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        mRecyclerView = findViewById(R.id.purchaseRecycler);
        mSkus = new ArrayList<>();
        mAdapter = new SkuAdapter(this, mSkus);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);

        // The listener receives a position in mSkus. The lambda reads mBillingConnector only when
        // a row is tapped, so the field is assigned by then even though it is set below.
        mAdapter.setBuyListener(id -> {

            Sku sku = mSkus.get(id);
            mBillingConnector.subscribe(PurchaseActivity.this, sku.productId);
        });


        // Only subscription IDs are registered, and autoAcknowledge leaves acknowledging purchases
        // to the library, which is why onPurchaseAcknowledged does nothing.
        mBillingConnector = new BillingConnector(this, "YOUR_GOOGLE_PLAY_LICENSE_PUBLIC_KEY")
                .setSubscriptionIds(InAppConstants.getSubscriptionsList())
                .autoAcknowledge()
                .connect();

        mBillingConnector.setBillingEventListener(new BillingEventListener() {
            @Override
            public void onProductsFetched(@NonNull List<ProductInfo> productDetails) {

                for (ProductInfo info : productDetails) {
                    Sku sku = new Sku(info, PurchaseActivity.this.getString(R.string.buy));
                    // The starting subscribed state comes from the library's ownership check. Any
                    // result other than YES counts as not owned.
                    sku.subscribed = PurchaseActivity.this.mBillingConnector.isPurchased(info) == PurchasedResult.YES;
                    mSkus.add(sku);
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPurchasedProductsFetched(@NonNull ProductType productType, @NonNull List<PurchaseInfo> purchases) {
                // Only subscription purchases are restored here; purchases of other product types
                // are ignored.
                if (productType != ProductType.SUBS)
                    return;

                for (PurchaseInfo info : purchases) {
                    if (info.getProduct().equals("com.alririo.jc.subscribe.premium")) {
                        Prefs.putBoolean(getApplicationContext(), "in-app",
                                "premium", true);
                        PurchaseActivity.this.displayPurchased(info.getProduct());
                    }
                }
            }

            @Override
            public void onProductsPurchased(@NonNull List<PurchaseInfo> purchases) {
                // Every newly bought product updates its row here, but only the premium ID sets
                // the stored Prefs flag.
                for (PurchaseInfo info : purchases) {
                    if (info.getProduct().equals("com.alririo.jc.subscribe.premium")) {
                        Prefs.putBoolean(getApplicationContext(), "in-app",
                                "premium", true);
                    }
                    PurchaseActivity.this.displayPurchased(info.getProduct());
                }
            }

            @Override
            public void onPurchaseAcknowledged(@NonNull PurchaseInfo purchase) {
            }

            @Override
            public void onPurchaseConsumed(@NonNull PurchaseInfo purchase) {
            }

            @Override
            public void onBillingError(@NonNull BillingConnector billingConnector, BillingResponse response) {
                // Shows the library's error type, response code and debug message in a long toast,
                // with no retry.
                Toast.makeText(PurchaseActivity.this,
                        "Error type: " + response.getErrorType() +
                                " Response code: " + response.getResponseCode() +
                                " Message: " + response.getDebugMessage(),
                        Toast.LENGTH_LONG).show();
            }
        });
    }


    private void displayPurchased(String purchaseId) {
        // Takes the first row whose productId matches. If products haven't been fetched yet or the
        // ID isn't listed, nothing changes.
        Sku sku = mSkus.stream().filter(s -> s.productId.equals(purchaseId))
                .findFirst().orElse(null);
        if (sku == null)
            return;

        sku.subscribed = true;
        mAdapter.notifyDataSetChanged();
    }
}
