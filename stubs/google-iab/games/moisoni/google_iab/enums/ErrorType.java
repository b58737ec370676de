/*
 * Stand-in for games.moisoni.google_iab.enums.ErrorType of the google-iab billing library, which no
 * registry serves: why a billing call failed.
 */
package games.moisoni.google_iab.enums;

public enum ErrorType {
    BILLING_UNAVAILABLE
}
