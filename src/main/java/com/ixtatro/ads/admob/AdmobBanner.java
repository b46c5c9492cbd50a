/*
 * Wraps one AdMob AdView that is added on top of the activity's content frame, for either an
 * adaptive banner or a medium rectangle. load builds a fresh view only when none exists and the
 * retry wait has passed, then reports each ad event from the listener to the event bus. For
 * standalone styles the main view is shrunk by the banner height once an ad loads, and set back to
 * the height measured at creation when the ad closes or the view is destroyed. destory removes the
 * view and nulls it, which is what lets the next load run. The activity is held in a static field,
 * so it is shared across instances.
 */
package com.ixtatro.ads.admob;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.ixtatro.InvokerKt;
import com.ixtatro.ads.AdFormat;
import com.ixtatro.ads.AdLoaderState;
import com.ixtatro.ads.BannerStyle;
import com.ixtatro.ads.IBanner;
import com.ixtatro.ads.IMediumRectangle;
import com.ixtatro.ads.UniAds;

public class AdmobBanner implements IBanner, IMediumRectangle {

    private final static String TAG = "AdmobBanner";
    /**
     * Null before the first load and after destory; needToLoad and the event helpers depend on
     * that.
     */
    AdView _banner;
    private String _adUnitId;
    /**
     * Each constructor overwrites this with its own activity, so all instances use the most recent
     * one.
     */
    static Activity activity;
    private BannerStyle _bannerStyle;
    /**
     * Height of the main view measured when the banner view is created. Loads subtract the banner
     * height from it, and close or destroy restores it.
     */
    private int _defaultMainViewHeight;
    /**
     * Set true when an ad loads and false when loading fails or the ad closes.
     */
    public boolean isPlaying = false;

    private AdLoaderState _loaderState;

    public AdmobBanner(Activity activity, String adUnitId, BannerStyle bannerStyle) {
        AdmobBanner.activity = activity;
        _adUnitId = adUnitId;
        _bannerStyle = bannerStyle;
        // With durationSec 5, each failed load adds 2.5 s of wait, so three failures give 7.5 s.
        _loaderState = new AdLoaderState(5);
    }

    @Override
    public void load() {
        // Skip the call if a view already exists or the retry wait after the last failure has not
        // ended.
        if (!needToLoad()) return;

        // Stamped before the request, so the retry wait is counted from when this attempt started.
        _loaderState.lastLoadTime = System.currentTimeMillis();

        createBannerView();

        var adRequest = new AdRequest.Builder().build();
        _banner.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Reported sizes are in pixels of the size AdMob actually served.
                var adSize = _banner.getAdSize();
                var width = adSize.getWidthInPixels(activity);
                var height = adSize.getHeightInPixels(activity);

                InvokerKt.getEventBus().onBannerLoaded(getNetwork(), getPlacement(), width, height);
                // A medium rectangle stays hidden until setVisible is called; other styles appear
                // as soon as they load.
                if (_bannerStyle.getBannerType() != BannerStyle.MEDIUM_RECTANGLE) {
                    _banner.setVisibility(View.VISIBLE);
                }

                // For example, a 2000 px main view and a 150 px banner leave the main view at 1850
                // px.
                if (_bannerStyle.isStandaloneAdaptiveBanner()) {
                    var mainView = activity.findViewById(UniAds.INSTANCE.getMainViewResId());
                    setMainViewHeight(mainView, _defaultMainViewHeight - height);
                }
                // A successful load clears the failure count, so the next load after a destroy can
                // run at once.
                _loaderState.retryCount = 0;
                isPlaying = true;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // The event is sent before destory so that getPlacement can still read the ad unit
                // id. The network is taken from the error's own response info.
                InvokerKt.getEventBus().onBannerFailedToLoad(getNetwork(loadAdError), getPlacement(), AdMob.INSTANCE.formatError(loadAdError));
                // Removing the view lets needToLoad become true again once the longer wait has
                // passed.
                destory();
                _loaderState.retryCount++;
                isPlaying = false;
            }

