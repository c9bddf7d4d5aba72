/*
 * Stand-in for Google Play Billing (a billing service, not rebuilt here): only the members that
 * com.belroren.AndroidPurchase calls; see README.md. It answers unpaid: only a test's own call to
 * BillingClient.putInCatalogue or BillingClient.markPaid puts a product in its catalogue or marks
 * it paid.
 */
package com.android.billingclient.api;

public class BillingFlowParams {
    private final SkuDetails skuDetails;

    private BillingFlowParams(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }

    public SkuDetails getSkuDetails() {
        return skuDetails;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private SkuDetails skuDetails;

        public Builder setSkuDetails(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(skuDetails);
        }
    }
}
