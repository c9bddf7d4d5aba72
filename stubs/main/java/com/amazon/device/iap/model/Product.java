/*
 * Stand-in for Amazon In-App Purchasing (a billing service, not rebuilt here): only the members
 * that com.belroren.AmazonPurchase calls; see README.md. It answers unpaid: only a test's own call
 * to PurchasingService.putInCatalogue or PurchasingService.markPaid puts a product in its catalogue
 * or marks it paid.
 */
package com.amazon.device.iap.model;

public class Product {
    private final String sku;
    private final String title;
    private final String description;
    private final String price;

    public Product(String sku, String title, String description, String price) {
        this.sku = sku;
        this.title = title;
        this.description = description;
        this.price = price;
    }

    public String getSku() { return sku; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public String getPrice() { return price; }
}
