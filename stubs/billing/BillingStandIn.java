/*
 * Stand-in for the store's billing service (not served here), used by InAppPurchase. It knows
 * the products it is asked about and answers "not purchased" for each of them. Only a test's own
 * call to setPurchasedForTest makes it answer "purchased" for a product.
 */
package billing;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BillingStandIn {
    public interface PurchaseListener {
        /** Called with the product asked about and whether it is purchased. */
        void onPurchaseResult(String sku, boolean purchased);
    }

    private static final Set<String> purchased = new HashSet<>();

    /** For tests only: from now on the stand-in answers that this product is paid (or not). */
    public static synchronized void setPurchasedForTest(String sku, boolean paid) {
        if (paid) {
            purchased.add(sku);
        } else {
            purchased.remove(sku);
        }
    }

    public static synchronized boolean isPurchased(String sku) {
        return purchased.contains(sku);
    }

    /** Asks about each product; the answers are given in order on the caller's thread. */
    public void queryPurchases(List<String> skus, PurchaseListener listener) {
        for (String sku : skus) {
            listener.onPurchaseResult(sku, isPurchased(sku));
        }
    }

    /** A purchase flow: the stand-in has no store, so it answers with the product's state. */
    public void launchPurchase(String sku, PurchaseListener listener) {
        listener.onPurchaseResult(sku, isPurchased(sku));
    }
}
