// Stand-in for the Adjust SDK: the app token given at start; the other settings change nothing
// here, since no Adjust server is reached.
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    public static final String ENVIRONMENT_PRODUCTION = "production";
    public static final String URL_STRATEGY_CHINA = "url_strategy_china";

    final String appToken;

    public AdjustConfig(Context context, String appToken, String environment, boolean allowSuppressLogLevel) {
        this.appToken = appToken;
    }

    public void setLogLevel(LogLevel logLevel) {
    }

    public void setUrlStrategy(String urlStrategy) {
    }
}
