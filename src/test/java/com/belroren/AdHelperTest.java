/*
 * Tests ad loading and display through AdHelper, reading what native code would be told from the
 * engine's call record. Each test starts with ads marked uninitialised and a blank request
 * configuration, and initialises only when it needs loaded ads. Loads answer from another thread,
 * so results are awaited with Host.await. Each handleAd carries the request id, a status and the
 * ad object.
 */
package com.belroren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.mivetix.engine.ShadowCoreLib;
import com.vallaro.gl2jni.GL2JNIActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdHelperTest {
    private GL2JNIActivity activity;

    @Before
    public void launchWithAdsNotInitialised() {
        // Resets the static flag by reflection so that one test's initialisation does not carry
        // into the next.
        ReflectionHelpers.setStaticField(AdHelper.class, "admobInitted", false);
        // A blank configuration clears the child tag; otherwise initialise's wait could end on a
        // value a previous test set.
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().build());
        activity = Host.launch().get();
    }

    /** Initialises ads; changeChildSetting runs on the same worker after it, so its effect shows init is done. */
    private static void initialise() {
        AdHelper.initializeAdMob("app-id");
        AdHelper.changeChildSetting(true);
        // Polls for up to ten seconds; on timeout the loop just ends and the next assertion fails.
        long end = System.currentTimeMillis() + 10000;
        while (MobileAds.getRequestConfiguration().getTagForChildDirectedTreatment() != RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE
                && System.currentTimeMillis() < end) Thread.yield();
    }

    @Test
    public void nothingLoadsBeforeInitialisation() {
        // No wait is needed here: before initialisation each create answers before it returns,
        // with status 1 and no ad.
        AdHelper.createBannerAd("banner-unit", false, 1);
        AdHelper.createRewarded("rewarded-unit", false, 2);
        assertEquals("[handleAd(1, 1, null), handleAd(2, 1, null)]", ShadowCoreLib.calls().toString());
    }

    @Test
    public void bannerLoadsShowsAtTopOrBottomAndGoes() {
        initialise();
        assertEquals(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE, MobileAds.getRequestConfiguration().getTagForChildDirectedTreatment());
        AdHelper.createBannerAd("banner-unit", false, 3);
        List<ShadowCoreLib.Call> ads = Host.await("handleAd", 1);
        // A loaded banner arrives as status 0, with its RelativeLayout as the third argument.
        assertEquals(0, ads.get(0).args[1]);
        RelativeLayout banner = (RelativeLayout) ads.get(0).args[2];

        // Taken together, these three calls show that a true first flag puts the banner at the top
        // and false at the bottom, and that a false last flag takes it off the content view.
        AdHelper.showBanner(banner, false, false, true);
        assertSame(activity.findViewById(android.R.id.content), banner.getParent());
        assertEquals(Gravity.BOTTOM, banner.getGravity() & Gravity.VERTICAL_GRAVITY_MASK);
        AdHelper.showBanner(banner, true, false, false);
        assertNull(banner.getParent());
        AdHelper.showBanner(banner, true, false, true);
        assertEquals(Gravity.TOP, banner.getGravity() & Gravity.VERTICAL_GRAVITY_MASK);
        AdHelper.destroyBanner(banner);
        assertNull(banner.getParent());

        AdHelper.createBannerAd("", false, 4);
        // An empty unit id gives status 1, so a second handleAd is awaited.
        assertEquals(1, Host.await("handleAd", 2).get(1).args[1]);
    }

    @Test
    public void rewardedAdShowsRewardsAndCloses() {
        initialise();
        AdHelper.createRewarded("rewarded-unit", false, 5);
        Object ad = Host.await("handleAd", 1).get(0).args[2];
        assertTrue(AdHelper.showRewarded(ad, true));
        // %1$s repeats the ad's own string, so all four reports must carry the same ad object,
        // with statuses in exactly this order.
        assertEquals(String.format("[handleAd(5, 0, %1$s), handleAd(5, 2, %1$s), handleAd(5, 5, %1$s), handleAd(5, 4, %1$s)]", ad),
                ShadowCoreLib.calls().toString());

        AdHelper.createRewarded("", false, 6);
        // The empty unit id's report is the fifth handleAd overall, index 4, after the four from
        // the shown ad.
        assertEquals("handleAd(6, 1, null)", Host.await("handleAd", 5).get(4).toString());
        AdHelper.createInterstitial("interstitial-unit", false, 7);
        // This is read without waiting, so the report must already be recorded when
        // createInterstitial returns.
        assertEquals("handleAd(7, 1, null)", ShadowCoreLib.calls().get(5).toString());
    }
}
