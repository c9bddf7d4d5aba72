/*
 * Stand-in for Google Play Billing (a billing service, not rebuilt here): only the members that
 * com.belroren.AndroidPurchase calls; see README.md. It answers unpaid: only a test's own call to
 * BillingClient.putInCatalogue or BillingClient.markPaid puts a product in its catalogue or marks
 * it paid.
 */
package com.android.billingclient.api;


public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
