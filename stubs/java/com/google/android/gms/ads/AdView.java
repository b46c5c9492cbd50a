// Stand-in for the Google Mobile Ads SDK: a banner view. loadAd ends on the main looper as
// MobileAds decides; a load reports loaded, then an impression and its paid event.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private OnPaidEventListener onPaidEventListener;
    private ResponseInfo responseInfo;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.onPaidEventListener = listener;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    /**
     * Unlike the real SDK, this stub sends no request: MobileAds.loadError alone decides the
     * result, and the impression and paid events follow the load in the same task.
     */
    public void loadAd(AdRequest request) {
        MobileAds.MAIN.post(() -> {
            if (destroyed) return;
            LoadAdError error = MobileAds.loadError(adUnitId);
            if (error != null) {
                if (adListener != null) adListener.onAdFailedToLoad(error);
                return;
            }
            responseInfo = MobileAds.loadedResponse();
            if (adListener != null) adListener.onAdLoaded();
            if (destroyed) return;
            if (adListener != null) adListener.onAdImpression();
            if (onPaidEventListener != null) onPaidEventListener.onPaidEvent(MobileAds.impressionValue());
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
