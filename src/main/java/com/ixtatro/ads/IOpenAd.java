/*
 * Open ads reuse the interstitial's ready, load and show calls.
 */
package com.ixtatro.ads;

public interface IOpenAd extends IInterstitialAd {
}
