/*
 * Sets up the Adjust SDK from string resources and sends tracking events to it. init must run
 * first: it reads the app token and event tokens into fields, starts the SDK and hooks process
 * resume and pause into Adjust once Utils.addIdleMainHandler runs its callback. It also polls in
 * the background for the Adjust device id and hands it to eventBus.onUserIdAvailable. Each log
 * method picks one stored event token and passes string key/value pairs to logEvent, which builds
 * an AdjustEvent with callback parameters and tracks it. Logging before init passes a null token,
 * because the token fields start as null.
 */
package com.ixtatro.data

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.AdjustEvent
import com.adjust.sdk.LogLevel
import com.ixtatro.IAppProxy
import com.ixtatro.R
import com.ixtatro.eventBus
import com.ixtatro.toolkit.Utils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AdjustAgent {
    private val TAG = "AdjustAgent"

    private var appProxy: IAppProxy? = null
    private var appToken: String? = null
    private var evtABTesting: String? = null
    private var evtAdImpression: String? = null
    private var evtAdRevenue: String? = null
    private var evtFBDeeplink: String? = null
    private var evtFeedback: String? = null
    private var evtGoogleConversion: String? = null
    private var evtIronsrcs2s: String? = null
    private var evtLevel: String? = null
    private var evtPurchase: String? = null

    private var evtUnitys2s: String? = null

    fun init(context: Context, applicationProxy: IAppProxy) {
        appToken = context.getString(R.string.ADJUST_APP_TOKEN)
        evtABTesting = context.getString(R.string.ADJUST_EVT_ABTESTING)
        evtAdImpression = context.getString(R.string.ADJUST_EVT_AD_IMPRESSION)
        evtAdRevenue = context.getString(R.string.ADJUST_EVT_AD_REVENUE)
        evtGoogleConversion = context.getString(R.string.ADJUST_EVT_GOOGLE_CONVERSION)
        evtFBDeeplink = context.getString(R.string.ADJUST_EVT_FB_DEEPLINK)
        evtFeedback = context.getString(R.string.ADJUST_EVT_FEEDBACK)
        evtIronsrcs2s = context.getString(R.string.ADJUST_EVT_IRONSRCS2S)
        evtLevel = context.getString(R.string.ADJUST_EVT_LEVEL)
        evtPurchase = context.getString(R.string.ADJUST_EVT_PURCHASE)
        evtUnitys2s = context.getString(R.string.ADJUST_EVT_UNITYS2S)

        appProxy = applicationProxy

        val config = AdjustConfig(context, appToken, AdjustConfig.ENVIRONMENT_PRODUCTION, true)
        config.setLogLevel(LogLevel.ERROR)
        config.setUrlStrategy(AdjustConfig.URL_STRATEGY_CHINA)
        Adjust.onCreate(config)

        Utils.addIdleMainHandler {
            // ProcessLifecycleOwner reports the whole app rather than one activity: ON_RESUME
            // comes when the first activity resumes and ON_PAUSE after the last one pauses, so
            // Adjust sees foreground and background for the process.
            ProcessLifecycleOwner.get().lifecycle.addObserver(LifecycleEventObserver { source, event ->
                when (event) {
                    Lifecycle.Event.ON_RESUME -> Adjust.onResume()
                    Lifecycle.Event.ON_PAUSE -> Adjust.onPause()
                    else -> {}
                }
            })
        }

        // Try 20 times to get the adid with 1 second interval.
        CoroutineScope(Job() + Dispatchers.Default).launch {
            // There are up to 20 reads one second apart, about 20 seconds in the worst case. If
            // every read is null or empty, the loop ends without notifying eventBus; the first
            // non-empty id is sent once and stops the loop.
            for (i in 0 until 20) {
                val adid = Adjust.getAdid()
                if (adid.isNullOrEmpty()) {
                    delay(1000)
                } else {
                    eventBus.onUserIdAvailable(adid)
                    break
                }
            }
        }
    }

    fun logABTesting(abId: String) {
        logEvent(evtABTesting, "abtesting", abId)
    }

    /**
     * A null or empty adsourceId leaves that key out entirely instead of sending it blank;
     * otherwise four pairs are sent.
     */
    fun logAdImpression(network: String, placement: String, adformat: String, adsourceId: String?) {
        if (!adsourceId.isNullOrEmpty()) {
            logEvent(evtAdImpression, "network", network, "placement", placement, "adformat", adformat, "adsourceId", adsourceId)
        } else {
            logEvent(evtAdImpression, "network", network, "placement", placement, "adformat", adformat)
        }

    }

    fun logAdRevenue(network: String, placement: String, adformat: String,
                     precisionType: String, currencyCode: String, revenue: Double) {
        // revenue is sent as Double.toString text, so 0.25 becomes "0.25" but 0.0001 becomes
        // "1.0E-4".
        logEvent(evtAdRevenue, "network", network, "placement", placement,
            "adformat", adformat, "precisionType", precisionType,
            "currencyCode", currencyCode, "revenue", revenue.toString())
    }

    /**
     * kvArgs is read as alternating key then value, so ("network", "x", "placement", "y") adds two
     * parameters. An odd count makes the last step read kvArgs[size], which throws
     * ArrayIndexOutOfBoundsException.
     */
    fun logEvent(eventToken: String?, vararg kvArgs: String) {
        val event = AdjustEvent(eventToken)
        var i = 0
        while (i < kvArgs.size) {
            event.addCallbackParameter(kvArgs[i], kvArgs[i + 1])
            i += 2
        }
        Adjust.trackEvent(event)
    }

    fun logFBDeeplink(deeplinkData: String) {
        logEvent(evtFBDeeplink, "fb_deeplink", deeplinkData)
    }

    fun logFeedback(txt: String) {
        logEvent(evtFeedback, "txt", txt)
    }

    fun logGoogleConversion(conversionData: String) {
        logEvent(evtGoogleConversion, "google_conversion", conversionData)
    }

}
