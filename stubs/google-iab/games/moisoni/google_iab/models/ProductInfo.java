/*
 * Stand-in for games.moisoni.google_iab.models.ProductInfo of the google-iab billing library,
 * which no registry serves: the store's details of one product.
 */
package games.moisoni.google_iab.models;

public class ProductInfo {

    private final String product;
    private final String title;
    private final String description;
    private final String price;

    public ProductInfo(String product, String title, String description, String price) {
        this.product = product;
        this.title = title;
        this.description = description;
        this.price = price;
    }

    /**
     * The product id.
     */
    public String getProduct() {
        return product;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The formatted price, empty when the store gives none.
     */
    public String getPrice() {
        return price;
    }
}
