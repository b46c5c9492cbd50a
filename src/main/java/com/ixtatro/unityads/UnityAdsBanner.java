/*
 * Wraps one Unity Ads banner placement behind IAd and drives its state and listener events from
 * SDK callbacks. load tears down any previous BannerView, then puts a new 320x50 view into the
 * container, hidden until it loads. The load callback reports the banner's pixel size and makes it
 * visible. It then marks the banner Shown, counts an impression and starts a one-minute timer on
 * the main looper that reloads the banner only while it is still shown and unreplaced.
 * IUnityAdsListener events are filtered by placement id, and their finish or error outcomes close
 * or fail the banner and remove its view.
 */
package com.ixtatro.unityads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

import com.ixtatro.AdFormat;
import com.ixtatro.AdPriority;
import com.ixtatro.AdState;
import com.ixtatro.IAd;
import com.ixtatro.IEventListener;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

public class UnityAdsBanner implements IAd, IUnityAdsListener, BannerView.IListener {

    private static final String TAG = "IxtaTro";
    private String _adUnitId;
    private IEventListener _eventListener;
    private AdState _adState;
    private AdPriority _priority;
    private String _ixtaTroAdUnitId;
    /**
     * Only stored and returned here; it stays 0 until setValidTime is called.
     */
    private long _validTime = 0;
    /**
     * Set by load and read by onLoaded to compute the pixel size, so onLoaded depends on load
     * having run first.
     */
    UnityBannerSize _adSize;
    /**
     * The live view: null before the first load and after destory. The refresh timer compares
     * against it to tell whether its banner was replaced.
     */
    BannerView _banner;
    private ViewGroup _container;
    private Activity _activity;

