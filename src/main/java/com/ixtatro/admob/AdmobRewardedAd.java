/*
 * Loads and shows one rewarded ad at a time behind the IAd interface and reports each step,
 * including the reward, to an IEventListener under a combined id. load() either re-reports a held
 * ad or requests a new one from the SDK. On success it attaches a full-screen callback that routes
 * dismiss, show-failure, impression and shown events to the handlers below, then reports the ad
 * loaded. show() plays the held ad with a reward listener and forgets it, so each loaded ad plays
 * once. The state moves from Nil to Request, then to Loaded or Failure, then to Shown and Close,
 * or to Failure if the ad cannot be shown.
 */
package com.ixtatro.admob;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.ixtatro.AdFormat;
import com.ixtatro.AdPriority;
import com.ixtatro.AdState;
import com.ixtatro.IAd;
import com.ixtatro.IEventListener;

public class AdmobRewardedAd implements IAd {
    private static final String TAG = "IxtaTro";

    private Activity _activity;
    /**
     * The loaded ad not yet shown; the load callback sets it and show() clears it.
     */
    RewardedAd _ad;
    private String _adUnitId;
    private String _ixtaTroAdUnitId;
    private AdPriority _priority;
    private AdState _adState;
    private IEventListener _eventListener;
    private long _validTime = 0L;

    public AdmobRewardedAd(Activity activity, String adUnitId, AdPriority priority, IEventListener eventListener) {
        _activity = activity;
        _adUnitId = adUnitId;
        // The id joins network name, format text and unit id with hyphens and is used in every log
        // line and listener event.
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
        return AdFormat.RewardedAd;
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
        // An unshown ad is still held, so it is reported as loaded again without a new request,
        // and the state returns to Loaded.
        if (_ad != null) {
            onLoaded();
            return;
        }

        // The test flag is read at each load, so a change affects only the next request.
        String adUnitId = (AdmobNetwork.isTesting ? "ca-app-pub-3940256099942544/5224354917" : getAdUnitId());
        // Request is reported before the SDK call, so it always comes before the Loaded or Failure
        // event for this attempt.
        onRequest();
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(_activity, adUnitId, adRequest,
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                        // The ad is kept before onLoaded fires, so a show() triggered by the
                        // loaded event has an ad to play.
                        _ad = rewardedAd;
                        // The callback belongs to the ad object, so its events keep arriving after
                        // show() clears _ad.
                        _ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                            // Called when ad is dismissed.
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                onClosed();
                            }

                            // Called when ad fails to show.
                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                onFailedToPlay(adError);
                            }

                            // Called when an impression is recorded for an ad.
                            @Override
                            public void onAdImpression() {
                                onImpression();
                            }

                            // Called when ad is shown.
                            @Override
                            public void onAdShowedFullScreenContent() {
                                onShown();
                            }
                        });

                        onLoaded();
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // _ad is left null, so the next load() requests again.
                        onFailedToLoad(loadAdError);
                    }
                });
    }

    public void show() {
        if (_ad == null) {
            // A missing ad, because it was never loaded or was already shown, is reported as a
            // play failure with this text rather than thrown.
            onAdStateInvalid("show error: " + getIxtaTroAdUnitId() + " adview is null.");
            return;
        }

        // The reward listener is separate from the full-screen callback and runs only when the SDK
        // grants a reward, which may happen before or after the dismiss event.
        _ad.show(_activity, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                // Only the reward's type and amount are forwarded, not the RewardItem itself.
                onEarnReward(rewardItem.getType(), rewardItem.getAmount());
            }
        });
        // Clearing the reference makes a second show() fail through the branch above and forces a
        // fresh load.
        _ad = null;
    }

    public void destory() {

    }

    /**
     * Shares the play-failure listener event with SDK show errors, passing its own text as the
     * reason.
     */
    private void onAdStateInvalid(String reason) {
        Log.e(TAG, "onAdStateInvalid: " + reason);
        this.setState(AdState.Failure);
        _eventListener.onRewardedAdFailedToPlay(getIxtaTroAdUnitId(), reason);
    }

    // Called when an ad is requested.
    private void onRequest() {
        Log.i(TAG, "onRequest: " + getIxtaTroAdUnitId());
        this.setState(AdState.Request);
        _eventListener.onRewardedAdRequested(getIxtaTroAdUnitId());
    }

    // Called when an ad has been successfully loaded.
    public void onLoaded() {
        // Reached from a fresh load and from load() finding a held ad, so one ad can produce more
        // than one Loaded event.
        Log.i(TAG, "onAdLoaded: " + getIxtaTroAdUnitId());
        this.setState(AdState.Loaded);
        _eventListener.onRewardedAdLoaded(getIxtaTroAdUnitId());
    }

    // Called when an ad is shown.
    public void onShown() {
        Log.i(TAG, "onShown: " + getIxtaTroAdUnitId());
        this.setState(AdState.Shown);
        _eventListener.onRewardedAdShown(getIxtaTroAdUnitId());
    }

    public void onImpression() {
        Log.i(TAG, "onAdImpression: " + getIxtaTroAdUnitId());
        // Impressions use the listener event shared by all formats and do not change the state.
        _eventListener.onAdImpression(getIxtaTroAdUnitId());
    }

    // Called when the user should be rewarded for interacting with the ad.
    private void onEarnReward(String rewardItem, int amount) {
        // The reward does not change the state, so a rewarded ad still ends in Close when
        // dismissed.
        Log.i(TAG, "onEarnReward: " + getIxtaTroAdUnitId() + " " + rewardItem + " " + amount);
        _eventListener.onRewardedAdEarnedReward(getIxtaTroAdUnitId(), rewardItem, amount);
    }

    // Called when an ad request failed.
    public void onFailedToLoad(@NonNull LoadAdError loadAdError) {
        Log.i(TAG, "onAdFailedToLoad: " + getIxtaTroAdUnitId() + " - [" + loadAdError.getCode() + "] " + loadAdError.getMessage());
        // The listener gets only the message; the error code is logged here.
        this.setState(AdState.Failure);
        _eventListener.onRewardedAdFailedToLoad(getIxtaTroAdUnitId(), loadAdError.getMessage());
    }

    // Called when an ad failed to show.
    private void onFailedToPlay(@NonNull AdError adError) {
        Log.i(TAG, "onFailedToPlay: " + getIxtaTroAdUnitId() + " - [" + adError.getCode() + "] " + adError.getMessage());
        // A failed show sets Failure, and because show() has already cleared _ad, a new load() is
        // needed.
        this.setState(AdState.Failure);
        _eventListener.onRewardedAdFailedToPlay(getIxtaTroAdUnitId(), adError.getMessage());
    }

    // Called when ad is dismissed.
    public void onClosed() {
        // Close ends the cycle for a played ad; the next load() starts with _ad null and requests
        // a new one.
        this.setState(AdState.Close);
        Log.i(TAG, "onAdClosed: " + getIxtaTroAdUnitId());
        _eventListener.onRewardedAdClosed(getIxtaTroAdUnitId());
    }

    @Override
    public String getNetworkName() {
        return "Admob";
    }
}
