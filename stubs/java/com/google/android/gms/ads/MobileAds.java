// Stand-in for the Google Mobile Ads SDK: start-up, request settings, and the one place that
// decides how a load ends. No ad server is reached: an ad unit id of the form
// "ca-app-pub-<digits>/<digits>" loads, any other is an invalid request, and the system property
// "ads.noFill" set to true makes every load end in the SDK's no-fill error. Results reach the
// callbacks on the main looper, as the real SDK's do.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;
import java.util.Map;

public class MobileAds {
    static final String ADAPTER_CLASS_NAME = "com.google.ads.mediation.admob.AdMobAdapter";
    static final String AD_SOURCE_ID = "5450213213286189855";
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        Map<String, AdapterStatus> statusMap = Collections.singletonMap(ADAPTER_CLASS_NAME, new AdapterStatus() { });
        MAIN.post(() -> listener.onInitializationComplete(() -> statusMap));
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }

    public static RequestConfiguration getRequestConfiguration() {
        return requestConfiguration;
    }

    /** Null when the request loads; else the error it ends in. */
    static LoadAdError loadError(String adUnitId) {
        ResponseInfo empty = new ResponseInfo(null, null);
        if (adUnitId == null || !adUnitId.matches("ca-app-pub-\\d+/\\d+")) {
            return new LoadAdError(LoadAdError.ERROR_CODE_INVALID_REQUEST, "Invalid ad unit ID.", empty);
        }
        if (Boolean.getBoolean("ads.noFill")) {
            return new LoadAdError(LoadAdError.ERROR_CODE_NO_FILL, "No fill.", empty);
        }
        return null;
    }

    static ResponseInfo loadedResponse() {
        return new ResponseInfo(ADAPTER_CLASS_NAME, new AdapterResponseInfo(AD_SOURCE_ID));
    }

    /** What one impression earns: 1500 micros, precise, in US dollars. */
    static AdValue impressionValue() {
        return new AdValue(AdValue.PrecisionType.PRECISE, "USD", 1500);
    }
}
