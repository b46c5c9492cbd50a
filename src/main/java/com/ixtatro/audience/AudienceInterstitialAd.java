/*
 * Wraps one Audience Network interstitial as an IAd, keeping the SDK ad object between calls and
 * reporting each step to an IEventListener under a combined network-format-unit ID. load either
 * reuses an ad that is already loaded, reporting it loaded at once, or requests one; the SDK then
 * calls onAdLoaded or onError. show checks the ad before displaying it and reports a play failure
 * when it cannot show it. Dismissal moves the state to Close. Load errors keep the ad object and
 * may push the valid time forward through SetTempInvalid.
 */
package com.ixtatro.audience;

import android.app.Activity;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.ixtatro.AdFormat;
import com.ixtatro.AdPriority;
import com.ixtatro.AdState;
import com.ixtatro.IAd;
import com.ixtatro.IEventListener;

public class AudienceInterstitialAd implements IAd, InterstitialAdListener {

    private static final String TAG = "IxtaTro";
    private Activity _activity = null;

    private String _ixtaTroAdUnitId;
    private String _adUnitId;
    private AdPriority _priority;
    private AdState _adState;
    private long _validTime;

    private IEventListener _eventListener;

    /**
     * Kept across load calls; it is cleared by destory, which load itself calls only for an
     * invalidated ad.
     */
    InterstitialAd _ad;

    public AudienceInterstitialAd(Activity activity, String adUnitId, AdPriority priority, IEventListener eventListener) {
        _validTime = 0;
        _activity = activity;
        _adUnitId = adUnitId;
        _ixtaTroAdUnitId = this.getNetworkName() + "-" + this.getAdFormat().toString() + "-" + _adUnitId;
        _priority = priority;
        _adState = AdState.Nil;
        _eventListener = eventListener;
    }

    @Override
    public String getIxtaTroAdUnitId() {
        return _ixtaTroAdUnitId;
    }

    @Override
    public AdPriority getPriority() {
        return _priority;
    }

    @Override
    public AdState getState() {
        return _adState;
    }

    @Override
    public void setState(AdState adState) {
        _adState = adState;
    }

    @Override
    public String getAdUnitId() {
        return _adUnitId;
    }

    @Override
    public AdFormat getAdFormat() {
        return AdFormat.InterstitialAd;
    }

    @Override
    public boolean hasLoaded() {
        return getState() == AdState.Loaded;
    }

    @Override
    public String getNetworkName() {
        return "Audience";
    }

    @Override
    public void setValidTime(long validTime) {
        _validTime = validTime;
    }

    @Override
    public long getValidTime() {
        return _validTime;
    }

    @Override
    public void load() {
        // An invalidated ad is dropped, so a new instance is requested below.
        if (_ad != null && _ad.isAdInvalidated()) destory();
        // A loaded ad that is still valid is announced again without a network request, so
        // repeated load calls do not fetch it again.
        if (_ad != null && _ad.isAdLoaded()) {
            this.onAdLoaded(_ad);
            return;
        }
        // An instance that exists but has not loaded, such as one left after an error, is reused
        // for the new request.
        if (_ad == null) {
            String testPlacementId = !AudienceNetwork.isTesting ? "" : "VID_HD_16_9_15S_APP_INSTALL#";
            String placementId = testPlacementId + getAdUnitId();
            _ad = new InterstitialAd(_activity, placementId);
        }
        // The state becomes Request and the listener is told before the SDK load call starts.
        onAdRequest();
        _ad.loadAd(_ad.buildLoadAdConfig().withAdListener(this).build());
    }

    @Override
    public void show() {
        // Each failing check sets the state to Failure and reports a play failure; the ad object
        // is kept.
        if (_ad == null) {
            onAdStateInvalid("show error: " + getIxtaTroAdUnitId() + " adview is null. State is " + getState());
            return;
        }
        if (!_ad.isAdLoaded()) {
            onAdStateInvalid("show error: " + getIxtaTroAdUnitId() + " is not loaded. State is " + getState());
            return;
        }
        if (_ad.isAdInvalidated()) {
            onAdStateInvalid("show error: " + getIxtaTroAdUnitId() + " is invalidated. State is " + getState());
            return;
        }
        // The state is set to Shown and reported before the SDK displays the ad.
        onAdShown();
        _ad.show();
    }

    @Override
    public void destory() {
        if (_ad == null) return;
        _ad.destroy();
        _ad = null;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        setState(AdState.Loaded);
        Log.i(TAG, "onAdLoaded: " + getIxtaTroAdUnitId());
        _eventListener.onInterstitialAdLoaded(getIxtaTroAdUnitId());
    }

    @Override
    public void onError(Ad ad, AdError error) {
        setState(AdState.Failure);
        String errorMsg = "[" + error.getErrorCode() + "] " + error.getErrorMessage();
        Log.e(TAG, "onError: " + errorMsg);
        _eventListener.onInterstitialAdFailedToLoad(getIxtaTroAdUnitId(), errorMsg);

        // Codes 1001, 2000 and 2001 push the valid time 30 seconds ahead and 1002 pushes it 30
        // minutes; other codes leave it. Unlike the banner, the ad object is not destroyed here.
        switch (error.getErrorCode()) {
            case 1001:
            case 2000:
            case 2001:
                SetTempInvalid(30);
                break;
            case 1002:
                SetTempInvalid(30 * 60); // temp invalid for 30 minutes
                break;
            default: break;
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
        Log.i(TAG, "onAdClicked: " + getIxtaTroAdUnitId());
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        Log.i(TAG, "onLoggingImpression: " + getIxtaTroAdUnitId());
        _eventListener.onAdImpression(this.getIxtaTroAdUnitId());
    }

    private void onAdRequest() {
        Log.i(TAG, "onAdRequest: " + getIxtaTroAdUnitId());
        setState(AdState.Request);
        _eventListener.onInterstitialAdRequested(getIxtaTroAdUnitId());
    }

    private void onAdShown() {
        Log.i(TAG, "onAdShown: " + getIxtaTroAdUnitId());
        setState(AdState.Shown);
        _eventListener.onInterstitialAdShown(getIxtaTroAdUnitId());
    }

    private void onAdStateInvalid(String errText) {
        setState(AdState.Failure);
        Log.e(TAG, "onAdStateInvalid: " + errText);
        _eventListener.onInterstitialAdFailedToPlay(getIxtaTroAdUnitId(), errText);
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        // Only logged; the Shown state and its event were already sent from show.
        Log.i(TAG, "onInterstitialDisplayed: " + getIxtaTroAdUnitId());
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        setState(AdState.Close);
        Log.i(TAG, "onInterstitialDismissed: " + getIxtaTroAdUnitId());
        _eventListener.onInterstitialAdClosed(getIxtaTroAdUnitId());
    }

    /**
     * Stores the current epoch milliseconds plus the given seconds; 30 gives now + 30,000.
     */
    public void SetTempInvalid(int validAfter) {
        setValidTime(System.currentTimeMillis() + validAfter * 1000);
    }

}
