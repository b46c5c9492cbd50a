/*
 * Full-screen ad contract: check readiness, load, then show it.
 */
package com.ixtatro.ads;

public interface IInterstitialAd {
    boolean isReady();

    void load();

    void show();
}
