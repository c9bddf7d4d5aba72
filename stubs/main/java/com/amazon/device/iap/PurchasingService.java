/*
 * Stand-in for Amazon In-App Purchasing (a billing service, not rebuilt here): only the members
 * that com.belroren.AmazonPurchase calls; see README.md. It answers unpaid: only a test's own call
 * to PurchasingService.putInCatalogue or PurchasingService.markPaid puts a product in its catalogue
 * or marks it paid.
 */
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** Every answer reaches the registered listener on the main thread. */
public final class PurchasingService {
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static final Map<String, Product> catalogue = new HashMap<>();
    private static final Set<String> paid = new HashSet<>();
    /** Paid receipts not yet fulfilled. */
    private static final List<Receipt> receipts = new ArrayList<>();
    private static PurchasingListener listener;

    private PurchasingService() {}

    /** For a test only: puts a product in the store's catalogue. */
    public static synchronized void putInCatalogue(Product product) {
        catalogue.put(product.getSku(), product);
    }

    /** For a test only: purchases of this product are paid from now on. */
    public static synchronized void markPaid(String sku) {
        paid.add(sku);
    }

    public static void registerListener(Context context, PurchasingListener purchasingListener) {
        listener = purchasingListener;
    }

    private static void answer(Runnable runnable) {
        main.post(runnable);
    }

    /** The local user of this machine, in the default locale's marketplace. */
    public static RequestId getUserData() {
        final RequestId id = new RequestId();
        answer(new Runnable() {
            @Override
            public void run() {
                UserData user = new UserData(System.getProperty("user.name"), Locale.getDefault().getCountry());
                listener.onUserDataResponse(new UserDataResponse(user));
            }
        });
        return id;
    }

    /** The catalogue's products among the asked SKUs. */
    public static RequestId getProductData(final Set<String> skus) {
        final RequestId id = new RequestId();
        answer(new Runnable() {
            @Override
            public void run() {
                Map<String, Product> found = new HashMap<>();
                synchronized (PurchasingService.class) {
                    for (String sku : skus) {
                        if (catalogue.containsKey(sku)) found.put(sku, catalogue.get(sku));
                    }
                }
                listener.onProductDataResponse(new ProductDataResponse(found));
            }
        });
        return id;
    }

    /** Fails with no receipt unless the product was marked paid. */
    public static RequestId purchase(final String sku) {
        final RequestId id = new RequestId();
        answer(new Runnable() {
            @Override
            public void run() {
                Receipt receipt = null;
                synchronized (PurchasingService.class) {
                    if (paid.contains(sku)) {
                        receipt = new Receipt(UUID.randomUUID().toString(), sku);
                        receipts.add(receipt);
                    }
                }
                listener.onPurchaseResponse(new PurchaseResponse(id, receipt == null
                        ? PurchaseResponse.RequestStatus.FAILED : PurchaseResponse.RequestStatus.SUCCESSFUL, receipt));
            }
        });
        return id;
    }

    /** Lists the paid receipts not yet fulfilled, all in one page. */
    public static RequestId getPurchaseUpdates(boolean reset) {
        final RequestId id = new RequestId();
        answer(new Runnable() {
            @Override
            public void run() {
                List<Receipt> list;
                synchronized (PurchasingService.class) {
                    list = new ArrayList<>(receipts);
                }
                listener.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL, list, false));
            }
        });
        return id;
    }

    /** A fulfilled receipt is no longer listed in purchase updates. */
    public static synchronized void notifyFulfillment(String receiptId, FulfillmentResult result) {
        for (Receipt receipt : receipts) {
            if (receipt.getReceiptId().equals(receiptId)) {
                receipts.remove(receipt);
                return;
            }
        }
    }
}
