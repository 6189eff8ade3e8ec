/*
 * Immutable purchase value that holds only a purchase token and is built through PurchaseBuilder.
 * Both constructors ignore their AccessTag argument and are package-private, so code outside the
 * package has to start from builder().
 */
package app.billing;

public final class Purchase2 {
    private String purchaseToken;

    public static Purchase2.PurchaseBuilder builder() {
        return new Purchase2.PurchaseBuilder((AccessTag)null);
    }

    public String getPurchaseToken() {
        return this.purchaseToken;
    }

    Purchase2(AccessTag tag) {
    }

    public static final class PurchaseBuilder {
        private String purchaseToken;

        public PurchaseBuilder setPurchaseToken(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        /**
         * Rejects a token that was never set, but an empty string passes. The token is copied into
         * a fresh instance on each call, so one builder can produce several purchases.
         */
        public Purchase2 build() {
            if (this.purchaseToken == null) {
                throw new IllegalArgumentException("Purchase token must be set");
            } else {
                Purchase2 purchase = new Purchase2((AccessTag)null);
                purchase.purchaseToken = this.purchaseToken;
                return purchase;
            }
        }

        PurchaseBuilder(AccessTag tag) {
        }
    }
}
