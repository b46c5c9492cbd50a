// Stand-in for the Google Mobile Ads SDK: one adapter's start-up state (nothing is read from it).
package com.google.android.gms.ads.initialization;

public interface AdapterStatus {
}
