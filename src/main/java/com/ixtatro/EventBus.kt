/*
 * Routes callbacks about install attribution, user identity, network start-up, ad lifecycles, ad
 * impressions, ad revenue and remote config to the matching trigger method on appProxy. Some
 * callbacks are also copied to adjustAgent, firebaseAgent, googleARO or metaAgent. Only the Google
 * conversion callback transforms its input: it parses a JSON response and forwards fields of its
 * last ad event. Each method is one synchronous chain of calls, and the class keeps no state
 * besides its log tag, so calls need no set order.
 */
package com.ixtatro

import android.util.Log
import org.json.JSONObject

class EventBus {

    /**
     * Log tag shared by the error log in the Google conversion handler and the info logs for
     * impressions and revenue.
     */
    private val TAG = "EventBus"

    /**
     * Does nothing at all, not even logging, when attributed is false.
     */
    fun onGoogleConversionFirstOpenEventSent(attributed: Boolean, response: String) {
        if(attributed) {
            // The raw response is logged before parsing, so it reaches adjustAgent even if the
            // parse below fails.
            adjustAgent.logGoogleConversion(response)
            try {
                // An empty ad_events array makes the index below -1, which throws; as with a
                // missing array or a missing required key, the catch logs it and no media source
                // is triggered.
                val adEvents = JSONObject(response).getJSONArray("ad_events")
                // Only the newest event is used: with three events, length() - 1 = 2 picks the
                // third.
                val lastAdEvent = adEvents.getJSONObject(adEvents.length() - 1)
                val campaignId = lastAdEvent.getString("campaign_id")
                val campaignName = lastAdEvent.getString("campaign_name")
                val adGroupId = lastAdEvent.getString("ad_group_id")
                val adGroupName = lastAdEvent.getString("ad_group_name")
                var creativeId = lastAdEvent.getString("creative_id")
                // A JSON null read with getString comes back as the text "null", so
                // {"creative_id": null} is forwarded as an empty string rather than that word.
                if (creativeId == "null") {
                    creativeId = ""
                }
                // creative_name is optional: a missing key gives an empty string instead of
                // throwing, unlike the required keys above.
                val creativeName = if (lastAdEvent.has("creative_name")) lastAdEvent.getString("creative_name") else ""
                // The media source name is fixed to "Google" for every event handled here.
                appProxy.triggerMediaSourceTracked("Google", campaignId, campaignName, adGroupId, adGroupName, creativeId, creativeName)
            } catch (e: Exception) {
                Log.e(TAG, "onGoogleConversionFirstOpenEventSent: ", e)
            }
        }
    }

    fun onDeferredAppLinkDataFetched(targetUri: String) {
        adjustAgent.logFBDeeplink(targetUri)
    }

    fun onUserIdAvailable(userId: String) {
        appProxy.triggerUserIdAvailable(userId)
    }

    fun onNetworkInitialized() {
        appProxy.triggerNetworkInitialized()
    }


    /**
     * Banner pixel width and height are passed on unchanged; this method and all the ad methods
     * below it through the rewarded interstitial group forward their arguments to the same-named
     * trigger on appProxy.
     */
    fun onBannerLoaded(network: String, placement: String, pixelWidth: Int, pixelHeight: Int) {
        appProxy.triggerBannerLoaded(network, placement, pixelWidth, pixelHeight)
    }

    fun onBannerOpened(network: String, placement: String) {
        appProxy.triggerBannerOpened(network, placement)
    }

    fun onBannerClosed(network: String, placement: String) {
        appProxy.triggerBannerClosed(network, placement)
    }

    fun onBannerClicked(network: String, placement: String) {
        appProxy.triggerBannerClicked(network, placement)
    }

    /**
     * Error text arrives already as a string, and each failed-to-load or failed-to-show method
     * passes it on as received.
     */
    fun onBannerFailedToLoad(network: String, placement: String, error: String) {
        appProxy.triggerBannerFailedToLoad(network, placement, error)
    }

    fun onInterstitialAdLoaded(network: String, placement: String) {
        appProxy.triggerInterstitialAdLoaded(network, placement)
    }

    fun onInterstitialAdShowed(network: String, placement: String) {
        appProxy.triggerInterstitialAdShowed(network, placement)
    }

    fun onInterstitialAdDismissed(network: String, placement: String) {
        appProxy.triggerInterstitialAdDismissed(network, placement)
    }

    fun onInterstitialAdClicked(network: String, placement: String) {
        appProxy.triggerInterstitialAdClicked(network, placement)
    }

    fun onInterstitialAdFailedToLoad(network: String, placement: String, error: String) {
        appProxy.triggerInterstitialAdFailedToLoad(network, placement, error)
    }

    fun onInterstitialAdFailedToShow(network: String, placement: String, error: String) {
        appProxy.triggerInterstitialAdFailedToShow(network, placement, error)
    }
    fun onOpenAdLoaded(network: String, placement: String) {
        appProxy.triggerOpenAdLoaded(network, placement)
    }

