/*
 * Loads and shows one AdMob rewarded ad at a time, and reports the reward the user earns through
 * the event bus. load() asks needToLoad(), stamps the attempt in AdLoaderState and requests an ad.
 * On success the callback stores it in _ad, attaches the full-screen and paid-event listeners, and
 * reports the load; on failure it bumps the retry counter. show() reads the network alias and ad
 * unit id, passes a reward listener to the SDK, then clears _ad. The next show() therefore needs
 * another successful load().
 */
package com.ixtatro.ads.admob;

import static com.ixtatro.InvokerKt.getEventBus;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.ixtatro.ads.AdFormat;
import com.ixtatro.ads.AdLoaderState;
import com.ixtatro.ads.IRewardedAd;

public class AdmobRewardedAd implements IRewardedAd {

    private final static String TAG = "AdmobRewardedAd";

    private Activity _activity;
    private String _placement;
    /**
     * Package-private; null until a load succeeds and again once show() hands the ad off, which is
     * all isReady() checks.
     */
    RewardedAd _ad;
    /**
     * Holds the attempt timestamp, the failure counter and isTimeout(), which together decide when
     * needToLoad() allows a request.
     */
    private AdLoaderState _loaderState;

    /**
     * Set true by show() and cleared by the dismiss or failed-to-show callbacks; no code in this
     * class reads it.
     */
    public boolean isPlaying = false;

    public AdmobRewardedAd(Activity activity, String placement) {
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
        // No request goes out while an ad is held or while isTimeout() is false.
        if (!needToLoad()) {
            return;
        }

        // Marks when the attempt was sent, before any callback runs.
        _loaderState.lastLoadTime = System.currentTimeMillis();

        var adRequest = new AdRequest.Builder().build();

        RewardedAd.load(_activity, _placement, adRequest,
                new RewardedAdLoadCallback() {

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // No ad exists on failure, so the event carries an empty placement and the
                        // alias read from the error's response info.
                        var network = AdMob.INSTANCE.getNetworkAlias(loadAdError.getResponseInfo());
                        getEventBus().onRewardedAdFailedToLoad(
                                network,
                                "",
                                AdMob.INSTANCE.formatError(loadAdError)
                        );
                        // Counts consecutive failures; onAdLoaded puts it back to 0.
                        _loaderState.retryCount++;
                    }

                    @Override
                    public void onAdLoaded(RewardedAd rewardedAd) {
                        // Captured as locals so every listener still has them after show() has
                        // nulled _ad.
                        var network = AdMob.INSTANCE.getNetworkAlias(rewardedAd.getResponseInfo());
                        var placement = rewardedAd.getAdUnitId();

                        _ad = rewardedAd;
                        _ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdClicked() {
                                getEventBus().onRewardedAdClicked(
                                        network,
                                        placement
                                );
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                getEventBus().onRewardedAdDismissed(
                                        network,
                                        placement
                                );
                                // Only this callback and failed-to-show clear isPlaying.
                                isPlaying = false;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                getEventBus().onRewardedAdFailedToShow(
                                        network,
                                        placement,
                                        AdMob.INSTANCE.formatError(adError)
                                );
                                isPlaying = false;
                            }

                            @Override
                            public void onAdImpression() {
                                getEventBus().onAdImpression(
                                        network,
                                        placement,
                                        AdFormat.RewardedAd.name(),
                                        AdMob.INSTANCE.getAdSourceId(rewardedAd.getResponseInfo())
                                );
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                getEventBus().onRewardedAdShowed(
                                        network,
                                        placement
                                );
                            }
                        });

                        _ad.setOnPaidEventListener(adValue -> {
                            var precisionType = AdMob.INSTANCE.getPrecisionTypeName(
                                    adValue.getPrecisionType()
                            );
                            // Revenue is reported in currency units: micros divided by the double
                            // 1_000_000., e.g. 750000 micros becomes 0.75.
                            getEventBus().onAdRevenue(
                                    network,
                                    placement,
                                    AdFormat.RewardedAd.name(),
                                    precisionType,
                                    adValue.getCurrencyCode(),
                                    adValue.getValueMicros() / 1_000_000.
                            );
                        });

                        getEventBus().onRewardedAdLoaded(
                                network,
                                placement
                        );

                        // A successful load resets the failure count.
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

        // With nothing loaded, this logs and returns; no event-bus event is sent and no reward can
        // be reported.
        if (!this.isReady()) {
            Log.e(TAG, "show: ad is null.");
            return;
        }

        // Read before _ad is cleared below, because the reward lambda may run after show() has
        // returned and can no longer reach _ad.
        var network = AdMob.INSTANCE.getNetworkAlias(_ad.getResponseInfo());
        var placement = _ad.getAdUnitId();

        // The reward listener forwards the SDK's reward type and amount unchanged, next to the
        // alias and ad unit id captured above.
        _ad.show(_activity, item -> {
            getEventBus().onRewardedAdEarnedReward(
                    network,
                    placement,
                    item.getType(),
                    item.getAmount()
            );
        });
        // Cleared right after handing off, so this ad is shown at most once through show() and
        // needToLoad() can allow a replacement.
        _ad = null;

        isPlaying = true;
    }
}
