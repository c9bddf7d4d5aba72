/*
 * Stand-in for Amazon In-App Purchasing (a billing service, not rebuilt here): only the members
 * that com.belroren.AmazonPurchase calls; see README.md. It answers unpaid: only a test's own call
 * to PurchasingService.putInCatalogue or PurchasingService.markPaid puts a product in its catalogue
 * or marks it paid.
 */
package com.amazon.device.iap.model;

public class PurchaseResponse {
    public enum RequestStatus { SUCCESSFUL, FAILED }

    private final RequestId requestId;
    private final RequestStatus requestStatus;
    private final Receipt receipt;

    public PurchaseResponse(RequestId requestId, RequestStatus requestStatus, Receipt receipt) {
        this.requestId = requestId;
        this.requestStatus = requestStatus;
        this.receipt = receipt;
    }

    public RequestId getRequestId() { return requestId; }
    public RequestStatus getRequestStatus() { return requestStatus; }
    public Receipt getReceipt() { return receipt; }
}
