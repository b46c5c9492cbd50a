/*
 * Configures and initializes the Unity Ads SDK for the ad classes in this package. It keeps the
 * game id and test flag and calls the SDK's initialize in init. It records success only from the
 * completion callback and forwards failures as SDK errors. Each added ad is registered as a global
 * Unity Ads listener, which is why the ad classes filter events by placement id.
 */
package com.ixtatro.unityads;

import android.content.Context;

import com.ixtatro.IAd;
import com.ixtatro.IEventListener;
import com.ixtatro.INetwork;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

public class UnityAdsNetwork implements INetwork {

    private String _unityGameId;
    private boolean _hasInitialized = false;
    /**
     * Because this is static, every instance passes the test flag from the most recently
     * constructed instance.
     */
    private static boolean _isTesting = false;

    private Context _context;
    private IEventListener _eventListener;

    /// <summary>
    /// Creates an UnityAdsNetwork instance.
    /// </summary>
    public UnityAdsNetwork(String unityGameId, boolean isTesting) {
        _unityGameId = unityGameId;
        _isTesting = isTesting;
    }

    @Override
    public boolean hasInitialized() {
        return _hasInitialized;
    }

    @Override
    public void setTesting(boolean testing) {
        // Use init function of Unity SDK.
    }

    @Override
    public void init(Context context, IEventListener eventListener) {
        // hasInitialized stays false until the completion callback runs; a failure leaves it false
        // and is not retried here.
        UnityAds.initialize(context, _unityGameId, _isTesting, true, new IUnityAdsInitializationListener() {
            @Override
            public void onInitializationComplete() {
                _hasInitialized = true;
                eventListener.onNetworkInitialized(getName());
            }

            @Override
            public void onInitializationFailed(UnityAds.UnityAdsInitializationError unityAdsInitializationError, String s) {
                // Reported as "<error>: <message>".
                eventListener.onSdkErrorOccur(unityAdsInitializationError.toString() + ": " + s);
            }
        });
    }

    @Override
    public void onAdAdded(IAd ad) {
        // The cast requires every added ad to implement IUnityAdsListener; the three ad classes in
        // this package all do, and any other IAd would throw ClassCastException.
        UnityAds.addListener((IUnityAdsListener)ad);
    }

    @Override
    public String getName() {
        return "UnityAds";
    }
}
