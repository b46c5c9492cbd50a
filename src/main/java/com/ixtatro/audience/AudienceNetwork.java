/*
 * Starts Audience Network SDK initialization and holds a static testing flag that this package's
 * ad classes read when they build placement IDs. The initialized flag turns true only inside the
 * SDK callback, which also tells the listener the network name.
 */
package com.ixtatro.audience;

import android.content.Context;

import com.facebook.ads.AudienceNetworkAds;
import com.ixtatro.IAd;
import com.ixtatro.IEventListener;
import com.ixtatro.INetwork;

public class AudienceNetwork implements INetwork {
    /**
     * Static, so setTesting on any instance affects every later load by the ad classes here.
     */
    public static boolean isTesting = false;
    private boolean _hasInitialized = false;

    @Override
    public void onAdAdded(IAd ad)
    {

    }

    @Override
    public boolean hasInitialized(){
        return _hasInitialized;
    }

    @Override
    public void init(Context context, final IEventListener eventListener) {
        AudienceNetworkAds
                .buildInitSettings(context)
                .withInitListener(
                        new AudienceNetworkAds.InitListener() {
                            @Override
                            public void onInitialized(AudienceNetworkAds.InitResult result) {
                                // Set whatever the init result reports, so hasInitialized means
                                // the callback ran, not that it succeeded.
                                _hasInitialized = true;
                                eventListener.onNetworkInitialized(getName());
                            }
                        })
                .initialize();
    }

    @Override
    public void setTesting(boolean enableTest) {
        isTesting = enableTest;
    }

    @Override
    public String getName() {
        return "Audience";
    }
}