            @Override
            public void onAdOpened() {
                InvokerKt.getEventBus().onBannerOpened(getNetwork(), getPlacement());
            }

            @Override
            public void onAdClosed() {
                Log.i(TAG, "onAdClosed");
                InvokerKt.getEventBus().onBannerClosed(getNetwork(), getPlacement());
                // Gives the main view back the space the banner took.
                if (_bannerStyle.isStandaloneAdaptiveBanner()) {
                    resetMainViewHeight();
                }
                isPlaying = false;
            }

            @Override
            public void onAdClicked() {
                InvokerKt.getEventBus().onBannerClicked(getNetwork(), getPlacement());
            }

            @Override
            public void onAdImpression() {
                var adFormat = _bannerStyle.getBannerType() == BannerStyle.MEDIUM_RECTANGLE ? AdFormat.MediumRectangle.name() : AdFormat.Banner.name();
                InvokerKt.getEventBus().onAdImpression(getNetwork(), getPlacement(), adFormat, getAdSourceId());
            }
        });

        _banner.setOnPaidEventListener(value -> {
            var adFormat = _bannerStyle.getBannerType() == BannerStyle.MEDIUM_RECTANGLE ? AdFormat.MediumRectangle.name() : AdFormat.Banner.name();
            var precisionType = AdMob.INSTANCE.getPrecisionTypeName(value.getPrecisionType());
            // Revenue arrives in millionths of the currency unit: 1,500,000 micros becomes 1.5.
            InvokerKt.getEventBus().onAdRevenue(getNetwork(), getPlacement(), adFormat, precisionType, value.getCurrencyCode(), (double) value.getValueMicros() / 1000000);
        });

        // Every listener is attached before the request, so no event is missed.
        _banner.loadAd(adRequest);
    }

    @Override
    public void destory() {
        // Returns early when there is no view, so repeated calls do nothing.
        if (_banner == null) return;

        _banner.destroy();
        ((ViewGroup) _banner.getParent()).removeView(_banner);
        _banner = null;

        if (_bannerStyle.isStandaloneAdaptiveBanner()) {
            resetMainViewHeight();
        }
    }

    @Override
    public void setVisible(boolean visible) {
        if (_banner != null) {
            _banner.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setPosition(int top, int bottom, int left, int right) {
        // Nothing happens until a view exists and display metrics are known.
        if (_banner != null && UniAds.INSTANCE.getDisplayMetrics() != null) {
            // Sizes and margins in dp times density, truncated: 300×250 at 2.75 gives 825×687.
            float density = UniAds.INSTANCE.getDisplayMetrics().density;
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (300 * density), (int) (250 * density));

            // A negative value leaves that side free. For example, top 10 with the others at -1
            // anchors only to the top, with a 10 dp top margin.
            int gravity = 0;
            if (top >= 0)
                gravity |= Gravity.TOP;
            if (bottom >= 0)
                gravity |= Gravity.BOTTOM;
            if (left >= 0)
                gravity |= Gravity.LEFT;
            if (right >= 0)
                gravity |= Gravity.RIGHT;
            layoutParams.gravity = gravity;

            layoutParams.topMargin = (int) (top * density);
            layoutParams.bottomMargin = (int) (bottom * density);
            layoutParams.leftMargin = (int) (left * density);
            layoutParams.rightMargin = (int) (right * density);

            _banner.setLayoutParams(layoutParams);
        }
    }

    @Override
    public boolean getVisible() {
        // INVISIBLE still counts as visible here; only GONE or a missing view gives false.
        return _banner != null && _banner.getVisibility() != View.GONE;
    }

    private void createBannerView() {
        _banner = new AdView(activity);
        _banner.setAdUnitId(_adUnitId);

        // The size must be set before the layout params, because those are taken from its pixel
        // dimensions.
        var adSize = getBannerSize(_bannerStyle);

        // The banner is always centred horizontally, and sits at the top for the two top styles
        // and at the bottom otherwise.
        var gravity = Gravity.CENTER_HORIZONTAL;
        if (_bannerStyle.getBannerType() == BannerStyle.ADAPTIVE_STANDALONE_TOP
                || _bannerStyle.getBannerType() == BannerStyle.ADAPTIVE_OVERLAP_TOP) {
            //top
            gravity |= Gravity.TOP;
        } else {
            //bottom
            gravity |= Gravity.BOTTOM;
        }

        _banner.setAdSize(adSize);
        _banner.setLayoutParams(new FrameLayout.LayoutParams(
                adSize.getWidthInPixels(activity),
                adSize.getHeightInPixels(activity),
                gravity));

        // The view is placed in the activity's root content frame, so it is drawn over the app's
        // own layout.
        ViewGroup layout = activity.findViewById(android.R.id.content);
        layout.addView(_banner);
        // It stays hidden until onAdLoaded. The main view is measured before any shrinking, so
        // this is its full height.
        _banner.setVisibility(View.GONE);

        //Get banner main screen height;
        _defaultMainViewHeight = activity.findViewById(UniAds.INSTANCE.getMainViewResId()).getMeasuredHeight();
    }

    private void resetMainViewHeight() {
        var mainView = activity.findViewById(UniAds.INSTANCE.getMainViewResId());
        setMainViewHeight(mainView, _defaultMainViewHeight);
    }


    private void setMainViewHeight(View mainView, int newHeight) {
        ViewGroup.LayoutParams layoutParams = mainView.getLayoutParams();
        // The params are copied into FrameLayout form, keeping margins when the old params carry
        // them, so gravity can be set.
        FrameLayout.LayoutParams mainParams = layoutParams instanceof ViewGroup.MarginLayoutParams
                ? new FrameLayout.LayoutParams((ViewGroup.MarginLayoutParams) layoutParams)
                : new FrameLayout.LayoutParams(layoutParams);

        mainParams.height = newHeight;
        var layoutGravity = Gravity.CENTER_HORIZONTAL;  //reset layout gravity
        // The main view is pinned to the side away from the banner: a top banner pushes it to the
        // bottom.
        if (_bannerStyle.getBannerType() == BannerStyle.ADAPTIVE_STANDALONE_TOP
                || _bannerStyle.getBannerType() == BannerStyle.ADAPTIVE_OVERLAP_TOP) {
            layoutGravity |= Gravity.BOTTOM;
        } else {
            layoutGravity |= Gravity.TOP;
        }
        mainParams.gravity = layoutGravity;

        //set params on view and ask for layout request
        mainView.setLayoutParams(mainParams);
        mainView.requestLayout();
    }

    public boolean needToLoad() {
        // True only when no view exists and the retry wait has ended.
        return _banner == null && _loaderState.isTimeout();
    }

    private static AdSize getBannerSize(BannerStyle style) {
        if (style.getBannerType() == BannerStyle.MEDIUM_RECTANGLE) {
            return AdSize.MEDIUM_RECTANGLE;
        } else {
            var displayMetrics = UniAds.INSTANCE.getDisplayMetrics();
            // The width is in dp. For example, 1080 px at density 2.75 with ratio 0.5 gives 196
            // dp.
            var adWidth = (int) (displayMetrics.widthPixels / displayMetrics.density * style.getBannerScreenWidthRatio());
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
        }
    }

    private String getNetwork() {
        return getNetwork(null);
    }

    private String getNetwork(LoadAdError error) {
        // Gives an empty string when there is neither a view nor an error to read response info
        // from.
        if (_banner == null && error == null) return "";

        return AdMob.INSTANCE.getNetworkAlias(error != null ? error.getResponseInfo() : _banner.getResponseInfo());
    }

    private String getPlacement() {
        // Gives an empty string when there is no view, for example once destory has run.
        return _banner == null ? "" : _banner.getAdUnitId();
    }

    //Get ad source id
    private String getAdSourceId() {
        // Passes null when there is no view, and AdMob's helper decides what that yields.
        return AdMob.INSTANCE.getAdSourceId(_banner == null ? null : _banner.getResponseInfo());
    }

}
