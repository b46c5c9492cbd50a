package com.ixtatro.ads

import android.app.Activity

/**
 * One ad network behind UniAds: it starts the network and holds one ad object of each format.
 */
interface IMediationProvider {
    val isInitialized: Boolean
    val isPrivacyOptionsRequired: Boolean

    fun init(activity: Activity)
    fun debug(activity: Activity)
    fun getBanner(): IBanner?
    fun getMedRect(): IMediumRectangle?
    fun getInterstitialAd(): IInterstitialAd?
    fun getRewardedAd(): IRewardedAd?
    fun getRewardedInterstitialAd(): IRewardedInterstitialAd?
    fun getOpenAd(): IOpenAd?
    fun setNonRewardedAdsDisabled()
    fun showPrivacyOptionsForm(activity: Activity)
}
