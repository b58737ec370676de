package com.alririo.jc.ui.adapter.model;

import games.moisoni.google_iab.models.ProductInfo;

/**
 * A purchasable product as the purchase list shows it; price is the buy button's text.
 */
public class Sku {

    public String productId;
    public String title;
    public String description;
    public String price;
    public boolean subscribed;

    /**
     * The price follows the buy word, e.g. "Buy 4,99 €"; without a price the button reads "Buy".
     */
    public Sku(ProductInfo info, String buy) {
        productId = info.getProduct();
        title = info.getTitle();
        description = info.getDescription();
        price = (buy + " " + info.getPrice()).trim();
    }
}
