package com.ixtatro;

/**
 * Receives every network, ad and revenue event through one flat set of callbacks. No method has a
 * default body, so an implementer must override all of them, and adding a method here breaks every
 * existing implementation until it is updated. Interstitial, rewarded, open and rewarded
 * interstitial ads all share the same five events: loaded, failed to load, failed to show, showed
 * and dismissed. Only the two rewarded kinds add an earned-reward event, and it carries the reward
 * type as a string and the amount as an int. Banners follow a different set of events. Their load
 * event also carries the width and height. They report clicked, opened and closed instead of
 * showed and dismissed, and they have no failed-to-show event. Every failure arrives only as a
 * message string, with no numeric code. Every ad event names the ad unit and network as plain
 * strings. The two impression events also give the format as a string. Revenue is passed as a
 * float, with its precision given as a separate string.
 */
public interface IEventDispatcher {
    /**
     * Called when the network initialization is complete
     */
    void onNetworkInitialized();

    /**
     * Called when remote config data is fetched
     * @param configData The remote config data
     */
    void onRemoteConfigFetched(String configData);

    /**
     * Called when user ID is retrieved
     * @param userId The user ID string
     */
    void onUserIdAvailable(String userId);

    /**
     * Called when media source tracking information is captured
     * @param source Media source
     * @param medium Medium
     * @param campaign Campaign name
     * @param term Search term
     * @param content Content identifier
     * @param manufacturer User's manufacturer
     * @param model User's model
     */
    void onMediaSourceTracked(String source, String medium, String campaign, String term, String content, String manufacturer, String model);

    /**
     * Called when an interstitial ad is successfully loaded
     * @param adUnitId The ad unit ID
     * @param adNetwork The ad network name
     */
    void onInterstitialAdLoaded(String adUnitId, String adNetwork);

    /**
     * Called when an interstitial ad fails to load
     * @param adUnitId The ad unit ID
     * @param adNetwork The ad network name
     * @param errorMessage The error message
     */
    void onInterstitialAdFailedToLoad(String adUnitId, String adNetwork, String errorMessage);

    /**
     * Called when an interstitial ad fails to show
     * @param adUnitId The ad unit ID
     * @param adNetwork The ad network name
     * @param errorMessage The error message
     */
    void onInterstitialAdFailedToShow(String adUnitId, String adNetwork, String errorMessage);

    /**
     * Called when an interstitial ad is successfully shown
     * @param adUnitId The ad unit ID
     * @param adNetwork The ad network name
     */
    void onInterstitialAdShowed(String adUnitId, String adNetwork);

    /**
     * Called when an interstitial ad is dismissed
     * @param adUnitId The ad unit ID
     * @param adNetwork The ad network name
     */
    void onInterstitialAdDismissed(String adUnitId, String adNetwork);

    /**
     * Called when a banner ad is successfully loaded
     * @param adUnitId The ad unit ID
     * @param adNetwork The ad network name
     * @param width Ad width
     * @param height Ad height
     */
    void onBannerLoaded(String adUnitId, String adNetwork, int width, int height);

    /**
     * Called when a banner ad fails to load
     * @param adUnitId The ad unit ID
     * @param adNetwork The ad network name
     * @param errorMessage The error message
     */
    void onBannerFailedToLoad(String adUnitId, String adNetwork, String errorMessage);

    /**
     * Called when a banner ad is clicked
     * @param adUnitId The ad unit ID
     * @param adNetwork The ad network name
     */
    void onBannerClicked(String adUnitId, String adNetwork);

    /**
     * Called when a banner ad is opened
     * @param adUnitId The ad unit ID
     * @param adNetwork The ad network name
     */
    void onBannerOpened(String adUnitId, String adNetwork);

    /**
     * Called when a banner ad is closed
     * @param adUnitId The ad unit ID
     * @param adNetwork The ad network name
     */
    void onBannerClosed(String adUnitId, String adNetwork);

    /**
     * Called when a rewarded ad is successfully loaded
     * @param adUnitId The ad unit ID
     * @param adNetwork The ad network name
     */
    void onRewardedAdLoaded(String adUnitId, String adNetwork);

    /**
     * Called when a rewarded ad fails to load
     * @param adUnitId The ad unit ID
     * @param adNetwork The ad network name
     * @param errorMessage The error message
     */
    void onRewardedAdFailedToLoad(String adUnitId, String adNetwork, String errorMessage);

