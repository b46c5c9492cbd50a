/*
 * Acts as the AdMob mediation provider. init first gathers user consent. Once ads may be
 * requested, initSDK reads one ad unit ID per format from string resources, starts the Mobile Ads
 * SDK and builds a wrapper only for formats whose ID is non-empty. The getters return those
 * wrappers, which stay null for any format without an ID or before consent allows ads.
 * isInitialized turns true only after the SDK's initialization callback stores the adapter
 * statuses. The remaining helpers turn ResponseInfo, AdError and precision constants into strings.
 */
package com.ixtatro.ads.admob

import android.app.Activity
import android.provider.Settings
import android.util.Log
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.ResponseInfo
import com.google.android.gms.ads.initialization.AdapterStatus
import com.google.android.gms.example.rewardedvideoexample.GoogleMobileAdsConsentManager
import com.google.android.ump.FormError
import com.ixtatro.R
import com.ixtatro.ads.AdFormat
import com.ixtatro.ads.BannerStyle
import com.ixtatro.ads.IMediationProvider
import com.ixtatro.eventBus
import com.ixtatro.saver
import com.ixtatro.toolkit.Utils
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

object AdMob : IMediationProvider {
    internal var banner: AdmobBanner? = null
    internal var interstitialAd: AdmobInterstitialAd? = null
    /**
     * Guards initSDK so its body runs once, even though init can call it both from the consent
     * callback and directly.
     */
    private val isInited = AtomicBoolean(false)
    internal var medRect: AdmobBanner? = null
    private var networkStatusMap: Map<String, AdapterStatus>? = null
    internal var openAd: AdmobOpenAd? = null
    internal var rewardedAd: AdmobRewardedAd? = null

    internal var rewardedInterstitialAd: AdmobRewardedInterstitialAd? = null

    /**
     * Assigned only in init. showPrivacyOptionsForm and isPrivacyOptionsRequired read it, so
     * calling either before init throws, because the property is lateinit.
     */
    private lateinit var googleMobileAdsConsentManager: GoogleMobileAdsConsentManager

    private fun initSDK(activity: Activity) {
        // getAndSet returns the old value, so the first caller sets it to true and goes on, while
        // every later call returns at once.
        if(isInited.getAndSet(true)) return
        val adUnitIDMap = mapOf(
            AdFormat.Banner to activity.resources.getString(R.string.PLACEMENT_BANNER),
            AdFormat.MediumRectangle to activity.resources.getString(R.string.PLACEMENT_MEDIUMRECTANGLE),
            AdFormat.InterstitialAd to activity.resources.getString(R.string.PLACEMENT_INTERSTITIALAD),
            AdFormat.RewardedAd to activity.resources.getString(R.string.PLACEMENT_REWARDEDAD),
            AdFormat.RewardedInterstitialAd to activity.resources.getString(R.string.PLACEMENT_REWARDEDINTERSTITIALAD),
            AdFormat.OpenAd to activity.resources.getString(R.string.PLACEMENT_OPENAD)
        )
        // The percentage resource is divided as a float, so a resource value of 50 becomes 0.5.
        val bannerStyle = BannerStyle.newAdaptive(
            activity.resources.getInteger(
                R.integer.BANNER_STYLE
            ), activity.resources.getInteger(R.integer.BANNER_SCREEN_PERCENTAGE) / 100F
        )
        val mediumRectStyle = BannerStyle.newMediumRectangle()

        // This call runs asynchronously. The format wrappers below are built without waiting for
        // its callback, and isInitialized stays false until the callback stores the adapter map.
        MobileAds.initialize(activity) { initializationStatus ->
            networkStatusMap = initializationStatus.adapterStatusMap
            eventBus.onNetworkInitialized()
        }

        // A missing or empty ID skips the format and leaves its field null. The cast below cannot
        // fail because this check excludes null.
        if (!adUnitIDMap[AdFormat.Banner].isNullOrEmpty()) {
            banner = AdmobBanner(
                activity,
                adUnitIDMap[AdFormat.Banner] as String,
                bannerStyle
            )
        }
        if (!adUnitIDMap[AdFormat.MediumRectangle].isNullOrEmpty()) {
            medRect = AdmobBanner(
                activity,
                adUnitIDMap[AdFormat.MediumRectangle] as String,
                mediumRectStyle
            )
        }
        if (!adUnitIDMap[AdFormat.InterstitialAd].isNullOrEmpty()) {
            interstitialAd = AdmobInterstitialAd(
                activity,
                adUnitIDMap[AdFormat.InterstitialAd] as String
            )
        }
        if (!adUnitIDMap[AdFormat.RewardedAd].isNullOrEmpty()) {
            rewardedAd =
                AdmobRewardedAd(
                    activity,
                    adUnitIDMap[AdFormat.RewardedAd] as String
                )
        }
        if (!adUnitIDMap[AdFormat.RewardedInterstitialAd].isNullOrEmpty()) {
            rewardedInterstitialAd =
                AdmobRewardedInterstitialAd(
                    activity,
                    adUnitIDMap[AdFormat.RewardedInterstitialAd] as String
                )
        }
        if (!adUnitIDMap[AdFormat.OpenAd].isNullOrEmpty()) {
            openAd =
                AdmobOpenAd(activity, adUnitIDMap[AdFormat.OpenAd] as String)
        }
        // Registers AdMobDaemon with the process lifecycle. Because the guard lets this body run
        // once, the observer is added once.
        ProcessLifecycleOwner.get().lifecycle.addObserver(AdMobDaemon)
    }


