// Stand-in for Meta's app links: the deferred link is the one the system property
// "facebook.deferredAppLink" holds, or none; the answer reaches the handler on the main looper.
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

public class AppLinkData {
    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    private final Uri targetUri;

    private AppLinkData(Uri targetUri) {
        this.targetUri = targetUri;
    }

    public static void fetchDeferredAppLinkData(Context context, CompletionHandler handler) {
        String link = System.getProperty("facebook.deferredAppLink");
        AppLinkData data = link == null ? null : new AppLinkData(Uri.parse(link));
        new Handler(Looper.getMainLooper()).post(() -> handler.onDeferredAppLinkDataFetched(data));
    }

    public Uri getTargetUri() {
        return targetUri;
    }

    public String getPromotionCode() {
        return targetUri.getQueryParameter("promo_code");
    }

    public String getRef() {
        return targetUri.getQueryParameter("ref");
    }
}
