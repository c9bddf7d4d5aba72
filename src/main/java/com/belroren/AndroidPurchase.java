/*
 * Connects in-app purchases between the Play Billing client and native code reached through
 * CoreLib. Every CoreLib call carries the callback handle stored by init. init builds one
 * BillingClient on the UI thread and connects it with retries; product ids requested before the
 * client exists wait in infoIds and are replayed once setup finishes. getProductInfo fills skus
 * with store details and lowerUpper with each id's original spelling, which purchaseProduct uses
 * to find details and which every report to CoreLib uses to restore the caller's casing. Purchase
 * updates, restored purchases and product info are all passed to CoreLib from the UI thread.
 */
package com.belroren;

import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.mivetix.gartcore.CoreActivity;
import com.mivetix.gartcore.CoreLib;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AndroidPurchase implements PurchaseHelper.IPurchaseImpl
{
    @Override
    public void init(long callbackptr)
    {
        // A client that already exists means init has run before, so the first stored callback
        // handle is kept.
        if (client != null)
            return;
        callback = callbackptr;

        CoreActivity.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The listener set here receives the results of flows started by purchaseProduct.
                // The client field is assigned only when this UI-thread task runs, so it can still
                // be null right after init returns.
                client = BillingClient.newBuilder(CoreApplication.getAppContext()).enablePendingPurchases().setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(final BillingResult res, final List<Purchase> purchases) {

                        CoreActivity.getActivity().runOnUiThread((new Runnable() {
                            @Override
                            public void run() {

                                // With a null list nothing is reported, so a result that carries
                                // no purchases never reaches CoreLib.
                                if (purchases != null)
                                {
                                    // flag is 0 for an OK response code and 2 otherwise. cancelled
                                    // is 0 only for response code 1 (USER_CANCELED) and 1
                                    // otherwise, so an OK result sends the pair (0, 1).
                                    int flag = res.getResponseCode() == 0 ? 0 : 2;
                                    int cancelled = res.getResponseCode() == 1 ? 0 : 1;
                                    for (Purchase purchase : purchases) {
                                        List<String> skus = purchase.getSkus();
                                        // One CoreLib call is made per sku, so a purchase that
                                        // covers several skus produces several calls with the same
                                        // JSON and signature.
                                        for (int i = 0; i < skus.size(); ++i) {
                                            CoreLib.handlePurchase(
                                                    callback,
                                                    getExternalPID(skus.get(i)),
                                                    purchase.getOriginalJson(),
                                                    purchase.getSignature(),
                                                    flag,
                                                    cancelled
                                            );
                                        }
                                    }
                                }
                            }
                        }));
                    }

                }).build();

                startConnection(0);
            }
        });
    }

    @Override
    public void restorePurchases() {

        if (client == null)
            return;

        // Only the in-app product type is queried here; subscriptions are not included in a
        // restore.
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.SkuType.INAPP).build();

        client.queryPurchasesAsync(params, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> plist) {

                CoreActivity.getActivity().runOnUiThread((new Runnable() {
                    @Override
                    public void run() {

                        if (plist != null)
                        {
                            for (Purchase purchase : plist) {
                                List<String> skus = purchase.getSkus();
                                for (int i = 0; i < skus.size(); ++i) {
                                    // Restored purchases always send flag 0 and cancelled 1, the
                                    // same pair as a successful live purchase, whatever
                                    // billingResult holds.
                                    CoreLib.handlePurchase(
                                            callback,
                                            getExternalPID(skus.get(i)),
                                            purchase.getOriginalJson(),
                                            purchase.getSignature(),
                                            0,
                                            1
                                    );
                                }
                            }
                        }
                    }
                }));
            }
        });
    }

    /**
     * Connects the client on the UI thread. When setup finishes it replays queued product ids. On
     * a disconnect it reconnects with attemptNum + 1, so attempts 0, 1 and 2 are made. A
     * disconnect on attempt 2 logs the failure and sets client to null, after which
     * canMakePurchase returns false and the public methods return early or queue.
     */
    private void startConnection(final int attemptNum)
    {
        CoreActivity.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (client == null)
                    return;

                client.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(BillingResult res) {

                        // The flush runs whatever response code res carries.
                        if (infoIds.size() > 0)
                        {
                            // The queue is replaced with a fresh list before the replay, so these
                            // ids are sent once even if setup finishes again after a reconnect.
                            final ArrayList<String> infoIdsVar = infoIds;
                            infoIds = new ArrayList<String>();
                            final String[] arr = new String[infoIdsVar.size()];
                            infoIdsVar.toArray(arr);
                            CoreActivity.getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    getProductInfo(arr);
                                }
                            });
                        }
                    }

                    @Override
                    public void onBillingServiceDisconnected() {

                        if (attemptNum < 2)
                            startConnection(attemptNum + 1);
                        else {
                            Log.e("TELRONIX", "Unable to initiate billing");
                            client = null;
                        }
                    }
                });
            }
        });
    }

    @Override
    public boolean canMakePurchase()
    {
        // Both a client and a ready connection are required.
        return client != null && client.isReady();
    }

    @Override
    public boolean purchaseProduct(String productId)
    {
        if (client == null)
            return false;

        // Details are looked up first by the id as given, then lower-cased, because getProductInfo
        // queries lower-case ids. For example, "Gem_Pack" misses and "gem_pack" hits. An id whose
        // details never loaded returns false.
        SkuDetails details = null;
        String lowercasePid = productId.toLowerCase();
        if (skus.containsKey(productId))
            details = skus.get(productId);
        else if (skus.containsKey(lowercasePid))
            details = skus.get(lowercasePid);
        else
            return false;

        final SkuDetails skuDtls = details;
        CoreActivity.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                BillingFlowParams f = BillingFlowParams.newBuilder().setSkuDetails(skuDtls).build();
                int result = client.launchBillingFlow(CoreActivity.getActivity(), f).getResponseCode();
            }
        });
        // true only means the flow was posted to the UI thread; the outcome arrives later through
        // the purchases-updated listener.
        return true;
    }

    @Override
    public void getProductInfo(String[] productIds)
    {
        // Without a client the ids are only queued; they are sent when a later connection setup
        // finishes.
        if (client == null)
        {
            infoIds.addAll(Arrays.asList(productIds));
            return;
        }

        // Each id is lower-cased for the query, and lowerUpper keeps the original spelling, so
        // "Coins100" is stored under "coins100". A later id that differs only in case replaces
        // that entry.
        final ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < productIds.length; ++i) {
            String lowerCase = productIds[i].toLowerCase();
            lowerUpper.put(lowerCase, productIds[i]);
            list.add(lowerCase);
        }

        SkuDetailsParams skuDetailsParams = SkuDetailsParams.newBuilder()
                .setSkusList(list)
                .setType(BillingClient.SkuType.INAPP)
                .build();

        SkuDetailsParams subsCheckParams = SkuDetailsParams.newBuilder()
                .setSkusList(list)
                .setType(BillingClient.SkuType.SUBS)
                .build();

        // The same list is queried once as in-app products and once as subscriptions, each allowed
        // 6 retries, so ids of either type get details.
        getSkuDetails(skuDetailsParams, 6);
        getSkuDetails(subsCheckParams, 6);
    }

    /**
     * A mutable holder lets the query callback and the retry timer share one done flag, which a
     * captured local boolean could not provide.
     */
    private class SkuDetailsDone {
        public SkuDetailsDone()
        {
            isDone = false;
        }

        public boolean isDone;
    }

    /**
     * Turns a lower-cased store sku back into the spelling passed to getProductInfo; a sku that
     * was never registered is returned unchanged.
     */
    private String getExternalPID(String origpid)
    {
        String newpid = lowerUpper.get(origpid);
        if (newpid == null)
            return origpid;
        return newpid;
    }

    /**
     * Sends the query from the UI thread and, 5000 ms later, calls itself with numRetries - 1
     * unless an OK response has arrived. Starting from 6, the query can be sent up to 7 times, at
     * 0, 5, 10 and so on up to 30 seconds. Each call creates its own done flag and Timer.
     */
    private void getSkuDetails(final SkuDetailsParams params, final int numRetries)
    {

        final AndroidPurchase.SkuDetailsDone isDone = new AndroidPurchase.SkuDetailsDone();
        CoreActivity.getActivity().runOnUiThread((new Runnable() {
            @Override
            public void run() {

                client.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(final BillingResult res, final List<SkuDetails> skuDetailsList) {
                        CoreActivity.getActivity().runOnUiThread((new Runnable() {
                            @Override
                            public void run() {
                                // Only an OK response sets the flag; any other code leaves it
                                // false, so the timer sends the query again.
                                if (res.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    isDone.isDone = true;
                                    for (int i = 0; i < skuDetailsList.size(); ++i) {
                                        SkuDetails details = skuDetailsList.get(i);
                                        // Skus already cached are skipped, so a product returned
                                        // again by a retry or by the other product type is
                                        // reported to CoreLib only once.
                                        if (!skus.containsKey(details.getSku())) {
                                            skus.put(details.getSku(), details);
                                            CoreLib.handleProductInfo(
                                                    callback, getExternalPID(details.getSku()),
                                                    details.getTitle(),
                                                    details.getDescription(),
                                                    details.getPrice()
                                            );
                                        }
                                    }
                                }
                            }
                        }));
                    }
                });
            }
        }));

        // Retry after a delay until a successful response arrives or retries run out
        Timer t = new Timer();
        t.schedule(new TimerTask() {
            @Override
            public void run() {

                // A call made with numRetries 0 still queries once but schedules no further
                // attempt.
                if (numRetries > 0 && !isDone.isDone)
                    getSkuDetails(params, numRetries-1);
            }
        }, 5000);
    }

    @Override
    public void consumePurchase(String purchaseJson, String purchaseSignature)
    {
        if (client == null)
            return;
        // Pull the purchase token value out of the raw purchase JSON
        int i = purchaseJson.indexOf("\"purchaseToken\":");
        // i + 16 skips the 16-character key "purchaseToken": so the search finds the value's
        // opening quote; j is the index just after it. The token runs to the next quote, so
        // {"purchaseToken":"abc"} yields abc.
        int j = purchaseJson.indexOf("\"", i+16) + 1;
        String token = purchaseJson.substring(j, purchaseJson.indexOf("\"", j));

        // The same token is both consumed and acknowledged. Each call has its own catch, so an
        // exception in the first does not stop the second. Both response listeners only log.
        try {
            ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(token).build();
            client.consumeAsync(consumeParams, new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                    Log.e("TELRONIX", "Consume responded");
                }
            });
        }
        catch (Exception ex)
        {}
        try {
            AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build();
            client.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    Log.e("TELRONIX", "Acknowledge responded");
                }
            });
        }
        catch (Exception ex)
        {}
    }

    @Override
    public void onResume()
    {

    }

    /**
     * Delegates to BillingSecurity.verifyPurchase with the stored key, which returns false on an
     * IOException. It throws a RuntimeException while the key still contains the marker text.
     */
    private boolean verifyValidSignature(String signedData, String signature)
    {
        String base64EncodedPublicKey = publicKey;

        // Refuse to verify while the placeholder key is still in place
        if (base64EncodedPublicKey.contains("CONSTRUCT_YOUR")) {
            throw new RuntimeException("Please update your app's public key at: " + "BASE_64_ENCODED_PUBLIC_KEY");
        }

        try {
            return BillingSecurity.verifyPurchase(base64EncodedPublicKey, signedData, signature);
        } catch (IOException e) {
            return false;
        }
    }

    private static String publicKey = "CONSTRUCT_YOUR_KEY_AND_PLACE_IT_HERE";
    /**
     * Native handle passed back on every CoreLib call.
     */
    private long callback;
    /**
     * Null until init's UI-thread task runs; set back to null after the reconnect attempts run
     * out.
     */
    private BillingClient client;
    /**
     * Product ids requested while client was null, waiting to be replayed by startConnection.
     */
    private ArrayList<String> infoIds = new ArrayList<String>();

    /**
     * Keyed by the sku string the store returns, which is the lower-cased id sent in the query.
     */
    private HashMap<String, SkuDetails> skus = new HashMap<String, SkuDetails>();
    private HashMap<String, String> lowerUpper = new HashMap<String, String>();
}
