package com.ixtatro.ads

import android.app.Activity
import android.os.Build
import android.util.DisplayMetrics
import android.view.View
import com.ixtatro.ads.admob.AdMob

/**
 * Gives one entry point for ads. init stores the content view id and screen metrics, then starts
 * the mediation provider. Each getter passes the request to that provider. getMediationProvider
 * returns the AdMob object, so the null-safe calls in the getters never meet null in this code.
 */
object UniAds {
    private const val TAG = "UniAds"
    /**
     * Holds android.R.id.content until init replaces it.
     */
    var mainViewResId: Int = android.R.id.content

    var displayMetrics : DisplayMetrics? = null

    fun getDisplayMetrics(activity: Activity) : DisplayMetrics {
        // From API 30 the metrics come from resources; older versions fill a new object from the
        // default display.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.resources.displayMetrics
        } else {
            @Suppress("DEPRECATION") val tmp =  DisplayMetrics()
            @Suppress("DEPRECATION") activity.windowManager.defaultDisplay.getMetrics(tmp)
            tmp
        }
    }

    fun init(activity: Activity, mainContentViewResId: Int) {
        mainViewResId = mainContentViewResId
        displayMetrics = getDisplayMetrics(activity)
        getMediationProvider()?.init(activity)
    }

    fun init(activity: Activity, mainContent: View) {
        // A view with no id, such as View.NO_ID (-1), gets a generated positive id, so the Int
        // overload always receives a usable id.
        if (mainContent.id <= 0) mainContent.id = View.generateViewId()
        init(activity, mainContent.id)
    }

    fun getMediationProvider(): IMediationProvider? {
        return AdMob
    }

    fun getBanner(): IBanner? {
        return getMediationProvider()?.getBanner()
    }
    fun getMediumRectangle(): IMediumRectangle? {
        return getMediationProvider()?.getMedRect()
    }
    fun getInterstitialAd(): IInterstitialAd? {
        return getMediationProvider()?.getInterstitialAd()
    }
    fun getRewardedAd(): IRewardedAd? {
        return getMediationProvider()?.getRewardedAd()
    }
    fun getRewardedInterstitialAd(): IRewardedInterstitialAd? {
        return getMediationProvider()?.getRewardedInterstitialAd()
    }
    fun getOpenAd(): IOpenAd? {
        return getMediationProvider()?.getOpenAd()
    }
}