    fun formatError(error: AdError) = "[${error.code}] ${error.message}"


    /**
     * Follows the response to the adapter that served the ad. Returns null when either the
     * response or that adapter's info is missing.
     */
    fun getAdSourceId(resInfo: ResponseInfo?): String? {
        if (resInfo == null)
            return null
        val loadedAdapterResponseInfo = resInfo.loadedAdapterResponseInfo
        loadedAdapterResponseInfo ?: return null
        return loadedAdapterResponseInfo.adSourceId

    }


    override fun getBanner(): AdmobBanner? = banner


    override fun getInterstitialAd(): AdmobInterstitialAd? = interstitialAd


    override fun getMedRect(): AdmobBanner? = medRect


    /**
     * Returns an empty string instead of null when the info is missing or no alias can be derived
     * from the adapter class name.
     */
    fun getNetworkAlias(info: ResponseInfo?): String {
        info?.also {
            return getNetworkAlias(it.mediationAdapterClassName) ?: ""
        }
        return ""
    }

    /**
     * Splits on dots, drops trailing empty pieces and removes every "Adapter" occurrence from the
     * last piece. For example, "com.example.SampleAdapter" gives "Sample", and an empty name
     * leaves no pieces and gives null.
     */
    fun getNetworkAlias(networkAdapterClassName: String?): String? {
        networkAdapterClassName ?: return null

        // Last segment of the adapter class name, without the "Adapter" suffix
        return networkAdapterClassName.split(".")
            .dropLastWhile { it.isEmpty() }
            .lastOrNull()
            ?.replace("Adapter", "")
    }


    override fun getOpenAd(): AdmobOpenAd? = openAd

    /**
     * Maps the SDK's precision constants to their names, and any other value gives "Invalid".
     */
    fun getPrecisionTypeName(precisionType: Int): String {
        return when (precisionType) {
            AdValue.PrecisionType.ESTIMATED -> "ESTIMATED"
            AdValue.PrecisionType.PRECISE -> "PRECISE"
            AdValue.PrecisionType.PUBLISHER_PROVIDED -> "PUBLISHER_PROVIDED"
            AdValue.PrecisionType.UNKNOWN -> "UNKNOWN"
            else -> "Invalid"
        }
    }


    override fun getRewardedAd(): AdmobRewardedAd? = rewardedAd

    override fun getRewardedInterstitialAd(): AdmobRewardedInterstitialAd? = rewardedInterstitialAd


    /**
     * Stored in Saver, so the daemon loads no banner, medium rectangle, interstitial or app-open
     * ad from now on; the shown banners go away. Rewarded formats go on.
     */
    override fun setNonRewardedAdsDisabled() {
        saver.disableNoneRewardedAds = true
        // Null fields are skipped, and each existing view is hidden before it is destroyed.
        listOf(banner, medRect).forEach {
            it?.setVisible(false)
            it?.destory()
        }
    }


    override fun debug(activity: Activity) {
        try {
            // Registers the fixed ID and the uppercase MD5 of this device's ANDROID_ID as test
            // devices. Any exception is only logged.
            MobileAds.setRequestConfiguration(
                RequestConfiguration.Builder()
                    .setTestDeviceIds(
                        listOf<String>(
                            "B3EEABB8EE11C2BE770B684D95219ECB",
                            Utils.md5(
                                Settings.Secure.getString(
                                    activity.contentResolver,
                                    Settings.Secure.ANDROID_ID
                                )
                            )
                                .uppercase(
                                    Locale.getDefault()
                                )
                        )
                    )
                    .build()
            )
        } catch (e: Exception) {
            Log.e(javaClass.simpleName, "setTestEnable: Occur Exception: ${e.stackTrace}")
        }
    }


    override fun init(activity: Activity) {
        googleMobileAdsConsentManager = GoogleMobileAdsConsentManager.getInstance(activity)

        // The callback runs when the consent flow ends, with or without an error. Ads are
        // initialized only if canRequestAds allows it, and the privacy form is shown only when it
        // is required.
        googleMobileAdsConsentManager.gatherConsent(
            activity
        ) { consentError ->
            if (consentError != null) {
                // Consent not obtained in current session.
                Log.d("AdMob", "${consentError.errorCode}: ${consentError.message}")
            }
            if (googleMobileAdsConsentManager.canRequestAds) {
                initSDK(activity)
            }
            if (googleMobileAdsConsentManager.isPrivacyOptionsRequired()) {
                googleMobileAdsConsentManager.showPrivacyOptionsForm(activity) {
                    Log.d("AdMob", "${it?.errorCode}: ${it?.message}")
                }
            }
        }

        // Load ads using consent obtained in a previous session.
        if (googleMobileAdsConsentManager.canRequestAds) {
            // Handles consent kept from an earlier session, so ads start without waiting for the
            // callback. The isInited guard turns the callback's later call into a no-op.
            initSDK(activity)
        }
    }

    override fun showPrivacyOptionsForm(activity: Activity) {
        googleMobileAdsConsentManager.showPrivacyOptionsForm(activity) {
            Log.d("AdMob", "${it?.errorCode}: ${it?.message}")
        }
    }

    /**
     * Reads true only once the initialization callback has stored a non-empty adapter map. A null
     * or empty map reads false.
     */
    override val isInitialized: Boolean
        get() = !networkStatusMap.isNullOrEmpty()

    override val isPrivacyOptionsRequired: Boolean
        get() = googleMobileAdsConsentManager.isPrivacyOptionsRequired()
}
