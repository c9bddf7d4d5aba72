/*
 * Tests the store purchase helper under Robolectric by reading the engine calls that ShadowCoreLib
 * records. The test catalogues and markPaid calls decide which products exist and which purchases
 * go through. Every test first clears PurchaseHelper's static store, so a store chosen by an
 * earlier test in the same JVM cannot leak in. Results come back later than the calls that cause
 * them, so the tests wait for a given count of named engine calls through Host.await rather than
 * checking at once.
 */
package com.belroren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.Product;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.mivetix.engine.ShadowCoreLib;
import com.vallaro.gl2jni.GL2JNIActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PurchaseHelperTest {
    @Before
    public void noStoreYet() {
        // ReflectionHelpers writes the private static field directly. Nulling it makes each test
        // start as if init had never run, which everyCallWaitsForInit depends on.
        ReflectionHelpers.setStaticField(PurchaseHelper.class, "impl", null);
    }

    /** The engine initialises purchases from its own thread. */
    private static void initFromEngineThread(long callback) throws InterruptedException {
        Thread engine = new Thread(() -> PurchaseHelper.init(callback));
        engine.start();
        // join only waits for init itself to return. Store answers can still come after this,
        // which is why the test awaits the engine calls rather than reading them at once.
        engine.join();
    }

    @Test
    public void everyCallWaitsForInit() {
        Host.launch();
        assertFalse(PurchaseHelper.canMakePurchase());
        assertFalse(PurchaseHelper.purchaseProduct("gem"));
        PurchaseHelper.getProductInfo(new String[] { "gem" });
        PurchaseHelper.restorePurchases();
        PurchaseHelper.consumePurchase("{}", "gem");
        Host.idle();
        // None of the five calls made before init, not even the ones that queue work, may reach
        // the engine. An empty record after Host.idle() shows this.
        assertEquals(0, ShadowCoreLib.calls().size());
    }

    @Test
    public void playStoreSellsOnlyPaidProductsAndConsumesThem() throws Exception {
        Host.launch();
        // Only play_gold is in the catalogue, so the request at the next step that also names
        // Play_Silver must yield exactly one product.
        BillingClient.putInCatalogue(new SkuDetails("{\"productId\":\"play_gold\",\"type\":\"inapp\",\"title\":\"Gold\",\"description\":\"A pile\",\"price\":\"$1\"}"));
        initFromEngineThread(3);
        PurchaseHelper.getProductInfo(new String[] { "Play_Gold", "Play_Silver" });
        // The catalogue holds play_gold, but the answer carries the id as the caller asked for it,
        // Play_Gold.
        assertEquals("[handleProductInfo(3, Play_Gold, Gold, A pile, $1)]", Host.await("handleProductInfo", 1).toString());
        assertTrue(PurchaseHelper.canMakePurchase());

        assertTrue(PurchaseHelper.purchaseProduct("Play_Gold"));
        Host.idle();
        // The one recorded call is the earlier handleProductInfo. The unpaid purchase returned
        // true yet told the engine nothing.
        assertEquals(1, ShadowCoreLib.calls().size());

        BillingClient.markPaid("play_gold");
        PurchaseHelper.purchaseProduct("Play_Gold");
        ShadowCoreLib.Call bought = Host.await("handlePurchase", 1).get(0);
        assertEquals("Play_Gold", bought.args[1]);
        // Following ShadowCoreLib's argument order (requestUid, id, identifier, suid, iapItem,
        // stage), args[2] is the purchase JSON and args[4] is iapItem.
        assertEquals(0, bought.args[4]);
        String json = (String) bought.args[2];
        assertTrue(json.contains("\"purchaseToken\":"));

        PurchaseHelper.restorePurchases();
        // Restoring reports the same unconsumed purchase again, with an identical JSON, as the
        // second handlePurchase.
        assertEquals(json, Host.await("handlePurchase", 2).get(1).args[2]);
        PurchaseHelper.consumePurchase(json, "");
        Host.idle();
        PurchaseHelper.restorePurchases();
        Host.idle();
        // The count stays at 2 because the restore after the consume reports nothing new.
        assertEquals(2, ShadowCoreLib.calls("handlePurchase").size());
    }

    @Test
    public void amazonStoreSellsOnlyPaidProductsAndFulfilsThem() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Names the Amazon app store as the installer. The rest of this test relies on that to get
        // the Amazon store rather than Play.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.amazon.venezia");
        ActivityController<GL2JNIActivity> controller = Host.launch();
        PurchasingService.putInCatalogue(new Product("amazon_gold", "Gold", "A pile", "$1"));
        // Unlike the Play test, init runs here on the test thread itself.
        PurchaseHelper.init(4);
        PurchaseHelper.getProductInfo(new String[] { "Amazon_Gold", "Amazon_Silver" });
        assertFalse(PurchaseHelper.canMakePurchase());
        assertEquals("[handleProductInfo(4, Amazon_Gold, Gold, A pile, $1)]", Host.await("handleProductInfo", 1).toString());

        assertTrue(PurchaseHelper.purchaseProduct("Amazon_Gold"));
        // With no paid mark, the purchase answers FAILED and no receipt. The engine then gets an
        // empty identifier and suid, iapItem 2 and stage 1.
        assertEquals("handlePurchase(4, Amazon_Gold, , , 2, 1)", Host.await("handlePurchase", 1).get(0).toString());

        PurchasingService.markPaid("amazon_gold");
        PurchaseHelper.purchaseProduct("Amazon_Gold");
        ShadowCoreLib.Call bought = Host.await("handlePurchase", 2).get(1);
        assertEquals(0, bought.args[4]);
        // args[3] is the suid slot, which carries the Amazon receipt id.
        String receiptId = (String) bought.args[3];

        PurchaseHelper.restorePurchases();
        assertEquals(receiptId, Host.await("handlePurchase", 3).get(2).args[3]);
        // Pausing and resuming the activity leads to a fourth handlePurchase for the same receipt,
        // because the receipt stays listed until it is fulfilled.
        controller.pause().resume();
        List<ShadowCoreLib.Call> told = Host.await("handlePurchase", 4);
        assertEquals("handlePurchase(4, Amazon_Gold, " + bought.args[2] + ", " + receiptId + ", 0, 1)", told.get(3).toString());

        PurchaseHelper.consumePurchase((String) bought.args[2], receiptId);
        PurchaseHelper.restorePurchases();
        Host.idle();
        // Still 4 after the consume and a restore, which shows the receipt is no longer listed
        // once it is consumed.
        assertEquals(4, ShadowCoreLib.calls("handlePurchase").size());
    }
}
