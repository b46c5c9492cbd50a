/*
 * Starts the Mobile Ads SDK for the ad classes in this package and holds the test switch they read
 * on each load. Only the completion callback of MobileAds.initialize marks the network ready and
 * tells the listener, so hasInitialized() returns false until then.
 */
package com.ixtatro.admob;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;
import com.ixtatro.IAd;
import com.ixtatro.IEventListener;
import com.ixtatro.INetwork;

public class AdmobNetwork implements INetwork {
    /**
     * The switch is static so the ad objects can read it without a reference to this network;
     * setTesting writes it.
     */
    public static boolean isTesting;

    private boolean _hasInitialized = false;

    public boolean hasInitialized() {
        return _hasInitialized;
    }

    public void init(Context context, IEventListener eventListener) {
        MobileAds.initialize(context, initializationStatus -> {
            _hasInitialized = true;
            eventListener.onNetworkInitialized(getName());
        });
    }

    @Override
    public void setTesting(boolean isTesting) {
        AdmobNetwork.isTesting = isTesting;
    }

    public String getName() {
        return "Admob";
    }


    public void onAdAdded(IAd ad) {

    }
}
