package games.moisoni.google_iab;

/**
 * The tests' switch of the billing stand-in: marks a product paid, or unpaid again. It lies among
 * the tests alone, so the app's build has no way to be paid.
 */
public final class BillingStandInPaid {

    private BillingStandInPaid() {
    }

    public static void setPaid(String productId, boolean paid) {
        if (paid) {
            BillingConnector.sPaid.add(productId);
        } else {
            BillingConnector.sPaid.remove(productId);
        }
    }
}
