/*
 * Wraps the Facebook SDK. init creates the AppEventsLogger and requests deferred app-link data,
 * forwarding a non-empty target URI to eventBus, and logAdRevenue records ad revenue as a
 * purchase. init must run before logAdRevenue because logger is lateinit.
 */
package com.ixtatro.data

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.facebook.appevents.AppEventsLogger
import com.facebook.applinks.AppLinkData
import com.ixtatro.eventBus
import java.math.BigDecimal
import java.util.Currency

class MetaAgent{
    private lateinit var logger: AppEventsLogger
    private val TAG = "MetaAgent"

    fun init(context: Context){
        logger = AppEventsLogger.newLogger(context)

        AppLinkData.fetchDeferredAppLinkData(
            context
        ) { appLinkData: AppLinkData? ->
            Log.i(TAG, "fetchDeferredAppLinkData: ${appLinkData?.targetUri}, ${appLinkData?.promotionCode}, ${appLinkData?.ref}",)
            // Null link data or a null target URI yields "", so nothing is forwarded.
            val URL = appLinkData?.targetUri?.toString() ?: ""
            if(! URL.isNullOrEmpty()){
                eventBus.onDeferredAppLinkDataFetched(URL)

            }
        }
    }

    fun logAdRevenue(currencyCode: String, amount: Double){
        val cpurchaseParams = Bundle()

        cpurchaseParams.putString("optimization_goal", "VALUE")
        cpurchaseParams.putString("billing_event", "IMPRESSIONS")
        cpurchaseParams.putString("promoted_object", "{\"custom_event_type\": \"PURCHASE\"}")
        cpurchaseParams.putBoolean("is_autobid", true)
        cpurchaseParams.putString("attribution_spec", "[{\"event_type\": \"CLICK_THROUGH\", \"window_days\":\"7\"}]")
        // BigDecimal(amount) keeps the Double's exact binary value. Currency.getInstance throws
        // for a code that is not an ISO 4217 currency, so a code like "USD" is expected. The
        // bundle values go along as purchase parameters.
        logger.logPurchase(BigDecimal(amount), Currency.getInstance(currencyCode), cpurchaseParams)
    }

}
