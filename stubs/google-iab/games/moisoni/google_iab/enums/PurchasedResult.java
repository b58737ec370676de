/*
 * Stand-in for games.moisoni.google_iab.enums.PurchasedResult of the google-iab billing library,
 * which no registry serves: whether a product is owned.
 */
package games.moisoni.google_iab.enums;

public enum PurchasedResult {
    YES,
    NO
}
