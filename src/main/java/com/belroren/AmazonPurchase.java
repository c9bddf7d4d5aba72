/*
 * Implements PurchaseHelper.IPurchaseImpl on top of the Amazon Appstore in-app purchasing SDK. It
 * turns product queries, purchases, restores and fulfillments into PurchasingService requests and
 * passes the responses to native code through CoreLib.handleProductInfo and
 * CoreLib.handlePurchase. onCreate registers a listener that reaches the instance only through the
 * static impl field, which init sets, so responses that arrive before init are dropped. init asks
 * for user data. Until a user id comes back, purchases are refused and product-info requests wait
 * in infoIds, to be replayed when it arrives. SKUs are sent to the store in lower case and mapped
 * back to the spelling first passed to getProductInfo.
 */
package com.belroren;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserDataResponse;
import com.mivetix.gartcore.CoreActivity;
import com.mivetix.gartcore.CoreLib;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AmazonPurchase implements PurchaseHelper.IPurchaseImpl {
    /**
     * The instance the static listener forwards to. It is set by init and read by every callback,
     * which returns early while it is null.
     */
    private static AmazonPurchase impl = null;

    private String currentUserId = null;
    private String currentMarketplace = null;
    /**
     * Maps each pending purchase's request id string to the lower-cased SKU, so a response without
     * a receipt can still name the product. The entry is removed when that response arrives.
     */
    private Hashtable<String, String> requestMap = new Hashtable<String, String>();

    private boolean initted = false;
    /**
     * Native callback handle given to init and passed with every product and purchase report.
     */
    private long callback = 0;

    /**
     * Product ids requested before a user id was known. They are replayed once the user data
     * response arrives.
     */
    private ArrayList<String> infoIds = new ArrayList<String>();

    /**
     * Maps each lower-cased SKU to the spelling given to getProductInfo. Two SKUs that differ only
     * in case share one key, and the later one wins.
     */
    private HashMap<String, String> lowerUpper = new HashMap<String, String>();

    /**
     * Returns the stored original spelling, or pid unchanged when none was recorded. For example,
     * after getProductInfo({"Gems_Pack"}), "gems_pack" maps back to "Gems_Pack".
     */
    private String getExternalPID(String pid)
    {
        String ret = lowerUpper.get(pid);
        if( ret == null )
            return pid;
        return ret;
    }

    /**
     * Must run before any store request so that responses have a listener. It may run before init,
     * because each callback returns early while impl is null.
     */
    public static void onCreate() {
        PurchasingService.registerListener(CoreApplication.getAppContext(), new PurchasingListener() {

            @Override
            public void onUserDataResponse(final UserDataResponse response) {
                // ************************************************************************************
                // You can also verify the UserId and marketplace are correct.
                // ************************************************************************************

                if( impl == null )
                    return;

                // Storing the user id is what makes canMakePurchase true.
                impl.currentUserId = response.getUserData().getUserId();
                impl.currentMarketplace = response.getUserData().getMarketplace();

                if( impl.infoIds.size() > 0 )
                {
                    // The queue is swapped for a fresh list before the replay runs on the UI
                    // thread. If the user id were still null, getProductInfo would queue the ids
                    // again rather than lose them.
                    ArrayList< String > ids = impl.infoIds;
                    impl.infoIds = new ArrayList<String>();

                    final String[] arr = new String[ids.size()];
                    ids.toArray( arr );
                    CoreActivity.getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            impl.getProductInfo( arr );
                        }
                    });
                }
            }


            @Override
            public void onProductDataResponse(final ProductDataResponse response) {
                if( impl == null )
                    return;

                // Each product in the response is reported in its own handleProductInfo call, with
                // its SKU mapped back to the caller's spelling.
                for( Map.Entry<String, Product> entry : response.getProductData().entrySet() )
                {
                    Product product = entry.getValue();
                    CoreLib.handleProductInfo(impl.callback, impl.getExternalPID(product.getSku()), product.getTitle(), product.getDescription(), product.getPrice());
                }
            }

            @Override
            public void onPurchaseResponse(final PurchaseResponse purchaseResponse) {
                if( impl == null )
                    return;

                // ************************************************************************************
                // You can verify the following fields:
                //   1) Request Status is SUCCESSFUL, FAILED, or INVALID_SKU
                //   2) corresponds to the request by comparing the requestId in the response to a request you sent previously - only necessary if there are multiple purchases happening in the same session
                //   3) the userId matches the user currently logged in to your app
                // ************************************************************************************
                Receipt receipt = purchaseResponse.getReceipt();

                String pid = "";
                String json = "";
                String receiptId = "";
                int isConsumable = 1;


                // A response without a receipt takes its SKU from requestMap. If the request id
                // was not recorded, pid becomes null.
                if( receipt == null )
                {
                    pid = impl.requestMap.get(purchaseResponse.getRequestId().toString());
                }
                else
                {
                    pid = receipt.getSku();
                    json = receipt.toJSON().toString();
                    receiptId = receipt.getReceiptId().toString();
                    // A canceled receipt sends 0 as the last handlePurchase argument, and any
                    // other receipt sends 1.
                    isConsumable = receipt.isCanceled() ? 0 : 1;
                }

                // The request entry is dropped whatever the outcome, so requestMap holds only
                // purchases still waiting for a response.
                impl.requestMap.remove( purchaseResponse.getRequestId().toString() );

                // The status sent is 0 when the request succeeded and 2 for any other request
                // status.
                CoreLib.handlePurchase(impl.callback, impl.getExternalPID(pid), json, receiptId, purchaseResponse.getRequestStatus() == PurchaseResponse.RequestStatus.SUCCESSFUL ? 0 : 2, isConsumable);
            }

            @Override
            public void onPurchaseUpdatesResponse(final PurchaseUpdatesResponse response) {
                if( impl == null )
                    return;

                // ************************************************************************************
                // You can verify the following fields:
                //   1) Request Status is SUCCESSFUL, or FAILED
                //   2) the userId matches the user currently logged in to your app
                //   3) Parse the receipts and verify the User Cancellation Date corresponds to users who have unsubscribed from your service and the dates match.
                // ************************************************************************************

                if( response.getRequestStatus() == PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL )
                {
                    List<Receipt> receipts = response.getReceipts();
                    if( receipts != null )
                    {
                        // Each receipt is reported on its own: a canceled one with status 2 and
                        // last argument 0, any other with status 0 and last argument 1.
                        for( Receipt r : receipts )
                        {
                            if( r.isCanceled() )
                                CoreLib.handlePurchase(impl.callback, impl.getExternalPID(r.getSku()), r.toJSON().toString(), r.getReceiptId(), 2, 0 );
                            else
                                CoreLib.handlePurchase(impl.callback, impl.getExternalPID(r.getSku()), r.toJSON().toString(), r.getReceiptId(), 0, 1 );
                        }
                    }

                    // Keeps requesting pages while the store reports more, so one restore can
                    // produce several responses.
                    if( response.hasMore() )
                        PurchasingService.getPurchaseUpdates(false);
                }
                else
                {
                    // After a failed response, asks again while more updates are pending or while
                    // any purchase request is still unanswered.
                    if( response.hasMore() || !impl.requestMap.isEmpty() )
                        PurchasingService.getPurchaseUpdates(false);
                }
            }

        });
    }

    @Override
    public void init(long callback_ptr) {
        // A second init on the same instance is ignored. The first call stores the callback and
        // points the static listener at this instance.
        if( initted )
            return;

        initted = true;
        callback = callback_ptr;
        impl = this;

        // The user id needed by canMakePurchase arrives later, in onUserDataResponse.
        PurchasingService.getUserData();
    }

    @Override
    public void restorePurchases() {
        if( !initted )
            return;

        CoreActivity.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                PurchasingService.getPurchaseUpdates(false);
            }
        });
    }

    @Override
    public boolean canMakePurchase()
    {
        // True only after init has run and a user data response has supplied a non-null user id.
        return initted && currentUserId != null;
    }

    @Override
    public boolean purchaseProduct(final String productId)
    {
        if( !canMakePurchase() )
            return false;

        // The store is asked for the lower-cased SKU. The response maps it back only if
        // getProductInfo recorded the original spelling.
        final String lowerId = productId.toLowerCase();

        CoreActivity.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                // Returns true once the request is posted, not when it completes. The request id
                // is recorded so that a response without a receipt can still name the product.
                final RequestId requestId = PurchasingService.purchase(lowerId);
                requestMap.put(requestId.toString(), lowerId);
            }
        });

        return true;
    }

    @Override
    public void consumePurchase(String originalJson, String purchaseId)
    {
        if( !initted )
            return;

        // purchaseId is passed as the receipt id to mark as fulfilled.
        PurchasingService.notifyFulfillment(purchaseId, FulfillmentResult.FULFILLED);
    }

    @Override
    public void getProductInfo(final String[] skus)
    {
        // Before a user id is known, the SKUs are queued rather than sent. They are replayed from
        // onUserDataResponse.
        if( !canMakePurchase() )
        {
            infoIds.addAll( Arrays.asList(skus) );
            return;
        }


        // A set holds the lower-cased SKUs, so {"A", "a"} is sent to the store as the single SKU
        // "a".
        final Set<String> amzSkus = new HashSet<String>();
        for( int i = 0; i < skus.length; i++ )
        {
            String lowerId = skus[i].toLowerCase();
            lowerUpper.put(lowerId, skus[i]);

            amzSkus.add(lowerId);
        }

        CoreActivity.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                PurchasingService.getProductData(amzSkus);
            }
        });
    }

    @Override
    public void onResume()
    {
        // Checks for purchase updates on each resume once purchasing is available. Any exception
        // from the store call is caught and dropped, so the resume carries on either way.
        try
        {
            if( canMakePurchase() )
                PurchasingService.getPurchaseUpdates(false);
        }
        catch( Exception ex )
        {

        }
    }
}
