/*
 * Stand-in for Google Play Billing (a billing service, not rebuilt here): only the members that
 * com.belroren.AndroidPurchase calls; see README.md. It answers unpaid: only a test's own call to
 * BillingClient.putInCatalogue or BillingClient.markPaid puts a product in its catalogue or marks
 * it paid.
 */
package com.android.billingclient.api;

public class ConsumeParams {
    private final String purchaseToken;

    private ConsumeParams(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String purchaseToken;

        public Builder setPurchaseToken(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        public ConsumeParams build() {
            return new ConsumeParams(purchaseToken);
        }
    }
}
