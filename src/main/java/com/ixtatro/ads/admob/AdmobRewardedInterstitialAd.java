/*
 * Loads and shows one AdMob rewarded interstitial at a time, and forwards its lifecycle, revenue
 * and reward events to the event bus. load() asks needToLoad(), stamps the attempt time in
 * AdLoaderState and requests an ad. Its callback either counts a failure, or stores the ad in _ad
 * with full-screen and paid-event listeners attached. show() captures the network alias and ad
 * unit id, starts the ad with an explicit OnUserEarnedRewardListener, then clears _ad. Every show
 * therefore needs a fresh successful load() before it. isPlaying is raised by show() and lowered
 * by the dismiss or failed-to-show callbacks.
 */
package com.ixtatro.ads.admob;

import static com.ixtatro.InvokerKt.getEventBus;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.ixtatro.ads.AdFormat;
import com.ixtatro.ads.AdLoaderState;
import com.ixtatro.ads.IRewardedInterstitialAd;

public class AdmobRewardedInterstitialAd implements IRewardedInterstitialAd {

    /**
     * Log output from this class appears under this tag, which is not the class name.
     */
    private final static String TAG = "RewardedInterstitialAd";

    private Activity _activity;
    private String _placement;
    /**
     * Package-private; null until a load succeeds and again after show(), so isReady() reduces to
     * a null check.
     */
    RewardedInterstitialAd _ad;
    /**
     * Carries the attempt timestamp, the consecutive-failure counter and isTimeout(), all
     * consulted through needToLoad().
     */
    private AdLoaderState _loaderState;

    /**
     * Written by show() and by two full-screen callbacks; nothing in this class reads it.
     */
    public boolean isPlaying = false;

    public AdmobRewardedInterstitialAd(Activity activity, String placement) {
        _activity = activity;
        _placement = placement;
        _loaderState = new AdLoaderState(10);
    }

    @Override
    public boolean isReady() {
        return _ad != null;
    }

    @Override
    public void load() {
        // Returns early while an ad is held or while isTimeout() is false, so calling load()
        // repeatedly sends no duplicate requests under those conditions.
        if (!needToLoad()) {
            return;
        }

        // Stamped as the request is sent, before the SDK reports success or failure.
        _loaderState.lastLoadTime = System.currentTimeMillis();

        var adRequest = new AdRequest.Builder().build();

        RewardedInterstitialAd.load(_activity, _placement, adRequest,
                new RewardedInterstitialAdLoadCallback() {

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Without a loaded ad there is no ad unit id to report, so an empty string
                        // fills the placement argument.
                        var network = AdMob.INSTANCE.getNetworkAlias(loadAdError.getResponseInfo());
                        getEventBus().onRewardedInterstitialAdFailedToLoad(
                                network,
                                "",
                                AdMob.INSTANCE.formatError(loadAdError)
                        );
                        // Incremented per failed attempt and reset to 0 by onAdLoaded, so it
                        // counts only failures since the last success.
                        _loaderState.retryCount++;
                    }

                    @Override
                    public void onAdLoaded(RewardedInterstitialAd rewardedInterstitialAd) {
                        // Network and ad unit id are read once into locals, and every listener
                        // below closes over these values instead of reading _ad.
                        var network = AdMob.INSTANCE.getNetworkAlias(rewardedInterstitialAd.getResponseInfo());
                        var placement = rewardedInterstitialAd.getAdUnitId();

                        // Listeners go onto this same instance, and show() later passes it to the
                        // SDK.
                        _ad = rewardedInterstitialAd;
                        _ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdClicked() {
                                getEventBus().onRewardedInterstitialAdClicked(
                                        network,
                                        placement
                                );
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                getEventBus().onRewardedInterstitialAdDismissed(
                                        network,
                                        placement
                                );
                                // Only this callback and failed-to-show put isPlaying back to
                                // false.
                                isPlaying = false;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                getEventBus().onRewardedInterstitialAdFailedToShow(
                                        network,
                                        placement,
                                        AdMob.INSTANCE.formatError(adError)
                                );
                                // A failed show still ends the play state; _ad was already cleared
                                // by show(), so a new load() is possible.
                                isPlaying = false;
                            }

                            @Override
                            public void onAdImpression() {
                                // Takes response info from rewardedInterstitialAd, not _ad, which
                                // show() has nulled by impression time.
                                getEventBus().onAdImpression(
                                        network,
                                        placement,
                                        AdFormat.RewardedInterstitialAd.name(),
                                        AdMob.INSTANCE.getAdSourceId(rewardedInterstitialAd.getResponseInfo())
                                );
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                getEventBus().onRewardedInterstitialAdShowed(
                                        network,
                                        placement
                                );
                            }
                        });

                        _ad.setOnPaidEventListener(adValue -> {
                            var precisionType = AdMob.INSTANCE.getPrecisionTypeName(
                                    adValue.getPrecisionType()
                            );
                            // Micros become currency units through double division, e.g. 3200000
                            // micros becomes 3.2.
                            getEventBus().onAdRevenue(
                                    network,
                                    placement,
                                    AdFormat.RewardedInterstitialAd.name(),
                                    precisionType,
                                    adValue.getCurrencyCode(),
                                    adValue.getValueMicros() / 1_000_000.
                            );
                        });

                        getEventBus().onRewardedInterstitialAdLoaded(
                                network,
                                placement
                        );

                        // A successful load clears the failure count.
                        _loaderState.retryCount = 0;
                    }
                }
        );
    }

    public boolean needToLoad() {
        // True only when no ad is held and isTimeout() allows another attempt.
        return !isReady() && _loaderState.isTimeout();
    }

    @Override
    public void show() {
        // With nothing loaded, this logs and returns without calling the SDK or sending any event.
        if (!this.isReady()) {
            Log.e(TAG, "show: ad is null.");
            return;
        }

        // Read before _ad is nulled below, because the reward listener can fire after show() has
        // returned.
        var network = AdMob.INSTANCE.getNetworkAlias(_ad.getResponseInfo());
        var placement = _ad.getAdUnitId();

        // The listener passes the reward type and amount straight through, tagged with the locals
        // captured above.
        _ad.show(_activity, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                getEventBus().onRewardedInterstitialAdEarnedReward(
                        network,
                        placement,
                        rewardItem.getType(),
                        rewardItem.getAmount()
                );
            }
        });
        // Cleared right after the hand-off, so the same ad is never passed to the SDK twice
        // through show(), and needToLoad() can allow a replacement.
        _ad = null;

        isPlaying = true;
    }
}
