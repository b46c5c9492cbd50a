/*
 * Wraps one adaptive banner ad behind the IAd interface and reports each step to an IEventListener
 * under a combined id. load() tears down any previous AdView and builds a new one sized to a share
 * of the screen width. It adds the view to the given container while hidden and registers this
 * object as the view's listener. The SDK callbacks below then change the state and either reveal
 * the view or remove it. On success the state runs from Nil to Request, then to Loaded and at once
 * to Shown; a failed load sets Failure and a closed overlay sets Close.
 */
package com.ixtatro.admob;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.ixtatro.AdFormat;
import com.ixtatro.AdPriority;
import com.ixtatro.AdState;
import com.ixtatro.Config;
import com.ixtatro.IAd;
import com.ixtatro.IEventListener;

/**
 * Extending AdListener lets the same object be passed to setAdListener, so the SDK callbacks below
 * arrive here for the current view.
 */
public class AdmobBanner extends AdListener implements IAd {
    private static final String TAG = "IxtaTro";

    private Activity _activity;
    private ViewGroup _container;
    /**
     * The view now in the container, or null before the first load and after destory(); load, a
     * failed load and a close all call destory().
     */
    AdView _banner;
    private String _adUnitId;
    private String _ixtaTroAdUnitId;
    private AdPriority _priority;
    private AdState _adState;
    private IEventListener _eventListener;
    private long _validTime = 0L;

    public AdmobBanner(Activity activity, ViewGroup container, String adUnitId, AdPriority priority, IEventListener eventListener) {
        _activity = activity;
        _container = container;
        _adUnitId = adUnitId;
        // This id appears in every log line and listener event and joins network name, format text
        // and unit id with hyphens; both getters return constants, so they work before the other
        // fields are set.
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
        return AdFormat.Banner;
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
        // A request still in flight is left alone, so repeated calls during loading start no
        // second request; a finished or failed banner falls through and is replaced.
        if (_banner != null && _banner.isLoading()) return;

        // The old view is removed before the new request is announced, so the container holds at
        // most one banner from this object.
        destory();
        onAdRequest();

        // The test flag is read on every call, so changing it affects only the next request.
        String adUnitId = (AdmobNetwork.isTesting ? "ca-app-pub-3940256099942544/6300978111" : getAdUnitId());
        _banner = new AdView(_activity);
        _banner.setAdUnitId(adUnitId);
        _container.addView(_banner);

        // The view stays invisible until onAdLoaded, so nothing is drawn before an ad has arrived.
        _banner.setVisibility(View.INVISIBLE);

        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getAdSize();
        Log.i(TAG, "load: " + adSize.toString());
        _banner.setAdSize(adSize);
        // The listener is attached before loadAd, so every callback for this request reaches this
        // object.
        _banner.setAdListener(this);
        _banner.loadAd(adRequest);
    }

    public void show() {

    }

    public void destory() {
        if (_banner == null) return;

        _container.removeView(_banner);
        _banner.destroy();
        _banner = null;
    }

    private AdSize getAdSize() {
        // 确定banner宽度
        Display display = _activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // The pixel width becomes dp, is scaled by the configured ratio and is then truncated; for
        // example, 1080 px at density 2.75 is about 392.7 dp, which gives 196 with a ratio of 0.5.
        int adWidth = (int) (widthPixels / density * Config.bannerScreenWidthRatio);
        // 创建自适应的banner广告
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(_activity, adWidth);
    }


    // Called when an ad is requested.
    private void onAdRequest() {
        Log.i(TAG, "onAdRequest: " + getIxtaTroAdUnitId());
        setState(AdState.Request);
        _eventListener.onBannerRequested(getIxtaTroAdUnitId());
    }

    // Called when an ad is shown.
    private void onAdShown() {
        Log.i(TAG, "onAdShown: " + getIxtaTroAdUnitId());
        setState(AdState.Shown);
        _eventListener.onBannerShown(getIxtaTroAdUnitId());
    }

    // Called when an ad is loaded.
    @Override
    public void onAdLoaded() {
        Log.i(TAG, "onAdLoaded: " + getIxtaTroAdUnitId());
        // Loaded lasts only briefly, because onAdShown below sets Shown in the same call, so
        // hasLoaded() is false once this method returns.
        setState(AdState.Loaded);

        AdSize adSize = _banner.getAdSize();
        // The size is sent in pixels, converted from the ad size with this activity's display
        // density.
        int width = adSize.getWidthInPixels(_activity);
        int height = adSize.getHeightInPixels(_activity);
        _eventListener.onBannerLoaded(getIxtaTroAdUnitId(), width, height);

        _banner.setVisibility(View.VISIBLE);

        onAdShown();
    }

    // Called when an ad request failed.
    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        Log.i(TAG, "onAdFailedToLoad: " + getIxtaTroAdUnitId() + " - [" + loadAdError.getCode() + "] " + loadAdError.getMessage());
        setState(AdState.Failure);
        _eventListener.onBannerFailedToLoad(getIxtaTroAdUnitId(), loadAdError.getMessage());
        // The failed view is removed and cleared, so the next load starts with an empty container.
        destory();
    }

    // Called when an impression is recorded for an ad.
    @Override
    public void onAdImpression() {
        Log.i(TAG, "onAdImpression: " + getIxtaTroAdUnitId());
        _eventListener.onAdImpression(getIxtaTroAdUnitId());
    }

    // Called when an ad opens an overlay that covers the screen.
    @Override
    public void onAdOpened() {
        Log.i(TAG, "onAdOpened: " + getIxtaTroAdUnitId());
    }

    // Called when an ad is clicked.
    @Override
    public void onAdClicked() {
        Log.i(TAG, "onAdClicked: " + getIxtaTroAdUnitId());
    }

    // Called when an ad closes an overlay that it covers the screen.
    @Override
    public void onAdClosed() {
        // The state is set before the listener is told, so a listener that reads getState() sees
        // Close.
        setState(AdState.Close);
        Log.i(TAG, "onAdClosed: " + getIxtaTroAdUnitId());
        _eventListener.onBannerClosed(getIxtaTroAdUnitId());

        // Closing removes the banner entirely, so it shows again only after another load().
        destory();
    }

    @Override
    public String getNetworkName() {
        return "Admob";
    }
}