    public UnityAdsBanner(Activity activity, ViewGroup container, String adUnitId, AdPriority priority, IEventListener eventListener) {
        _activity = activity;
        _container = container;
        _adUnitId = adUnitId;
        // Composite id used in every log line and listener event, e.g. unit id "b1" gives
        // "UnityAds-" + the Banner format's string + "-b1".
        _ixtaTroAdUnitId = getNetworkName() + "-" + getAdFormat().toString() + "-" + _adUnitId;
        _priority = priority;
        // Starts at Nil; after that, only the callback methods and refresh move it.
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
    public void setState(AdState state) {
        _adState = state;
    }

    @Override
    public String getAdUnitId() {
        return _adUnitId;
    }

    @Override
    public String getNetworkName() {
        return "UnityAds";
    }

    @Override
    public AdFormat getAdFormat() {
        return AdFormat.Banner;
    }

    @Override
    public boolean hasLoaded() {
        // Only Loaded counts, and onBannerLoaded moves straight on to Shown, so a displayed banner
        // reports false here.
        return getState() == AdState.Loaded;
    }

    @Override
    public void setValidTime(long time) {
        _validTime = time;
    }

    @Override
    public long getValidTime() {
        return _validTime;
    }


    @Override
    public void load() {
        // Destroying first keeps the container from holding two views from this object; onRequest
        // then sets Request and notifies before the SDK is asked.
        destory();
        onRequest();

        // Fixed size in dp; onLoaded scales it by screen density to report pixels.
        _adSize = new UnityBannerSize(320, 50);
        _banner = new BannerView(_activity, getAdUnitId(), _adSize);
        _banner.setListener(this);
        _container.addView(_banner);
        // INVISIBLE keeps the view's layout space but hides it until onLoaded switches it to
        // VISIBLE.
        _banner.setVisibility(View.INVISIBLE);
        Log.i(TAG, "load: " + _adSize.toString());
        _banner.load();
    }

    @Override
    public void show() {
    }

    @Override
    public void destory() {
        // The null guard lets destory run before any load, or twice in a row, without doing
        // anything.
        if (_banner == null) {
            return;
        }

        // Remove banner view from container.
        _container.removeView(_banner);
        _banner.destroy();
        // Clearing the field makes a pending refresh timer's identity check fail, so it never
        // reloads a removed banner.
        _banner = null;
    }

    private void refresh() {
        // Reloads only from Shown; if a close or failure has moved the state, the timer does
        // nothing.
        if (getState() != AdState.Shown)
            return;

        // Close is set first; load then passes through onRequest, which sets Request.
        setState(AdState.Close);
        load();
    }

    /* -- callback functions -- */
    private void onRequest() {
        Log.i(TAG, "onRequest: " + getIxtaTroAdUnitId());
        setState(AdState.Request);
        _eventListener.onBannerRequested(getIxtaTroAdUnitId());
    }

    private void onLoaded() {
        Log.i(TAG, "onLoaded: " + getIxtaTroAdUnitId());
        setState(AdState.Loaded);
        // Report the banner size in pixels.
        Display display = _activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        // Truncating conversion, e.g. density 2.75 gives 320*2.75 = 880 wide and 50*2.75 = 137.5,
        // cast to 137 high.
        int width = (int)(_adSize.getWidth() * metrics.density);
        int height = (int)(_adSize.getHeight() * metrics.density);
        _eventListener.onBannerLoaded(getIxtaTroAdUnitId(), width, height);
        _banner.setVisibility(View.VISIBLE);
    }

    private void onShown() {
        Log.i(TAG, "onShown: " + getIxtaTroAdUnitId());
        setState(AdState.Shown);
        _eventListener.onBannerShown(getIxtaTroAdUnitId());

        // auto refresh, unless destory or a reload has replaced this banner by then
        BannerView shownBanner = _banner;
        // Posting to the main looper runs refresh, and the view work it does, on the UI thread.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (shownBanner == _banner) refresh();
            }
        }, 1 * 60 * 1000);
    }

    private void onImpression() {
        Log.i(TAG, "onImpression: " + getIxtaTroAdUnitId());
        _eventListener.onAdImpression(getIxtaTroAdUnitId());
    }

    private void onClose() {
        setState(AdState.Close);
        Log.i(TAG, "onClose: " + getIxtaTroAdUnitId());
        _eventListener.onBannerClosed(getIxtaTroAdUnitId());
        // The listener is told before the view is removed and destroyed.
        destory();
    }

    private void onFailedToLoad(String error) {
        Log.i(TAG, "onFailedToLoad: " + getIxtaTroAdUnitId() + ". " + error);
        setState(AdState.Failure);
        _eventListener.onBannerFailedToLoad(getIxtaTroAdUnitId(), error);
        destory();
    }

    private void onBannerFailedToPlay() {
        setState(AdState.Failure);
        String error = getIxtaTroAdUnitId() + " - fail to play";
        Log.e(TAG, "onError: " + error);
        _eventListener.onBannerFailedToPlay(getIxtaTroAdUnitId(), error);
        destory();
    }

    @Override
    public void onBannerLoaded(BannerView bannerAdView) {
        // Load, show and impression are reported together in that order, so the state ends at
        // Shown rather than Loaded.
        onLoaded();
        onShown();
        onImpression();
    }

    @Override
    public void onBannerClick(BannerView bannerAdView) {
        Log.i(TAG, "onBannerClick: " + getIxtaTroAdUnitId());
    }

    @Override
    public void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo errorInfo) {
        // The listener receives the text "[code] message" built from the SDK error info.
        onFailedToLoad("[" + errorInfo.errorCode + "] " + errorInfo.errorMessage);
    }

    @Override
    public void onBannerLeftApplication(BannerView bannerView) {
        Log.i(TAG, "onBannerLeftApplication: " + getIxtaTroAdUnitId());
    }

    @Override
    public void onUnityAdsReady(String s) {
        // Events carry a placement id, and any id other than this unit's is ignored.
        if (!s.equals(getAdUnitId())) {
            return;
        }

        Log.d(TAG, "onUnityAdsReady: " + getIxtaTroAdUnitId());
    }

    @Override
    public void onUnityAdsStart(String s) {
        if (!s.equals(getAdUnitId())) {
            return;
        }
    }

    @Override
    public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
        if (!s.equals(getAdUnitId())) {
            return;
        }

        Log.i(TAG, "onUnityAdsFinish: " + s + " - " + finishState);
        // COMPLETED and SKIPPED both close and destroy the view, ERROR is treated as a play
        // failure, and any other state changes nothing.
        if (finishState == UnityAds.FinishState.COMPLETED) {
            onClose();
        } else if(finishState ==  UnityAds.FinishState.SKIPPED){
            onClose();
        } else if (finishState == UnityAds.FinishState.ERROR) {
            onBannerFailedToPlay();
        }
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
        if (!s.equals(getAdUnitId())) {
            return;
        }

        // Every error for this placement is treated as a play failure, whatever its type.
        onBannerFailedToPlay();
    }
}