    fun onOpenAdShowed(network: String, placement: String) {
        appProxy.triggerOpenAdShowed(network, placement)
    }

    fun onOpenAdDismissed(network: String, placement: String) {
        appProxy.triggerOpenAdDismissed(network, placement)
    }

    fun onOpenAdClicked(network: String, placement: String) {
        appProxy.triggerOpenAdClicked(network, placement)
    }

    fun onOpenAdFailedToLoad(network: String, placement: String, error: String) {
        appProxy.triggerOpenAdFailedToLoad(network, placement, error)
    }

    fun onOpenAdFailedToShow(network: String, placement: String, error: String) {
        appProxy.triggerOpenAdFailedToShow(network, placement, error)
    }

    fun onRewardedAdLoaded(network: String, placement: String) {
        appProxy.triggerRewardedAdLoaded(network, placement)
    }

    fun onRewardedAdShowed(network: String, placement: String) {
        appProxy.triggerRewardedAdShowed(network, placement)
    }

    fun onRewardedAdDismissed(network: String, placement: String) {
        appProxy.triggerRewardedAdDismissed(network, placement)
    }

    fun onRewardedAdClicked(network: String, placement: String) {
        appProxy.triggerRewardedAdClicked(network, placement)
    }

    /**
     * The reward type and amount go to appProxy as received.
     */
    fun onRewardedAdEarnedReward(network: String, placement: String, rewardType: String, amount: Int) {
        appProxy.triggerRewardedAdEarnedReward(network, placement, rewardType, amount)
    }

    fun onRewardedAdFailedToLoad(network: String, placement: String, error: String) {
        appProxy.triggerRewardedAdFailedToLoad(network, placement, error)
    }

    fun onRewardedAdFailedToShow(network: String, placement: String, error: String) {
        appProxy.triggerRewardedAdFailedToShow(network, placement, error)
    }

    fun onRewardedInterstitialAdLoaded(network: String, placement: String) {
        appProxy.triggerRewardedInterstitialAdLoaded(network, placement)
    }

    fun onRewardedInterstitialAdShowed(network: String, placement: String) {
        appProxy.triggerRewardedInterstitialAdShowed(network, placement)
    }

    fun onRewardedInterstitialAdDismissed(network: String, placement: String) {
        appProxy.triggerRewardedInterstitialAdDismissed(network, placement)
    }

    fun onRewardedInterstitialAdClicked(network: String, placement: String) {
        appProxy.triggerRewardedInterstitialAdClicked(network, placement)
    }

    /**
     * Same forwarding as the rewarded reward method, on the rewarded interstitial trigger.
     */
    fun onRewardedInterstitialAdEarnedReward(network: String, placement: String, rewardType: String, amount: Int) {
        appProxy.triggerRewardedInterstitialAdEarnedReward(network, placement, rewardType, amount)
    }

    fun onRewardedInterstitialAdFailedToLoad(network: String, placement: String, error: String) {
        appProxy.triggerRewardedInterstitialAdFailedToLoad(network, placement, error)
    }

    fun onRewardedInterstitialAdFailedToShow(network: String, placement: String, error: String) {
        appProxy.triggerRewardedInterstitialAdFailedToShow(network, placement, error)
    }

    /**
     * adsourceId may be null; it is logged and passed to adjustAgent only, since appProxy gets
     * just network, placement and format.
     */
    fun onAdImpression(network: String, placement: String, adformat: String, adsourceId: String?) {
        Log.i(TAG, "onAdImpression: $network, $placement, $adformat, $adsourceId")
        adjustAgent.logAdImpression(network, placement, adformat, adsourceId)
        appProxy.triggerAdImpression(network, placement, adformat)
    }

    /**
     * Revenue goes to five receivers in a fixed order with no catch, so an exception from one
     * receiver skips every receiver after it, including appProxy.
     */
    fun onAdRevenue(network: String, adUnitId: String, adformat: String, precisionType: String, currencyCode: String, revenue: Double) {
        Log.i(TAG, "onAdRevenue: $network, $adUnitId, $adformat, $precisionType, $currencyCode, $revenue")
        adjustAgent.logAdRevenue(network, adUnitId, adformat, precisionType, currencyCode, revenue)
        firebaseAgent.logAdImpression(network, adUnitId, adformat, currencyCode, revenue)
        // googleARO receives only the precision type and amount, without network, unit or
        // currency.
        googleARO.onPaidEvent(precisionType, revenue)
        // metaAgent receives only currency and amount.
        metaAgent.logAdRevenue(currencyCode, revenue)
        appProxy.triggerAdRevenue(network, adUnitId, adformat, precisionType, currencyCode, revenue)
    }

    /**
     * The config JSON is passed on as a string without parsing, so malformed input is not detected
     * here.
     */
    fun onRemoteConfigFetched(jsonCfgs: String) {
        appProxy.triggerRemoteConfigFetched(jsonCfgs)
    }
}

