/*
 * Exposes top-level functions that a host app calls into for ads, analytics events and file
 * uploads, fanning each call out to the UniAds accessors, the AdMobDaemon flags or a set of data
 * agents held in top-level vals. initIxtaTro must run first: it stores the IAppProxy, starts
 * UniAds unless the device is blacklisted, initializes every data agent and registers lifecycle
 * callbacks that track the current activity. Ad-control calls hand their work to
 * Utils.addIdleMainHandler instead of running it inline, while the readiness and visibility
 * queries read UniAds directly and fall back to false. The shared state is the init flag, the
 * proxy and the weak activity holder.
 */
package com.ixtatro

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View

import com.ixtatro.ads.UniAds
import com.ixtatro.ads.admob.AdMobDaemon
import com.ixtatro.data.AdjustAgent
import com.ixtatro.data.FirebaseAgent
import com.ixtatro.data.GoogleARO
import com.ixtatro.data.GoogleConversion
import com.ixtatro.data.MetaAgent
import com.ixtatro.data.TalkingDataAgent
import com.ixtatro.toolkit.Reflection
import com.ixtatro.toolkit.Utils

import java.lang.ref.WeakReference
import java.util.LinkedHashMap

const val TAG = "InvokerKt"

/**
 * Set once by initIxtaTro and never reset in this code, so any later call to initIxtaTro only logs
 * a warning.
 */
var hasInited = false

/**
 * Assigned only in initIxtaTro; reading it earlier, as testAndroidCallUnity would, throws
 * UninitializedPropertyAccessException.
 */
lateinit var appProxy: IAppProxy

/**
 * Held weakly so this global does not keep a finished activity alive; the lifecycle callbacks
 * rewrite it and pause sets it to null.
 */
var currActivityHolder: WeakReference<Activity>? = null

/**
 * Every agent below is built when the file's globals are first loaded; initUniData initializes
 * them, and the logging functions fan calls out to them.
 */
val eventBus = EventBus()
val saver = Saver()
val adjustAgent = AdjustAgent()
val metaAgent = MetaAgent()
val googleConversion = GoogleConversion()
val firebaseAgent = FirebaseAgent()
val talkingDataAgent = TalkingDataAgent()
val googleARO = GoogleARO()

fun debugAds(activity: Activity) {
    UniAds.getMediationProvider()?.debug(activity)
}

fun destoryBanner() {
    Utils.addIdleMainHandler {
        UniAds.getBanner()?.destory()
    }
}

fun destoryMediumRectangle() {
    Utils.addIdleMainHandler {
        UniAds.getMediumRectangle()?.destory()
    }
}

/**
 * Calls pause and then resume on the given view by reflection, in that order, within one deferred
 * block.
 */
fun fixBaseCameraBug(unityPlayer: View) {
    Utils.addIdleMainHandler {
        Reflection.invokeMethod(unityPlayer,"pause")
        Reflection.invokeMethod(unityPlayer,"resume")
    }
}

fun hideBanner() {
    Utils.addIdleMainHandler {
        UniAds.getBanner()?.setVisible(false)
    }
}

fun hideMediumRectangle() {
    Utils.addIdleMainHandler {
        UniAds.getMediumRectangle()?.setVisible(false)
    }
}

fun initIAB(applicationContext: Context) {
}

/**
 * The blacklist check compares the uppercased Build.DEVICE against resource entries exactly, so an
 * entry matches only if it is written in uppercase; a device "abc" becomes "ABC" and is skipped
 * only when the array holds "ABC".
 */
fun initUniAds(mainActivity: Activity, mainContent: View) {
    // 黑名单
    val uniadsBlacklist = mainContent.resources.getStringArray(R.array.UNIADS_BLACKLIST)
    val currDevice = Build.DEVICE.uppercase()
    if (uniadsBlacklist.contains(currDevice)) {
        Log.e(TAG, "init: Disable UniAds. ${currDevice} in blacklist.")
    } else {
        Utils.addIdleMainHandler {
            UniAds.init(mainActivity, mainContent)
        }
    }
}

/**
 * Initializes the saver before the agents; only the Adjust and Firebase agents receive the app
 * proxy.
 */
