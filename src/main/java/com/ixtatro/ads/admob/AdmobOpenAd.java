/*
 * Loads and shows a single AdMob app-open ad, fixing the orientation from the activity at
 * construction time. isReady() accepts a held ad only within a window measured from lastLoadTime.
 * So needToLoad() becomes true again once that window passes, even though _ad is still set. load()
 * then drops the stale ad, stamps a new attempt time and requests a fresh ad; the callbacks store
 * it, attach full-screen and paid-event listeners, and forward each event to the event bus. show()
 * displays the ad once and clears it, so another successful load() is needed before the next
 * show().
 */
package com.ixtatro.ads.admob;

import static android.content.res.Configuration.ORIENTATION_LANDSCAPE;
import static android.content.res.Configuration.ORIENTATION_PORTRAIT;
import static com.ixtatro.InvokerKt.getEventBus;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.ixtatro.ads.AdFormat;
import com.ixtatro.ads.AdLoaderState;
import com.ixtatro.ads.IOpenAd;

public class AdmobOpenAd implements IOpenAd {
    private final static String TAG = "AdmobOpenAd";

    private final Activity _activity;
    private final String _placement;
    /**
     * Only portrait or landscape is ever stored here; the request below always asks for one of the
     * two.
     */
    private final int _orientation;
    /**
     * Holds the attempt timestamp used by the freshness check in isReady(), the failure counter,
     * and isTimeout().
     */
    private final AdLoaderState _loaderState;

    /**
     * Package-private; null before the first load, after show(), and after load() discards an
     * expired ad.
     */
    AppOpenAd _ad;
    /**
     * Set true by show() and cleared by the dismiss or failed-to-show callbacks; nothing in this
     * class reads it.
     */
    public boolean isPlaying = false;

    public AdmobOpenAd(Activity activity, String placement) {
        _activity = activity;
        _placement = placement;
        // Any orientation other than portrait, including an undefined one, is mapped to landscape,
        // so the SDK always gets one of the two constants.
        _orientation = activity.getResources().getConfiguration().orientation != ORIENTATION_PORTRAIT
                ? ORIENTATION_LANDSCAPE
                : ORIENTATION_PORTRAIT;
        // The constructor argument differs from the other formats' loaders; its meaning lives in
        // AdLoaderState.
        _loaderState = new AdLoaderState(20);
    }

    @Override
    public boolean isReady() {
        // A loaded open ad is only treated as usable for four hours
        return _ad != null && (System.currentTimeMillis() - _loaderState.lastLoadTime)  < 14400000L;
    }

    @Override
    public void load() {
        // An expired ad makes isReady() false, so a new request can go out. The stale ad is
        // dropped first, so the new timestamp does not make it ready again.
        if (!needToLoad()) {
            return;
        }
        _ad = null;
        // The freshness window in isReady() counts from this stamp, which is taken when the
        // request is sent, not when onAdLoaded runs. A slow load therefore shortens how long the
        // ad stays usable.
        _loaderState.lastLoadTime = System.currentTimeMillis();

        var adRequest = new AdRequest.Builder().build();

        AppOpenAd.load(_activity, _placement, adRequest, _orientation,
                new AppOpenAd.AppOpenAdLoadCallback() {

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // No ad exists on failure, so the placement sent is an empty string and
                        // the network alias comes from the error's response info.
                        var network = AdMob.INSTANCE.getNetworkAlias(loadAdError.getResponseInfo());
                        getEventBus().onOpenAdFailedToLoad(
                                network,
                                "",
                                AdMob.INSTANCE.formatError(loadAdError)
                        );
                        // Counts consecutive failures; onAdLoaded resets it to 0.
                        _loaderState.retryCount++;
                    }

                    @Override
                    public void onAdLoaded(AppOpenAd openAd) {
                        // Captured once into locals so the listeners keep reporting them after
                        // show() nulls _ad.
                        var network = AdMob.INSTANCE.getNetworkAlias(openAd.getResponseInfo());
                        var placement = openAd.getAdUnitId();

                        _ad = openAd;
                        _ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdClicked() {
                                getEventBus().onOpenAdClicked(
                                        network,
                                        placement
                                );
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                getEventBus().onOpenAdDismissed(
                                        network,
                                        placement
                                );
                                // Only this callback and failed-to-show clear isPlaying.
                                isPlaying = false;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                getEventBus().onOpenAdFailedToShow(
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
                                        AdFormat.OpenAd.name(),
                                        AdMob.INSTANCE.getAdSourceId(openAd.getResponseInfo())
                                );
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                getEventBus().onOpenAdShowed(
                                        network,
                                        placement
                                );
                            }
                        });

                        _ad.setOnPaidEventListener(adValue -> {
                            var precisionType = AdMob.INSTANCE.getPrecisionTypeName(
                                    adValue.getPrecisionType()
                            );
                            // Converts micros to currency units with a double division, e.g. 1500
                            // micros becomes 0.0015.
                            getEventBus().onAdRevenue(
                                    network,
                                    placement,
                                    AdFormat.OpenAd.name(),
                                    precisionType,
                                    adValue.getCurrencyCode(),
                                    adValue.getValueMicros() / 1_000_000.
                            );
                        });

                        getEventBus().onOpenAdLoaded(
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
        // True when no usable ad is held, either because none was loaded or because the held one
        // has expired, and isTimeout() allows another attempt.
        return !isReady() && _loaderState.isTimeout();
    }

    @Override
    public void show() {
        // An expired ad fails this check too, so show() logs and returns without displaying a
        // stale ad or sending any event.
        if (!isReady()) {
            Log.e(TAG, "show: ad is null.");
            return;
        }

        _ad.show(_activity);
        // Cleared right after handing off, so this ad cannot be displayed again and needToLoad()
        // can allow a new request.
        _ad = null;

        isPlaying = true;
    }
}
