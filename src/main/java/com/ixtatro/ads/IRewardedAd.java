/*
 * Rewarded ads add no calls beyond the interstitial's ready-load-show contract.
 */
package com.ixtatro.ads;

public interface IRewardedAd extends IInterstitialAd {
}
