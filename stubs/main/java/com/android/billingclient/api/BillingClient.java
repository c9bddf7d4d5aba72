/*
 * Stand-in for Google Play Billing (a billing service, not rebuilt here): only the members that
 * com.belroren.AndroidPurchase calls; see README.md. It answers unpaid: only a test's own call to
 * BillingClient.putInCatalogue or BillingClient.markPaid puts a product in its catalogue or marks
 * it paid.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class BillingClient {
    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    /** The store's side, shared by every client as the real store is. */
    private static final List<SkuDetails> catalogue = new ArrayList<>();
    private static final Set<String> paid = new HashSet<>();
    private static final List<Purchase> owned = new ArrayList<>();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** For a test only: puts a product in the store's catalogue. */
    public static synchronized void putInCatalogue(SkuDetails details) {
        catalogue.add(details);
    }

    /** For a test only: purchases of this product are paid from now on. */
    public static synchronized void markPaid(String sku) {
        paid.add(sku);
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /**
     * Setup always succeeds here, on the main thread, and onBillingServiceDisconnected is never
     * called, unlike Google Play Billing, whose connection can fail or drop.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /** Answers with the catalogue's products of the asked type among the asked SKUs. */
    public void querySkuDetailsAsync(final SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                List<SkuDetails> found = new ArrayList<>();
                synchronized (BillingClient.class) {
                    for (SkuDetails details : catalogue) {
                        if (details.getType().equals(params.getSkuType()) && params.getSkusList().contains(details.getSku()))
                            found.add(details);
                    }
                }
                responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), found);
            }
        });
    }

    /** The flow ends cancelled with no purchases unless the product was marked paid. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // Returns OK at once for any SKU, and no purchase screen is shown, unlike Play; the
        // outcome reaches the listener only later, and it is a purchase only if markPaid was
        // called for that SKU.
        final String sku = params.getSkuDetails().getSku();
        main.post(new Runnable() {
            @Override
            public void run() {
                Purchase purchase = null;
                synchronized (BillingClient.class) {
                    if (paid.contains(sku)) {
                        try {
                            String json = new JSONObject().put("productId", sku)
                                    .put("purchaseToken", UUID.randomUUID().toString()).toString();
                            purchase = new Purchase(json, "");
                            owned.add(purchase);
                        } catch (JSONException e) {
                            throw new IllegalStateException(e);
                        }
                    }
                }
                if (purchase == null) listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
                else {
                    List<Purchase> purchases = new ArrayList<>();
                    purchases.add(purchase);
                    listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), purchases);
                }
            }
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    /** Lists the paid purchases not yet consumed. */
    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener responseListener) {
        // The params are ignored, so owned purchases of every type come back, unlike Play, which
        // lists only the product type asked for.
        main.post(new Runnable() {
            @Override
            public void run() {
                List<Purchase> list;
                synchronized (BillingClient.class) {
                    list = new ArrayList<>(owned);
                }
                responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), list);
            }
        });
    }

    /** Takes the purchase with that token away. */
    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener responseListener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                boolean removed;
                synchronized (BillingClient.class) {
                    removed = owned.remove(find(params.getPurchaseToken()));
                }
                responseListener.onConsumeResponse(new BillingResult(removed ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED), params.getPurchaseToken());
            }
        });
    }

    /**
     * Only checks that the token belongs to an owned purchase and marks nothing as acknowledged,
     * unlike Play, where the purchase then reports being acknowledged.
     */
    public void acknowledgePurchase(final AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener responseListener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                boolean found;
                synchronized (BillingClient.class) {
                    found = find(params.getPurchaseToken()) != null;
                }
                responseListener.onAcknowledgePurchaseResponse(new BillingResult(found ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED));
            }
        });
    }

    private static Purchase find(String token) {
        for (Purchase purchase : owned) {
            if (purchase.getPurchaseToken().equals(token)) return purchase;
        }
        return null;
    }
}