fun initUniData(mainActivity: Activity, appProxy: IAppProxy) {
    saver.init(mainActivity)
    adjustAgent.init(mainActivity, appProxy)
    metaAgent.init(mainActivity)
    googleConversion.init(mainActivity)
    firebaseAgent.init(mainActivity, appProxy)
    talkingDataAgent.init(mainActivity)
    googleARO.init(mainActivity)
}

/**
 * The flag is set before any work, so a call made while initialization is still running is also
 * rejected. The order is: store the proxy, start ads, start IAB, start the data agents, then begin
 * tracking activities.
 */
fun initIxtaTro(mainActivity: Activity, mainContent: View, applicationProxy: IAppProxy) {
    if (hasInited) {
        Log.w(TAG, "initIxtaTro: Cant init multiple times")
    } else {
        hasInited = true
        appProxy = applicationProxy

        // Init UniAds
        initUniAds(mainActivity, mainContent)

        // Init IAB
        initIAB(mainActivity.applicationContext)

        // Init UniData
        initUniData(mainActivity, applicationProxy)

        // Hook Activity's Life
        currActivityHolder = WeakReference(mainActivity)
        // Registered on the Application, so activities opened after the main one are tracked too;
        // only created, started, resumed and paused change the holder.
        mainActivity.getApplication().registerActivityLifecycleCallbacks(object: Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                currActivityHolder = WeakReference(activity)
            }
            override fun onActivityStarted(activity: Activity) {
                currActivityHolder = WeakReference(activity)
            }
            override fun onActivityResumed(activity: Activity) {
                currActivityHolder = WeakReference(activity)
            }
            override fun onActivityPaused(activity: Activity) {
                // Cleared on pause, so between one activity's pause and the next create, start or
                // resume there is no current activity.
                currActivityHolder = null
            }
            override fun onActivityStopped(activity: Activity) {
            }
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }
            override fun onActivityDestroyed(activity: Activity) {
            }
        })
        Log.i(TAG, "initIxtaTro: OK")
    }
}

/**
 * Each query returns false when the ad object is absent, so a missing ad cannot be told apart from
 * one that is hidden or not ready.
 */
fun isBannerVisible(): Boolean {
    return UniAds.getBanner()?.getVisible() ?: false
}

fun isInterstitialAdReady(): Boolean {
    return UniAds.getInterstitialAd()?.isReady() ?: false
}

fun isMediumRectangleVisible(): Boolean {
    return UniAds.getMediumRectangle()?.getVisible() ?: false
}

fun isOpenAdReady(): Boolean {
    return UniAds.getOpenAd()?.isReady() ?: false
}

fun isPrivacyOptionsRequired(): Boolean {
    return UniAds.getMediationProvider()?.isPrivacyOptionsRequired ?: false
}

fun isRewardedAdReady(): Boolean {
    return UniAds.getRewardedAd()?.isReady() ?: false
}

fun isRewardedInterstitialAdReady(): Boolean {
    return UniAds.getRewardedInterstitialAd()?.isReady() ?: false
}

fun launchBilling(productId: String) {
}

/**
 * The A/B id goes to Adjust, TalkingData and Firebase, while the logEvent overloads below reach
 * only Firebase and TalkingData.
 */
fun logABTesting(abId: String) {
    adjustAgent.logABTesting(abId)
    talkingDataAgent.logABTesting(abId)
    firebaseAgent.logABTesting(abId)
}

fun logEvent(eventName: String, paramName: String, paramValue: Double) {
    firebaseAgent.logEvent(eventName, paramName, paramValue)
    talkingDataAgent.logEvent(eventName, paramName, paramValue)
}

fun logEvent(eventName: String, paramName: String, paramValue: Float) {
    firebaseAgent.logEvent(eventName, paramName, paramValue)
    talkingDataAgent.logEvent(eventName, paramName, paramValue)
}

fun logEvent(eventName: String, paramName: String, paramValue: Int) {
    firebaseAgent.logEvent(eventName, paramName, paramValue)
    talkingDataAgent.logEvent(eventName, paramName, paramValue)
}

fun logEvent(eventName: String, paramName: String, paramValue: String) {
    firebaseAgent.logEvent(eventName, paramName, paramValue)
    talkingDataAgent.logEvent(eventName, paramName, paramValue)
}

