/*
 * Records when an ad load last started and how many loads failed in a row, so reloads wait longer
 * after each failure.
 */
package com.ixtatro.ads;

public class AdLoaderState {
    public Long lastLoadTime = 0L;
    public int retryCount = 0;
    public int durationSec = 0;

    public AdLoaderState(int durationSec) {
        this.durationSec = durationSec;
    }

    public Long getTimeoutAt() {
        // The wait in ms is 500 × durationSec × retryCount. With durationSec 5 and retryCount 2
        // that is 5000 ms; with retryCount 0 there is no wait.
        return lastLoadTime + (500 * durationSec * retryCount);
    }

    public boolean isTimeout() {
        return System.currentTimeMillis() > getTimeoutAt();
    }
}
