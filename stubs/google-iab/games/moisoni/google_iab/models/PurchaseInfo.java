/*
 * Stand-in for games.moisoni.google_iab.models.PurchaseInfo of the google-iab billing library,
 * which no registry serves: one owned product.
 */
package games.moisoni.google_iab.models;

public class PurchaseInfo {

    private final String product;

    public PurchaseInfo(String product) {
        this.product = product;
    }

    /**
     * The id of the purchased product.
     */
    public String getProduct() {
        return product;
    }
}
