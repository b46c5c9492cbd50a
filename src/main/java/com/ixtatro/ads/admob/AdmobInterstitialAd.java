/*
 * Loads and shows one AdMob interstitial at a time, keeping the loaded ad in _ad until show()
 * hands it to the SDK. load() first asks needToLoad(), then stamps the attempt time in
 * AdLoaderState and sends an AdRequest. The SDK load callback either counts a failure, or stores
 * the ad, attaches its full-screen and paid-event listeners and reports the load. Each SDK event
 * is forwarded to the event bus, tagged with the network alias and ad unit id captured at load
 * time. show() consumes the ad, so another load() must succeed before the next show() can display
 * anything.
 */
package com.ixtatro.ads.admob;

import static com.ixtatro.InvokerKt.getEventBus;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.ixtatro.ads.AdFormat;
import com.ixtatro.ads.AdLoaderState;
import com.ixtatro.ads.IInterstitialAd;

public class AdmobInterstitialAd implements IInterstitialAd {

    private final static String TAG = "AdmobInterstitialAd";

    private Activity _activity;
    private String _placement;
    /**
     * Package-private; null when nothing is loaded and again as soon as show() hands the ad off,
     * so isReady() is just a null check on it.
     */
    InterstitialAd _ad;
    /**
     * Shared between load(), its callbacks and needToLoad(): the attempt timestamp, the failure
     * counter, and isTimeout().
     */
    private AdLoaderState _loaderState;

    /**
     * Set true by show() and cleared only by the dismiss or failed-to-show callbacks; nothing in
     * this class reads it.
     */
    public boolean isPlaying = false;

    public AdmobInterstitialAd(Activity activity, String placement) {
        _activity = activity;
        _placement = placement;
        _loaderState = new AdLoaderState(5);
    }

    @Override
    public boolean isReady() {
        return _ad != null;
    }

    @Override
    public void load() {
        // Returns early while an ad is still held or while AdLoaderState.isTimeout() is false, so
        // repeated load() calls send no request until both allow it.
        if (!needToLoad()) {
            return;
        }

        // Stamped when the request goes out, not when it completes.
        _loaderState.lastLoadTime = System.currentTimeMillis();

        var adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(_activity, _placement, adRequest,
                new InterstitialAdLoadCallback() {

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // On failure no ad exists, so the event carries an empty string as the
                        // placement and only the alias read from the error's response info.
                        var network = AdMob.INSTANCE.getNetworkAlias(loadAdError.getResponseInfo());
                        getEventBus().onInterstitialAdFailedToLoad(
                                network,
                                "",
                                AdMob.INSTANCE.formatError(loadAdError)
                        );
                        // Counts consecutive failures; onAdLoaded puts it back to 0.
                        _loaderState.retryCount++;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // Network and ad unit id are captured as locals here so every listener
                        // below can still report them after show() has nulled _ad.
                        var network = AdMob.INSTANCE.getNetworkAlias(interstitialAd.getResponseInfo());
                        var placement = interstitialAd.getAdUnitId();

                        // Listeners are attached to the same object that show() will display.
                        _ad = interstitialAd;
                        _ad.setFullScreenContentCallback(
                                new FullScreenContentCallback() {
                                    @Override
                                    public void onAdClicked() {
                                        getEventBus().onInterstitialAdClicked(
                                                network,
                                                placement
                                        );
                                    }

                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        getEventBus().onInterstitialAdDismissed(
                                                network,
                                                placement
                                        );
                                        // Only this callback and failed-to-show clear isPlaying.
                                        isPlaying = false;
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        getEventBus().onInterstitialAdFailedToShow(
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
                                                AdFormat.InterstitialAd.name(),
                                                AdMob.INSTANCE.getAdSourceId(interstitialAd.getResponseInfo())
                                        );
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        getEventBus().onInterstitialAdShowed(
                                                network,
                                                placement
                                        );
                                    }
                                }
                        );

                        _ad.setOnPaidEventListener(adValue -> {
                            var precisionType = AdMob.INSTANCE.getPrecisionTypeName(
                                    adValue.getPrecisionType()
                            );
                            // Revenue arrives in micros; dividing by the double literal 1_000_000.
                            // gives currency units, e.g. 2500000 micros becomes 2.5.
                            getEventBus().onAdRevenue(
                                    network,
                                    placement,
                                    AdFormat.InterstitialAd.name(),
                                    precisionType,
                                    adValue.getCurrencyCode(),
                                    adValue.getValueMicros() / 1_000_000.
                            );
                        });

                        getEventBus().onInterstitialAdLoaded(
                                network,
                                placement
                        );

                        // A successful load clears the failure count.
                        _loaderState.retryCount = 0;
                    }
                }
        );
    }

    /**
     * True only when no ad is held and isTimeout() allows a new attempt.
     */
    public boolean needToLoad() {
        return !isReady() && _loaderState.isTimeout();
    }

    @Override
    public void show() {

        // With nothing loaded, this logs and returns without sending any event-bus event.
        if (!this.isReady()) {
            Log.e(TAG, "show: ad is null.");
            return;
        }

        _ad.show(_activity);
        // Cleared right after handing off: this ad cannot be shown again through show(), and
        // isReady() turns false so load() can fetch a replacement.
        _ad = null;

        isPlaying = true;
    }
}
