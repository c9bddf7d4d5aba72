/*
 * Stand-in for Amazon In-App Purchasing (a billing service, not rebuilt here): only the members
 * that com.belroren.AmazonPurchase calls; see README.md. It answers unpaid: only a test's own call
 * to PurchasingService.putInCatalogue or PurchasingService.markPaid puts a product in its catalogue
 * or marks it paid.
 */
package com.amazon.device.iap.model;

public enum FulfillmentResult {
    FULFILLED
}
