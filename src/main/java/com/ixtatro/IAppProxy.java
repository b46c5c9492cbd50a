/*
 * Declares the callbacks that carry ad, attribution, user-id and remote-config results over to the
 * game; every method returns void, so data flows one way, from this side into whatever object the
 * game supplied. The calls group by ad format, banner, interstitial, open, rewarded and rewarded
 * interstitial, each with loaded, shown or opened, dismissed or closed, clicked and failure
 * variants, plus impression and revenue reports shared by all formats.
 */
package com.ixtatro;

/**
 * The game's side of the bridge: the engine hands an implementation to InvokerKt.initIxtaTro and
 * gets every ad, attribution and config result back through these calls.
 */
public interface IAppProxy {
    /**
     * Attribution result: the source name, then campaign, ad group and creative as id and name
     * pairs; DataTest expects Google as the source and empty strings where a field is absent.
     */
    void triggerMediaSourceTracked(String mediaSource, String campaignId, String campaignName, String adGroupId, String adGroupName, String creativeId, String creativeName);
    void triggerUserIdAvailable(String userId);
    void triggerNetworkInitialized();
    /**
     * Only the banner load reports a size; BannerTest expects 320 by 50 and a game view shorter by
     * that height.
     */
    void triggerBannerLoaded(String network, String placement, int pixelWidth, int pixelHeight);
    void triggerBannerOpened(String network, String placement);
    void triggerBannerClosed(String network, String placement);
    void triggerBannerClicked(String network, String placement);
    /**
     * Errors arrive as text, such as "[3] No fill." from a failed interstitial load in
     * AdRulesTest.
     */
    void triggerBannerFailedToLoad(String network, String placement, String error);
    void triggerInterstitialAdLoaded(String network, String placement);
    void triggerInterstitialAdShowed(String network, String placement);
    void triggerInterstitialAdDismissed(String network, String placement);
    void triggerInterstitialAdClicked(String network, String placement);
    void triggerInterstitialAdFailedToLoad(String network, String placement, String error);
    void triggerInterstitialAdFailedToShow(String network, String placement, String error);
    void triggerOpenAdLoaded(String network, String placement);
    void triggerOpenAdShowed(String network, String placement);
    void triggerOpenAdDismissed(String network, String placement);
    void triggerOpenAdClicked(String network, String placement);
    void triggerOpenAdFailedToLoad(String network, String placement, String error);
    void triggerOpenAdFailedToShow(String network, String placement, String error);
    void triggerRewardedAdLoaded(String network, String placement);
    void triggerRewardedAdShowed(String network, String placement);
    void triggerRewardedAdDismissed(String network, String placement);
    void triggerRewardedAdClicked(String network, String placement);
    /**
     * Rewards carry the reward type and a whole-number amount.
     */
    void triggerRewardedAdEarnedReward(String network, String placement, String rewardType, int amount);
    void triggerRewardedAdFailedToLoad(String network, String placement, String error);
    void triggerRewardedAdFailedToShow(String network, String placement, String error);
    void triggerRewardedInterstitialAdLoaded(String network, String placement);
    void triggerRewardedInterstitialAdShowed(String network, String placement);
    void triggerRewardedInterstitialAdDismissed(String network, String placement);
    void triggerRewardedInterstitialAdClicked(String network, String placement);
    void triggerRewardedInterstitialAdEarnedReward(String network, String placement, String rewardType, int amount);
    void triggerRewardedInterstitialAdFailedToLoad(String network, String placement, String error);
    void triggerRewardedInterstitialAdFailedToShow(String network, String placement, String error);
    void triggerAdImpression(String network, String placement, String adformat);
    /**
     * Revenue is a double in the named currency, with a precision label such as PRECISE; the
     * second argument is the ad unit, where the other calls call it placement.
     */
    void triggerAdRevenue(String network, String adUnitId, String adformat, String precisionType, String currencyCode, double revenue);
    /**
     * Remote config arrives as one JSON object string, and DataTest expects every value in it as a
     * string, such as "30" and "true".
     */
    void triggerRemoteConfigFetched(String jsonCfgs);
}
