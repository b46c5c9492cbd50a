// Stand-in for the Google Mobile Ads SDK: what its interstitial, rewarded, rewarded-interstitial
// and app-open ads share. A load ends on the main looper as MobileAds decides. A show reports
// showed, an impression and its paid event at once; the viewer closes the ad WATCH_MILLIS later,
// earning the reward first where there is one. An ad shows once: a second show fails to show.
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

import java.util.function.Function;

public abstract class FullScreenAd {
    public static final long WATCH_MILLIS = 5000;

    private final String adUnitId;
    private final ResponseInfo responseInfo = MobileAds.loadedResponse();
    private FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() { };
    private OnPaidEventListener onPaidEventListener = value -> { };
    private boolean shown;

    protected FullScreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    protected static <T> void load(String adUnitId, AdLoadCallback<T> callback, Function<String, T> create) {
        MobileAds.MAIN.post(() -> {
            LoadAdError error = MobileAds.loadError(adUnitId);
            if (error != null) {
                callback.onAdFailedToLoad(error);
            } else {
                callback.onAdLoaded(create.apply(adUnitId));
            }
        });
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        onPaidEventListener = listener;
    }

    protected void present(OnUserEarnedRewardListener rewardListener) {
        FullScreenContentCallback callback = fullScreenContentCallback;
        if (shown) {
            MobileAds.MAIN.post(() -> callback.onAdFailedToShowFullScreenContent(
                    new AdError(FullScreenContentCallback.ERROR_CODE_AD_REUSED, "The ad has already been shown.")));
            return;
        }
        shown = true;
        MobileAds.MAIN.post(() -> {
            callback.onAdShowedFullScreenContent();
            callback.onAdImpression();
            onPaidEventListener.onPaidEvent(MobileAds.impressionValue());
        });
        MobileAds.MAIN.postDelayed(() -> {
            if (rewardListener != null) rewardListener.onUserEarnedReward(new RewardItem("coins", 10));
            callback.onAdDismissedFullScreenContent();
        }, WATCH_MILLIS);
    }
}
