/*
 * Loads and shows one interstitial at a time behind the IAd interface and reports each step to an
 * IEventListener under a combined id. load() either re-reports an ad it still holds or asks the
 * SDK for a new one. On success it keeps the ad and attaches a full-screen callback that forwards
 * dismiss, show-failure, impression and shown events to the handlers below, then reports the ad
 * loaded. show() plays the held ad and forgets it, so each loaded ad plays once and the next load
 * requests afresh. The state moves from Nil to Request, then to Loaded or Failure, then to Shown
 * and Close, or to Failure on a show error.
 */
package com.ixtatro.admob;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.ixtatro.AdFormat;
import com.ixtatro.AdPriority;
import com.ixtatro.AdState;
import com.ixtatro.IAd;
import com.ixtatro.IEventListener;

public class AdmobInterstitialAd implements IAd {
    private static final String TAG = "IxtaTro";

    private Activity _activity;
    /**
     * The loaded ad waiting for show(); only the load callback sets it and only show() clears it.
     */
    InterstitialAd _ad;
    private String _adUnitId;
    private String _ixtaTroAdUnitId;
    private AdPriority _priority;
    private AdState _adState;
    private IEventListener _eventListener;
    private long _validTime = 0L;

    public AdmobInterstitialAd(Activity activity, String adUnitId, AdPriority priority, IEventListener eventListener) {
        _activity = activity;
        _adUnitId = adUnitId;
        // The id joins network name, format text and unit id with hyphens and tags every log line
        // and listener event.
        _ixtaTroAdUnitId = getNetworkName() + "-" + getAdFormat().toString() + "-" + _adUnitId;
        _priority = priority;
        _adState = AdState.Nil;
        _eventListener = eventListener;
    }

    public String getIxtaTroAdUnitId() {
        return _ixtaTroAdUnitId;
    }

    public AdPriority getPriority() {
        return _priority;
    }

    public AdState getState() {
        return _adState;
    }

    public void setState(AdState adState) {
        _adState = adState;
    }

    public String getAdUnitId() {
        return _adUnitId;
    }

    public AdFormat getAdFormat() {
        return AdFormat.InterstitialAd;
    }

    public boolean hasLoaded() {
        return this.getState() == AdState.Loaded;
    }

    public void setValidTime(long validTime) {
        _validTime = validTime;
    }

    public long getValidTime() {
        return _validTime;
    }

    public void load() {
        // A held ad has not been shown yet, so it is reported as loaded again rather than
        // requested twice, which also sets the state back to Loaded.
        if (_ad != null) {
            onLoaded();
            return;
        }

        // The test flag is read on each call, so toggling it changes only later requests.
        String adUnitId = (AdmobNetwork.isTesting ? "ca-app-pub-3940256099942544/8691691433" : getAdUnitId());

        // Request is announced before the SDK call, so the listener sees Request before any Loaded
        // or Failure for this attempt.
        onRequest();

        AdRequest adRequest = new AdRequest.Builder().build();

        // Load an ad.
        InterstitialAd.load(_activity, adUnitId, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The ad is stored before onLoaded runs, so a show() started from the
                        // loaded event finds it.
                        _ad = interstitialAd;
                        // The callback is attached to the ad object itself, so its events still
                        // arrive after show() clears the field.
                        _ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                                                             @Override
                                                             public void onAdDismissedFullScreenContent() {
                                                                 onClosed();
                                                             }

                                                             @Override
                                                             public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                                 onFailedToShow(adError);
                                                             }

                                                             @Override
                                                             public void onAdImpression() {
                                                                 onImpression();
                                                             }

                                                             @Override
                                                             public void onAdShowedFullScreenContent() {
                                                                 onShown();
                                                             }
                                                         }
                        );
                        onLoaded();
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // On failure _ad stays null, so the next load() makes a fresh request.
                        onFailedToLoad(loadAdError);
                    }
                });
    }

    public void show() {
        if (_ad == null) {
            // Calling show() with no held ad, whether it was never loaded or was already shown,
            // reports a play failure instead of throwing.
            onAdStateInvalid("show error: " + getIxtaTroAdUnitId() + " adview is null.");
            return;
        }
        _ad.show(_activity);
        // Dropping the reference right after show means a second show() takes the failure branch
        // above, and the next load() requests a new ad.
        _ad = null;
    }

    public void destory() {

    }

    /**
     * Used only when show() has nothing to play; it sends the same listener event as an SDK show
     * failure, with its own text as the reason.
     */
    private void onAdStateInvalid(String reason) {
        Log.e(TAG, "onAdStateInvalid: " + reason);
        this.setState(AdState.Failure);
        _eventListener.onInterstitialAdFailedToPlay(getIxtaTroAdUnitId(), reason);
    }

    // Called when an ad is requested.
    private void onRequest() {
        Log.i(TAG, "onRequest: " + getIxtaTroAdUnitId());
        this.setState(AdState.Request);
        _eventListener.onInterstitialAdRequested(getIxtaTroAdUnitId());
    }

    // Called when an ad is shown.
    private void onShown() {
        Log.i(TAG, "onShown: " + getIxtaTroAdUnitId());
        this.setState(AdState.Shown);
        _eventListener.onInterstitialAdShown(getIxtaTroAdUnitId());
    }

    // Called when an ad has been successfully loaded.
    public void onLoaded() {
        // Reached both from a fresh SDK load and from load() finding a held ad, so the listener
        // may get Loaded more than once for the same ad.
        Log.i(TAG, "onLoaded: " + getIxtaTroAdUnitId());
        this.setState(AdState.Loaded);
        _eventListener.onInterstitialAdLoaded(getIxtaTroAdUnitId());
    }

    // Called when an ad request failed.
    public void onFailedToLoad(@NonNull LoadAdError loadAdError) {
        // Only the message reaches the listener; the error code goes only to the log.
        Log.i(TAG, "onFailedToLoad: " + getIxtaTroAdUnitId() + " - [" + loadAdError.getCode() + "] " + loadAdError.getMessage());
        this.setState(AdState.Failure);
        _eventListener.onInterstitialAdFailedToLoad(getIxtaTroAdUnitId(), loadAdError.getMessage());
    }

    // Called when an ad failed to show.
    public void onFailedToShow(@NonNull AdError adError) {
        Log.i(TAG, "onFailedToShow: " + getIxtaTroAdUnitId() + " - [" + adError.getCode() + "] " + adError.getMessage());
        this.setState(AdState.Failure);
        _eventListener.onInterstitialAdFailedToPlay(getIxtaTroAdUnitId(), adError.getMessage());
    }

    // Called when an impression is recorded for an ad.
    public void onImpression() {
        Log.i(TAG, "onImpression: " + getIxtaTroAdUnitId());

        // Impressions go to the listener event shared by all formats and leave the state
        // unchanged.
        _eventListener.onAdImpression(getIxtaTroAdUnitId());
    }

    // Called when an ad closes a fullscreen content that it covers the screen.
    public void onClosed() {
        // Close ends the cycle for a played ad; _ad is already null, so the next load() requests
        // anew.
        this.setState(AdState.Close);
        Log.i(TAG, "onClosed: " + getIxtaTroAdUnitId());
        _eventListener.onInterstitialAdClosed(getIxtaTroAdUnitId());
    }

    @Override
    public String getNetworkName() {
        return "Admob";
    }
}
