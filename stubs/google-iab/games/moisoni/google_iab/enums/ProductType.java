/*
 * Stand-in for games.moisoni.google_iab.enums.ProductType of the google-iab billing library, which
 * no registry serves: the kind of product a callback is about.
 */
package games.moisoni.google_iab.enums;

public enum ProductType {
    SUBS
}