    /**
     * Called when a rewarded ad fails to show
     * @param adUnitId The ad unit ID
     * @param adNetwork The ad network name
     * @param errorMessage The error message
     */
    void onRewardedAdFailedToShow(String adUnitId, String adNetwork, String errorMessage);

    /**
     * Called when a rewarded ad is successfully shown
     * @param adUnitId The ad unit ID
     * @param adNetwork The ad network name
     */
    void onRewardedAdShowed(String adUnitId, String adNetwork);

    /**
     * Called when a rewarded ad is dismissed
     * @param adUnitId The ad unit ID
     * @param adNetwork The ad network name
     */
    void onRewardedAdDismissed(String adUnitId, String adNetwork);

    /**
     * Called when a user earns a reward from a rewarded ad
     * @param adUnitId The ad unit ID
     * @param adNetwork The ad network name
     * @param rewardType The type of reward
     * @param rewardAmount The amount of reward
     */
    void onRewardedAdEarnedReward(String adUnitId, String adNetwork, String rewardType, int rewardAmount);

    /**
     * Called when an open ad is successfully loaded
     * @param adUnitId The ad unit ID
     * @param adNetwork The ad network name
     */
    void onOpenAdLoaded(String adUnitId, String adNetwork);

    /**
     * Called when an open ad fails to load
     * @param adUnitId The ad unit ID
     * @param adNetwork The ad network name
     * @param errorMessage The error message
     */
    void onOpenAdFailedToLoad(String adUnitId, String adNetwork, String errorMessage);

    /**
     * Called when an open ad fails to show
     * @param adUnitId The ad unit ID
     * @param adNetwork The ad network name
     * @param errorMessage The error message
     */
    void onOpenAdFailedToShow(String adUnitId, String adNetwork, String errorMessage);

    /**
     * Called when an open ad is successfully shown
     * @param adUnitId The ad unit ID
     * @param adNetwork The ad network name
     */
    void onOpenAdShowed(String adUnitId, String adNetwork);

    /**
     * Called when an open ad is dismissed
     * @param adUnitId The ad unit ID
     * @param adNetwork The ad network name
     */
    void onOpenAdDismissed(String adUnitId, String adNetwork);

    /**
     * Called when a rewarded interstitial ad is successfully loaded
     * @param adUnitId The ad unit ID
     * @param adNetwork The ad network name
     */
    void onRewardedInterstitialAdLoaded(String adUnitId, String adNetwork);

    /**
     * Called when a rewarded interstitial ad fails to load
     * @param adUnitId The ad unit ID
     * @param adNetwork The ad network name
     * @param errorMessage The error message
     */
    void onRewardedInterstitialAdFailedToLoad(String adUnitId, String adNetwork, String errorMessage);

    /**
     * Called when a rewarded interstitial ad fails to show
     * @param adUnitId The ad unit ID
     * @param adNetwork The ad network name
     * @param errorMessage The error message
     */
    void onRewardedInterstitialAdFailedToShow(String adUnitId, String adNetwork, String errorMessage);

    /**
     * Called when a rewarded interstitial ad is successfully shown
     * @param adUnitId The ad unit ID
     * @param adNetwork The ad network name
     */
    void onRewardedInterstitialAdShowed(String adUnitId, String adNetwork);

    /**
     * Called when a rewarded interstitial ad is dismissed
     * @param adUnitId The ad unit ID
     * @param adNetwork The ad network name
     */
    void onRewardedInterstitialAdDismissed(String adUnitId, String adNetwork);

    /**
     * Called when a user earns a reward from a rewarded interstitial ad
     * @param adUnitId The ad unit ID
     * @param adNetwork The ad network name
     * @param rewardType The type of reward
     * @param rewardAmount The amount of reward
     */
    void onRewardedInterstitialAdEarnedReward(String adUnitId, String adNetwork, String rewardType, int rewardAmount);

    /**
     * Called when an ad impression is captured
     * @param adUnitId The ad unit used
     * @param adNetwork The ad network used
     * @param adFormat The format used
     */
    void onAdImpression(String adUnitId, String adNetwork, String adFormat);

    /**
     * Called when ad impression revenue is captured
     * @param adUnitId The ad unit used
     * @param adNetwork The ad network used
     * @param adFormat The format used
     * @param countryCode The country code
     * @param precision Precision type
     * @param revenue The revenue of impression
     */
    void onImpressionRevenue(String adUnitId, String adNetwork, String adFormat, String countryCode, String precision, float revenue);
}
