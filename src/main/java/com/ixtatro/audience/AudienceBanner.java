/*
 * Wraps one Audience Network banner view as an IAd, placing it in a caller-supplied container and
 * reporting each step to an IEventListener under a combined ID. load tears down any earlier banner
 * and adds a new view, hidden. The SDK then calls onAdLoaded, which reports the pixel size and
 * reveals the view, or onError, which may set a retry delay and removes the view. An impression
 * moves the state to Shown and schedules a main-thread callback that later reports the banner
 * invalid. The banner field is replaced on each load.
 */
package com.ixtatro.audience;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.ixtatro.AdFormat;
import com.ixtatro.AdPriority;
import com.ixtatro.AdState;
import com.ixtatro.IAd;
import com.ixtatro.IEventListener;

public class AudienceBanner  implements IAd, AdListener {

    private static final String TAG = "IxtaTro";
    private Activity _activity = null;

    private String _ixtaTroAdUnitId;
    private String _adUnitId;
    private AdPriority _priority;
    private AdState _adState;
    /**
     * Epoch milliseconds set by SetTempInvalid after some load errors; zero until then.
     */
    private long _validTime;

    private ViewGroup _container;
    private AdSize _adSize;
    private IEventListener _eventListener;

    AdView _banner;

    public AudienceBanner(Activity activity, ViewGroup container, String adUnitId, AdPriority priority, IEventListener eventListener) {
        _validTime = 0;
        _activity = activity;
        _container = container;
        _adUnitId = adUnitId;
        // Network name, format and unit ID are joined by dashes, so unit "123" becomes
        // "Audience-", then the format text, then "-123"; every listener call uses this ID.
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
        return AdFormat.Banner;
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
        // Runs before the request, so an earlier banner is removed from the container and, unless
        // it had failed, reported closed before the new request is reported.
        destory();
        onAdRequest();
        // The static testing flag is read on each load, so toggling it affects only later
        // requests; while testing, a fixed prefix goes in front of the unit ID.
        String testPlacementId = !AudienceNetwork.isTesting ? "" : "IMG_16_9_APP_INSTALL#";
        String placementId = testPlacementId + getAdUnitId();
        _adSize = AdSize.BANNER_HEIGHT_50;
        _banner = new AdView(_activity, placementId, _adSize);
        // The view is attached hidden and made visible only in onAdLoaded, after the listener has
        // been given its size.
        _container.addView(_banner);
        _banner.setVisibility(View.INVISIBLE);
        _banner.loadAd(_banner.buildLoadAdConfig().withAdListener(this).build());
    }

    @Override
    public void show() {

    }

    @Override
    public void destory() {
        if (_banner == null) return;
        // A failed banner was already reported by onError, so only a banner in some other state
        // raises a close event.
        if (getState() != AdState.Failure) {
            this.onAdClosed();
        }
        _container.removeView(_banner);
        _banner.destroy();
        _banner = null;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        setState(AdState.Loaded);
        Log.i(TAG, "onAdLoaded: " + getIxtaTroAdUnitId());
        Display display = _activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // Converts dp to pixels and truncates the result; a 50 dp height at density 3.0 gives 150
        // px. A full-width size (width -1) reports the screen width.
        int width = _adSize.getWidth() < 0 ? outMetrics.widthPixels : (int)(outMetrics.density * _adSize.getWidth());
        int height = (int)(outMetrics.density * _adSize.getHeight());
        _eventListener.onBannerLoaded(getIxtaTroAdUnitId(), width, height);
        _banner.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(Ad ad, AdError error) {
        setState(AdState.Failure);
        String errorMsg = "[" + error.getErrorCode() + "] " + error.getErrorMessage();
        Log.e(TAG, "onError: " + errorMsg);
        _eventListener.onBannerFailedToLoad(getIxtaTroAdUnitId(), errorMsg);
        // Codes 1001, 2000 and 2001 hold the unit back 30 seconds and 1002 holds it 30 minutes;
        // any other code leaves the valid time untouched.
        switch (error.getErrorCode())
        {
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
        // Called after Failure is set, so destory removes the view without firing onBannerClosed.
        destory();
    }

    @Override
    public void onAdClicked(Ad ad) {
        Log.i(TAG, "onAdClicked: " + getIxtaTroAdUnitId());
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        // The banner becomes Shown through this impression callback rather than through show().
        onAdShown();
        Log.i(TAG, "onLoggingImpression: " + getIxtaTroAdUnitId());
        _eventListener.onAdImpression(this.getIxtaTroAdUnitId());
    }

    private void onAdRequest() {
        Log.i(TAG, "onAdRequest: " + getIxtaTroAdUnitId());
        setState(AdState.Request);
        _eventListener.onBannerRequested(getIxtaTroAdUnitId());
    }

    private void onAdShown() {
        Log.i(TAG, "onAdShown: " + getIxtaTroAdUnitId());
        setState(AdState.Shown);
        _eventListener.onBannerShown(getIxtaTroAdUnitId());
        // invalidate the shown banner after 60 seconds (10 seconds when testing)
        Handler mainHandler = new Handler(Looper.getMainLooper());
        int delay = AudienceNetwork.isTesting ? 10 : 60;
        AdView shownBanner = _banner;
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                // A reload or destory since then has replaced this banner, so it is not refreshed.
                if (shownBanner == _banner) refresh();
            }
        };
        mainHandler.postDelayed(myRunnable, delay * 1000);
    }

    private void refresh(){
        // If the state has moved on from Shown since the impression, for example to Close or
        // Failure, nothing is reported.
        if (getState() != AdState.Shown) return;

        onAdInvalid();
    }

    /**
     * Resets the state to Nil, which is neither Loaded nor Shown, and tells the listener the
     * banner is no longer valid.
     */
    public void onAdInvalid() {
        setState(AdState.Nil);
        Log.i(TAG, "onAdInvalid: " + getIxtaTroAdUnitId());
        _eventListener.onBannerInvalid(getIxtaTroAdUnitId());
    }

    /**
     * Stores now plus the given seconds as epoch milliseconds; 1800 seconds gives now + 1,800,000.
     * The int product overflows above about 2,147,483 seconds.
     */
    public void SetTempInvalid(int validAfter) {
        setValidTime(System.currentTimeMillis() + validAfter * 1000);
    }

    public void onAdClosed() {
        setState(AdState.Close);
        Log.i(TAG, "onAdClosed: " + getIxtaTroAdUnitId());
        _eventListener.onBannerClosed(getIxtaTroAdUnitId());
    }
}
