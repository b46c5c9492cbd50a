/*
 * Adapts one Unity Ads rewarded placement to IAd, following the same load, show and callback flow
 * as the interstitial, plus a reward on completion. load reports Loaded at once if the placement
 * is already ready. Otherwise it marks Request and asks the SDK to load, with this object as the
 * load listener. Readiness arrives through onUnityAdsReady, or through a placement-state recheck
 * after a failed load. show requires readiness and reports Shown before the SDK plays the ad. A
 * COMPLETED finish grants a fixed reward before the close event, while a skipped view closes
 * without one.
 */
package com.ixtatro.unityads;

import android.app.Activity;
import android.util.Log;

import com.ixtatro.AdFormat;
import com.ixtatro.AdPriority;
import com.ixtatro.AdState;
import com.ixtatro.IAd;
import com.ixtatro.IEventListener;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.UnityAds;

public class UnityAdsRewardedAd implements IAd, IUnityAdsListener, IUnityAdsLoadListener {
    private static final String TAG = "IxtaTro";
    private String _adUnitId;
    private IEventListener _eventListener;
    private AdState _adState;
    private AdPriority _priority;
    private String _ixtaTroAdUnitId;
    private long _validTime = 0;
    private Activity _activity;

    public UnityAdsRewardedAd(Activity activity, String adUnitId, AdPriority priority, IEventListener listener) {
        _activity = activity;
        _adUnitId = adUnitId;
        // Composite id used in logs and listener events, e.g. unit id "r1" gives "UnityAds-" + the
        // rewarded format's string + "-r1".
        _ixtaTroAdUnitId = getNetworkName() + "-" + getAdFormat().toString() + "-" + _adUnitId;
        _priority = priority;
        _adState = AdState.Nil;
        _eventListener = listener;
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
        return AdFormat.RewardedAd;
    }

    @Override
    public boolean hasLoaded() {
        // True only in Loaded; after show it is Shown, so a played ad reports false until the next
        // ready event.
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
        // An already-ready placement skips the load request and reports Loaded without a Request
        // event.
        if (UnityAds.isReady(getAdUnitId())) {
            onLoaded();
            return;
        }

        onRequest();
        // Passing this as the load listener routes the result to onUnityAdsAdLoaded or
        // onUnityAdsFailedToLoad.
        UnityAds.load(getAdUnitId(), this);
    }

    @Override
    public void show() {
        if (!UnityAds.isReady(getAdUnitId())){
            // The log includes the current state, for example whether the ad is still in Request
            // or already Shown.
            Log.e(TAG, "show error: " + getIxtaTroAdUnitId() + " is not ready. State is " + getState());
            onFailedToPlay();
            return;
        }

        // Shown is reported before the SDK call, so a later SDK error moves the state from Shown
        // to Failure.
        onShown();
        UnityAds.show(_activity, getAdUnitId());
    }

    @Override
    public void destory() {
        // Drops the global listener that UnityAdsNetwork.onAdAdded registered.
        UnityAds.removeListener(this);
    }

    /* -- callback functions -- */
    private void onRequest() {
        Log.i(TAG, "onRequest: " + getIxtaTroAdUnitId());
        setState(AdState.Request);
        _eventListener.onRewardedAdRequested(getIxtaTroAdUnitId());
    }

    private void onLoaded() {
        Log.i(TAG, "onLoaded: " + getIxtaTroAdUnitId());
        setState(AdState.Loaded);
        _eventListener.onRewardedAdLoaded(getIxtaTroAdUnitId());
    }

    private void onShown() {
        Log.i(TAG, "onShown: " + getIxtaTroAdUnitId());
        setState(AdState.Shown);
        _eventListener.onRewardedAdShown(getIxtaTroAdUnitId());
    }

    private void onImpression() {
        Log.i(TAG, "onImpression: " + getIxtaTroAdUnitId());
        _eventListener.onAdImpression(getIxtaTroAdUnitId());
    }

    private void onClose() {
        setState(AdState.Close);
        Log.i(TAG, "onClose: " + getIxtaTroAdUnitId());
        _eventListener.onRewardedAdClosed(getIxtaTroAdUnitId());
    }

    private void onRewardEarned() {
        Log.d(TAG, "onRewardEarned: " + getIxtaTroAdUnitId());
        // Fixed reward of type "unityreward" and amount 1 for each completed view; nothing from
        // the SDK changes it.
        _eventListener.onRewardedAdEarnedReward(getIxtaTroAdUnitId(), "unityreward", 1);
    }

    private void onFailedToLoad(String error) {
        Log.e(TAG, "onFailedToLoad: " + getIxtaTroAdUnitId() + ". " + error);
        setState(AdState.Failure);
        _eventListener.onRewardedAdFailedToLoad(getIxtaTroAdUnitId(), error);
    }

    private void onFailedToPlay() {
        setState(AdState.Failure);
        String error = getIxtaTroAdUnitId() + " - fail to play";
        Log.e(TAG, "onError: " + getIxtaTroAdUnitId() + " - " + error);
        _eventListener.onRewardedAdFailedToPlay(getIxtaTroAdUnitId(), error);
    }

    @Override
    public void onUnityAdsAdLoaded(String s) {
        if (!s.equals(getAdUnitId())) {
            return;
        }

        // Only logs; Loaded is set by onUnityAdsReady or by the ready recheck after a failed load.
        Log.i(TAG, "onUnityAdsAdLoaded: " + getIxtaTroAdUnitId());
    }

    public void onUnityAdsFailedToLoad(String s) {
        if (!s.equals(getAdUnitId())) {
            return;
        }

        // A failed load is rechecked against the placement state; if it is READY it counts as
        // loaded, otherwise the state is put into the failure text, e.g. "<id> - [<state>] fail to
        // load."
        UnityAds.PlacementState state = UnityAds.getPlacementState(getAdUnitId());
        if (state == UnityAds.PlacementState.READY) {
            onLoaded();
            return;
        }

        onFailedToLoad(getIxtaTroAdUnitId() + " - [" + state + "] fail to load.");
    }

    @Override
    public void onUnityAdsReady(String s) {
        if (!s.equals(getAdUnitId())) {
            return;
        }

        // Each ready event for this id sets Loaded and notifies the listener again.
        onLoaded();
    }

    @Override
    public void onUnityAdsStart(String s) {
        if (!s.equals(getAdUnitId())) {
            return;
        }

        Log.i(TAG, "onUnityAdsStart: " + getIxtaTroAdUnitId());
        // Playback start is what counts as the impression, not the show call.
        onImpression();
    }

    @Override
    public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
        if (!s.equals(getAdUnitId())) {
            return;
        }

        Log.i(TAG, "onUnityAdsFinish: " + s + " - " + finishState);
        if (finishState == UnityAds.FinishState.COMPLETED) {
            // The reward event comes before the close event, so the listener sees the earned
            // reward while the state is still Shown.
            onRewardEarned();
            onClose();
        } else if(finishState ==  UnityAds.FinishState.SKIPPED){
            // A skipped view closes with no reward.
            onClose();
        } else if (finishState == UnityAds.FinishState.ERROR) {
            onFailedToPlay();
        }
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
        if (!s.equals(getAdUnitId())) {
            return;
        }

        // Every SDK error for this placement is reported as a play failure, whatever its type.
        onFailedToPlay();
    }
}
