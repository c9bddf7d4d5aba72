/*
 * Wraps the Google Mobile Ads SDK for native code. It starts the SDK once, builds banner and
 * rewarded ads, shows and removes them, and reports each ad event through CoreLib.handleAd with
 * the callback handle it was given. SDK setup runs on a single-thread executor, while view and ad
 * work is posted to the UI thread of CoreActivity's activity. The static admobInitted flag is set
 * only when initialization completes, and it gates creating banners and rewarded ads, showing them
 * and removing banners. The codes passed to handleAd are 0 loaded, 1 failed, 2 opened or shown, 4
 * dismissed and 5 reward earned.
 */
package com.belroren;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mivetix.gartcore.CoreActivity;
import com.mivetix.gartcore.CoreLib;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AdHelper {

    /**
     * Set to true only from the SDK's initialization-complete callback and never reset. It stays
     * false while initialization is still running, and once true every later initializeAdMob call
     * returns at once.
     */
    private static boolean admobInitted = false;
    /**
     * One worker thread runs the SDK setup tasks one at a time in submission order. A
     * child-setting change queued before initialization is therefore applied before initialization
     * starts.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(1);

    public static void initializeAdMob()
    {
        if( admobInitted )
            return;

        // Returns without initializing when the platform check against "AMAZON" matches, so AdMob
        // is not started on that platform and admobInitted stays false.
        if( AssetHelper.getPlatformStr() == "AMAZON" )
            return;

        // MobileAds.initialize runs on the executor rather than on the caller's thread, so this
        // method returns before initialization finishes.
        executor.submit(new Runnable() {
            public void run() {
                MobileAds.initialize(CoreActivity.getActivity(), new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                        admobInitted = true;
                    }
                });
            }
        });
    }


    /**
     * Queues a request configuration that tags ad requests as child-directed or not. Each call
     * builds a new configuration that sets only this tag, and it shares the single-thread executor
     * with initializeAdMob, so these calls are applied in the order they were made.
     */
    public static void changeChildSetting( boolean isChild )
    {
        executor.submit( new Runnable()  {
            @Override
            public void run() {
                MobileAds.setRequestConfiguration( new RequestConfiguration.Builder()
                        .setTagForChildDirectedTreatment(isChild ? RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE : RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE)
                        .build()
                );
            }
        } );
    }

    /**
     * Uses the same two guards and the same executor-based initialization as the no-argument
     * overload.
     */
    public static void initializeAdMob(String appId)
    {
        if( admobInitted )
            return;

        if( AssetHelper.getPlatformStr() == "AMAZON" )
            return;

        executor.submit(new Runnable() {
            public void run() {
                MobileAds.initialize( CoreActivity.getActivity(), new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                        admobInitted = true;
                    }
                });
            }
        });
    }

    public static void destroyInterstitial(Object obj) { }
    public static void showInterstitial(Object obj) { }

    /**
     * Returns false and does nothing when showAd is false or AdMob is not initialized. Otherwise
     * it posts the show to the UI thread and returns true before the ad appears. ad must be an
     * InterstitialAd, or the cast throws on the UI thread.
     */
    public static boolean showInterstitial(final Object ad, boolean showAd) {
        if( (!showAd) || (!admobInitted) )
            return false;

        CoreActivity.getActivity().runOnUiThread(
            new Runnable() {
                public void run() {
                    ((InterstitialAd)ad).show(CoreActivity.getActivity());
                }
            }
        );

        return true;
    }


    /**
     * adId and isChild have no effect: callers always get failure code 1, the same code a failed
     * banner or rewarded load reports.
     */
    public static void createInterstitial(final String adId, final boolean isChild, final long callback) {
        // Interstitials are not loaded; report a load failure right away.
        CoreLib.handleAd(callback, 1, null);
    }


    /**
     * Detaches the banner from whatever parent holds it, on the UI thread. The view itself is
     * kept, so showBanner can attach it again later. A banner with no parent is left as it is.
     */
    public static void destroyBanner(final Object banner) {
        if( !admobInitted )
            return;

        CoreActivity.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View bannerView = (View) banner;
                if( bannerView.getParent() != null )
                    ((ViewGroup)bannerView.getParent()).removeView( bannerView );
            }
        });
    }

    /**
     * The object passed in is the outer RelativeLayout made by createBannerAd. It is added over
     * the activity content only when it has no parent, so calling this again while the banner is
     * visible does nothing.
     */
    public static void showBanner(final Object banner, final boolean showTop, final boolean sizeIsOnTop, final boolean showAd) {
        if( !admobInitted )
            return;

        if( !showAd )
        {
            // A showAd of false hides the banner by detaching it, rather than only skipping the
            // show.
            AdHelper.destroyBanner( banner );
            return;
        }

        if( ((RelativeLayout)banner).getParent() != null )
            return;

        CoreActivity.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checks the parent again on the UI thread, because the view may have been
                // attached between the first check and this runnable running. This way two calls
                // posted close together add it only once.
                if( ((RelativeLayout)banner).getParent() != null )
                    return;

                View bannerView = (View) banner;

                // The wrapper fills the content area, so its vertical gravity alone decides
                // whether the banner sits at the top or the bottom of the screen.
                if( showTop )
                    ((RelativeLayout)bannerView).setVerticalGravity(Gravity.TOP);
                else
                    ((RelativeLayout)bannerView).setVerticalGravity(Gravity.BOTTOM);

                // addContentView layers the banner above the activity's existing content instead
                // of replacing it.
                CoreActivity.getActivity().addContentView(bannerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        });
    }

    /**
     * Reports code 1 with no view when AdMob is not initialized yet. Otherwise it builds the
     * banner on the UI thread and reports back through the listener once loading resolves.
     */
    public static void createBannerAd(final String bannerAdId, final boolean isChild, final long callback)
    {
        if( !admobInitted )
        {
            CoreLib.handleAd(callback, 1, null);
            return;
        }


        CoreActivity.getActivity().runOnUiThread( new Runnable()
        {
            public void run()
            {
                final AdView bannerView = new AdView(CoreApplication.getAppContext() );
                bannerView.setAdSize(AdSize.BANNER);
                bannerView.setAdUnitId(bannerAdId);

                // The handle given back to native code is this outer RelativeLayout, not the
                // AdView. showBanner and destroyBanner cast it back to RelativeLayout and View, so
                // the two sides must stay in step.
                RelativeLayout layout = new RelativeLayout(CoreApplication.getAppContext());
                layout.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
                LinearLayout innerLayout = new LinearLayout(CoreApplication.getAppContext());
                innerLayout.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
                layout.addView(innerLayout);
                innerLayout.addView(bannerView);

                // Every outcome is reported with the outer layout: 0 when loaded, 1 on load
                // failure and 2 when opened. Close and click events only call the superclass and
                // send nothing.
                bannerView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        CoreLib.handleAd(callback, 0, layout);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        CoreLib.handleAd(callback, 1, layout);
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        CoreLib.handleAd(callback, 2, layout);
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                    }
                });

                // The listener is attached before loadAd starts the asynchronous load, so the load
                // result is reported to it.
                bannerView.loadAd(new AdRequest.Builder().build());
            }
        }
        ) ;
    }


    /**
     * Forwards one RewardedAd's full-screen events and its reward event to native code, using the
     * ad object and the callback handle it was built with. createRewarded sets an instance as the
     * ad's full-screen callback, and showRewarded reads that same instance back to use as the
     * reward listener, so one object serves both roles.
     */
    private static class RewardCallback extends FullScreenContentCallback implements OnUserEarnedRewardListener {
        private RewardedAd ad;
        private long callback;

        public RewardCallback(long callbackptr, RewardedAd adObj) {
            callback = callbackptr;
            ad = adObj;
        }

        @Override
        public void onUserEarnedReward(RewardItem rewardItem) {
            // Code 5 marks that the user earned the reward. It is separate from the dismiss code
            // 4, so native code can tell a completed view from a skipped one.
            CoreLib.handleAd(callback, 5, ad);
        }

        @Override
        public void onAdClicked() {
            super.onAdClicked();
            // Called when a click is recorded for an ad.
        }


        @Override
        public void onAdDismissedFullScreenContent() {
            super.onAdDismissedFullScreenContent();
            // Code 4 is sent when the full-screen ad is dismissed.
            CoreLib.handleAd(callback, 4, ad);
            // Called when ad is dismissed.
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            super.onAdFailedToShowFullScreenContent(adError);
            // A failure to show is reported with code 1, the same code used for a load failure.
            CoreLib.handleAd(callback, 1, ad);
            // Called when ad fails to show.
        }

        @Override
        public void onAdImpression() {
            super.onAdImpression();
            // Called when an impression is recorded for an ad.
        }

        @Override
        public void onAdShowedFullScreenContent() {
            super.onAdShowedFullScreenContent();
            // Code 2 is sent once the ad is on screen.
            CoreLib.handleAd(callback, 2, ad);
        }
    }

    public static void destroyRewarded(final Object  rewardedAd) {
    }
    /**
     * Returns false when showAd is false or AdMob is not initialized. Otherwise it posts the show
     * to the UI thread and returns true at once.
     */
    public static boolean showRewarded(final Object rewarded, boolean showAd) {
        if( (!showAd) || (!admobInitted) )
            return false;

        CoreActivity.getActivity().runOnUiThread(
            new Runnable() {
                public void run() {
                    RewardedAd myRewardedAd = (RewardedAd)rewarded;
                    // The cast relies on createRewarded having set a RewardCallback as this ad's
                    // full-screen callback. An ad loaded any other way would fail the cast here.
                    myRewardedAd.show(CoreActivity.getActivity(), (RewardCallback)myRewardedAd.getFullScreenContentCallback());
                }
            }
        );

        return true;
    }

    /**
     * Reports code 1 with no ad when AdMob is not initialized. Otherwise it starts the load on the
     * UI thread, and the result arrives through the load callback below.
     */
    public static void createRewarded(final String rewardedAdId, final boolean isChild, final long callback)
     {
        if( !admobInitted )
        {
            CoreLib.handleAd(callback, 1, null);
            return;
        }


         CoreActivity.getActivity().runOnUiThread( new Runnable()
         {
            public void run()
            {
                AdRequest adRequest = new AdRequest.Builder().build();

                RewardedAd.load(CoreApplication.getAppContext(), rewardedAdId,
                    adRequest, new RewardedAdLoadCallback(){
                    @Override
                    public void onAdLoaded(RewardedAd rewardedAd) {
                        // The callback is attached before the load is reported, so the ad handed
                        // to native code is ready for showRewarded to cast its callback.
                        rewardedAd.setFullScreenContentCallback( new RewardCallback(callback, rewardedAd) );

                        // Success is posted to the UI thread before it is reported, while a load
                        // failure is reported directly from the load callback.
                        CoreActivity.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CoreLib.handleAd(callback, 0, rewardedAd);
                            }
                        });

                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        CoreLib.handleAd(callback, 1, null);
                    }
                });

            }
        }
        ) ;
    }


}