fun logEvent(eventName: String, params: Map<String, Any>) {
    firebaseAgent.logEvent(eventName, params)
    talkingDataAgent.logEvent(eventName, params)
}

/**
 * Rebuilds the string params with typed values and then calls the map overload of logEvent. A
 * LinkedHashMap keeps the params' key order. For example, params {"lvl":"7"} with types
 * {"lvl":"Int32"} yield 7 as an Int. A key with no type entry, or with an unlisted type, stays a
 * String. parseInt and parseLong throw NumberFormatException on text such as "7.5", and
 * parseBoolean yields false for anything but "true" in any case.
 */
fun logEventWithTypes(
    eventName: String,
    params: Map<String, String>,
    types: Map<String, String>
) {
    val newParams: Map<String, Any> = LinkedHashMap<String, Any>().apply {
        for (key in params.keys) {
            val strValue = params[key]
            var fixedValue: Any = strValue!!
            types[key]?.also {
                when (it) {
                    "String" -> strValue
                    "Int32" -> fixedValue = Integer.parseInt(strValue)
                    "Int64" -> fixedValue = java.lang.Long.parseLong(strValue)
                    "Boolean" -> fixedValue = java.lang.Boolean.parseBoolean(strValue)
                    "Double" -> fixedValue = java.lang.Double.parseDouble(strValue)
                    else -> {}
                }
            }
            this.put(key, fixedValue)
        }
    }
    logEvent(eventName, newParams)
}

/**
 * Feedback goes to Adjust directly and to TalkingData as a "feedback" event with the text under
 * "txt"; Firebase does not receive it.
 */
fun logFeedback(txt: String) {
    adjustAgent.logFeedback(txt)
    talkingDataAgent.logEvent("feedback", "txt", txt)
}

fun logLevel(level: Int) {
    firebaseAgent.onLevelup(level)
    talkingDataAgent.setLevel(level)
}

/**
 * The mission functions notify TalkingData first and Firebase second.
 */
fun logMissionBegin(missionId: String) {
    talkingDataAgent.onMissionBegin(missionId)
    firebaseAgent.onMissionBegin(missionId)
}

fun logMissionCompleted(missionId: String) {
    talkingDataAgent.onMissionCompleted(missionId)
    firebaseAgent.onMissionCompleted(missionId)
}

fun logMissionFailed(missionId: String, cause: String) {
    talkingDataAgent.onMissionFailed(missionId, cause)
    firebaseAgent.onMissionFailed(missionId, cause)
}

/**
 * These setters only ever switch an AdMobDaemon flag on; nothing in this file switches one off.
 */
fun setBannerEnable() {
    AdMobDaemon.bannerEnable = true
}

fun setInterstitialAdEnable() {
    AdMobDaemon.interstitialAdEnable = true
}

fun setMediumRectangleEnable() {
    AdMobDaemon.mediumRectangleEnable = true
}

fun setOpenAdEnable() {
    AdMobDaemon.openAdEnable = true
}

fun setRewardedAdEnable() {
    AdMobDaemon.rewardedAdEnable = true
}

fun setRewardedInterstitialAdEnable() {
    AdMobDaemon.rewardedInterstitialAdEnable = true
}

fun showBanner() {
    Utils.addIdleMainHandler {
        UniAds.getBanner()?.setVisible(true)
    }
}

fun showInterstitialAd() {
    Utils.addIdleMainHandler {
        UniAds.getInterstitialAd()?.show()
    }
}

fun showMediumRectangle() {
    Utils.addIdleMainHandler {
        UniAds.getMediumRectangle()?.setVisible(true)
    }
}

/**
 * Sets the position and then the visibility inside the same deferred block, so the rectangle is
 * placed before it is shown.
 */
fun showMediumRectangleWithAnchors(topAnchorMargin: Int, bottomAnchorMargin: Int, leftAnchorMargin: Int, rightAnchorMargin: Int) {
    Utils.addIdleMainHandler {
        UniAds.getMediumRectangle()?.setPosition(topAnchorMargin, bottomAnchorMargin, leftAnchorMargin, rightAnchorMargin)
        UniAds.getMediumRectangle()?.setVisible(true)
    }
}

