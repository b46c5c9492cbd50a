// Stand-in for the Google Mobile Ads SDK: the adapter that loaded an ad.
package com.google.android.gms.ads;

public class AdapterResponseInfo {
    private final String adSourceId;

    public AdapterResponseInfo(String adSourceId) {
        this.adSourceId = adSourceId;
    }

    public String getAdSourceId() {
        return adSourceId;
    }
}
