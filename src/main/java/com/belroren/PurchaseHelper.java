/*
 * Forwards purchase calls to one implementation, picked by the platform string when init first
 * runs. Until init, every method is a no-op, and canMakePurchase and purchaseProduct return false.
 */
package com.belroren;

public class PurchaseHelper
{
    public interface IPurchaseImpl
    {
        void init(long callbackptr);
        void onResume();
        boolean canMakePurchase();

        void restorePurchases();

        boolean purchaseProduct(String id);
        void consumePurchase(String orig, String id);
        void getProductInfo(String[] ids);
    };

    private static IPurchaseImpl impl;

    public static void init(long callbackptr)
    {
        // Later init calls keep the first implementation and ignore their callback pointer.
        if (impl != null) return;
        // A match on the platform string selects the alternate implementation; any other value
        // gets the default one.
        if (AssetHelper.getPlatformStr() == "AMAZON" )
        {
            impl = new AmazonPurchase();
        }
        else
        {
            impl = new AndroidPurchase();
        }
        impl.init(callbackptr);
    }

    public static void OnResume()
    {
        if (impl != null) impl.onResume();
    }

    public static void restorePurchases()
    {
        if (impl == null) return;
        impl.restorePurchases();
    }

    public static boolean canMakePurchase()
    {
        return impl != null && impl.canMakePurchase();
    }

    public static boolean purchaseProduct(String sku)
    {
        if (impl == null) return false;
        return impl.purchaseProduct(sku);
    }

    public static void consumePurchase(String orig, String sku)
    {
        if (impl == null) return;
        impl.consumePurchase(orig, sku);
    }

    public static void getProductInfo(String items[])
    {
        if (impl == null) return;
        impl.getProductInfo(items);
    }

}