fun showOpenAd() {
    Utils.addIdleMainHandler {
        UniAds.getOpenAd()?.show()
    }
}

/**
 * The returned Boolean is whatever Utils.addIdleMainHandler returns, not the result of the form.
 * The lambda reads currActivityHolder when it runs, not when this function is called.
 */
fun showPrivacyOptionsForm(): Boolean {
    return Utils.addIdleMainHandler {
        UniAds.getMediationProvider()?.showPrivacyOptionsForm(currActivityHolder!!.get()!!)
    }
}

fun showRewardedAd() {
    Utils.addIdleMainHandler {
        UniAds.getRewardedAd()?.show()
    }
}

fun showRewardedInterstitialAd() {
    Utils.addIdleMainHandler {
        UniAds.getRewardedInterstitialAd()?.show()
    }
}

/**
 * Fires every callback once with placeholder values, and requires initIxtaTro to have run first.
 */
fun testAndroidCallUnity() {
    Log.i(TAG, "testAndroidCallUnity")
    // Fires the callbacks synchronously in the order written: network, impression and revenue,
    // then each ad format's events, then config, user id and media source.
    appProxy.triggerNetworkInitialized()

    appProxy.triggerAdImpression("network", "placement", "adformat")
    appProxy.triggerAdRevenue("network", "placement", "adformat", "precisionType", "currencyCode", 1.23)

    appProxy.triggerBannerLoaded("network", "placement", 100, 200)
    appProxy.triggerBannerFailedToLoad("network", "placement", "error")
    appProxy.triggerBannerOpened("network", "placement")
    appProxy.triggerBannerClicked("network", "placement")
    appProxy.triggerBannerClosed("network", "placement")

    appProxy.triggerInterstitialAdLoaded("network", "placement")
    appProxy.triggerInterstitialAdFailedToLoad("network", "placement", "error")
    appProxy.triggerInterstitialAdShowed("network", "placement")
    appProxy.triggerInterstitialAdFailedToShow("network", "placement", "error")
    appProxy.triggerInterstitialAdDismissed("network", "placement")

    appProxy.triggerRewardedAdLoaded("network", "placement")
    appProxy.triggerRewardedAdFailedToLoad("network", "placement", "error")
    appProxy.triggerRewardedAdShowed("network", "placement")
    appProxy.triggerRewardedAdFailedToShow("network", "placement", "error")
    appProxy.triggerRewardedAdDismissed("network", "placement")
    appProxy.triggerRewardedAdEarnedReward("network", "placement", "rewardType", 9)

    appProxy.triggerRewardedInterstitialAdLoaded("network", "placement")
    appProxy.triggerRewardedInterstitialAdFailedToLoad("network", "placement", "error")
    appProxy.triggerRewardedInterstitialAdShowed("network", "placement")
    appProxy.triggerRewardedInterstitialAdFailedToShow("network", "placement", "error")
    appProxy.triggerRewardedInterstitialAdDismissed("network", "placement")
    appProxy.triggerRewardedInterstitialAdEarnedReward("network", "placement", "rewardType", 11)

    appProxy.triggerOpenAdLoaded("network", "placement")
    appProxy.triggerOpenAdFailedToLoad("network", "placement", "error")
    appProxy.triggerOpenAdShowed("network", "placement")
    appProxy.triggerOpenAdFailedToShow("network", "placement", "error")
    appProxy.triggerOpenAdDismissed("network", "placement")

    appProxy.triggerRemoteConfigFetched("jsonCfgs")
    appProxy.triggerUserIdAvailable("userId")
    appProxy.triggerMediaSourceTracked("mediaSource", "campaignId", "campaignName", "adGroupId", "adGroupName", "creativeId", "creativeName")
}

fun uploadFile(filePath: String) {
    firebaseAgent.uploadFile(filePath)
}

fun uploadFile(fileName: String, base64Str: String) {
    // Decodes with Base64.DEFAULT, and Android's decoder throws IllegalArgumentException on
    // malformed input before anything reaches the Firebase agent.
    val rawData = android.util.Base64.decode(base64Str, android.util.Base64.DEFAULT)
    firebaseAgent.uploadFile(fileName, rawData)
}
