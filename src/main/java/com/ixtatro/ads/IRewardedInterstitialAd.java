/*
 * Rewarded interstitials share the interstitial contract and add no methods.
 */
package com.ixtatro.ads;

public interface IRewardedInterstitialAd extends IInterstitialAd {
}
