/*
 * Stand-in for Amazon In-App Purchasing (a billing service, not rebuilt here): only the members
 * that com.belroren.AmazonPurchase calls; see README.md. It answers unpaid: only a test's own call
 * to PurchasingService.putInCatalogue or PurchasingService.markPaid puts a product in its catalogue
 * or marks it paid.
 */
package com.amazon.device.iap;

import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.UserDataResponse;

public interface PurchasingListener {
    void onUserDataResponse(UserDataResponse response);
    void onProductDataResponse(ProductDataResponse response);
    void onPurchaseResponse(PurchaseResponse response);
    void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response);
}
