/*
 * Reports app conversion events to Google's ad conversion endpoint through POST requests that
 * carry every parameter in the query string. init must run first. It reads the token and link id
 * from string resources and records the app version, OS version and user agent. Then, on an IO
 * coroutine, it fetches the advertising id and the limit-tracking flag and calls onInited, which
 * sends first-open unless the saver flag shows it already went out. Every event is built by
 * generateQueryStr and sent by sendEvent through post, which passes the reply's "attributed" flag
 * to a callback. A first-open reply sets the saver flag, sends a cross-network request when
 * attributed, and forwards the result to eventBus.
 */
package com.ixtatro.data

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.ixtatro.R
import com.ixtatro.eventBus
import com.ixtatro.saver
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONObject

class GoogleConversion {
    internal val TAG = "GoogleConversion"
    private val HOST = "www.googleadservices.com"
    /**
     * Scheme and host that both requests go to.
     */
    var endpoint = "https://$HOST"
    private val CONVERSION_URL = "/pagead/conversion/app/1.0"
    private val CONVERSION_VERSION = "1.0"
    private val CROSSNETWORK_URL = "/pagead/conversion/app/1.0/cross_network"
    private val HTTP_METHOD = "POST"

    /**
     * Every launch in this class runs on the IO dispatcher, so the blocking network calls and the
     * advertising-id lookup stay off the caller's thread.
     */
    val scope = CoroutineScope(Job() + Dispatchers.IO)

    internal var advertisingId: String? = null
    private val idType = "advertisingid"
    internal var lat = 0 // limit ad tracking: 1 when the user has limited it
    private var linkId: String? = null // from string resources
    private var devToken: String? = null // from string resources
    private var firstOpenQueryStr: String? = null
    private var appVersion: String? = null
    private var sdkVersion: String? = null
    private var osVersion: String? = null

    // ------ If in First Open request, attributed is true, it will also send crossnetwork request
    private fun sendCrossnetwork(){
        scope.launch {
            // Reuses the query saved by sendFirstOpenEvent, so this request carries the same
            // parameters and timestamp as the first-open request.
            val url = "$endpoint$CROSSNETWORK_URL?$firstOpenQueryStr"

            post(url){success,respond ->
                Log.i(TAG, "Crossnetwork success: " + success + " " + respond)
            }
        }
    }
    /**
     * The callback goes straight to post, so it runs on the IO coroutine and only after a reply
     * has been parsed.
     */
    private fun sendEvent(queryStr:String, onRespond: ((attributed:Boolean,respond: String)->Unit)? =null){
        scope.launch {
            val url = "$endpoint$CONVERSION_URL?$queryStr"
            post(url, onRespond)
            // the query carries the dev token and advertising id, so only the endpoint is logged
            Log.i(TAG, "GoogleConversion send " + url.substringBefore('?'))
        }
    }

    private var userAgent: String? = null

    /**
     * Parameters are appended in a fixed order, and only event name and data are URL-encoded; a
     * null field is appended as the text "null". For example, name "level up" becomes
     * "&app_event_name=level+up", and a clock of 12_345_678 ms gives timestamp=12345 seconds.
     */
    fun generateQueryStr(appEventType: String, appEventName: String?=null, appEventData:String?=null): String {
        val querySb = StringBuilder()

        querySb.run {
            append("dev_token=")
            append(devToken)
            append("&link_id=")
            append(linkId)
            append("&app_event_type=")
            append(appEventType)
            append("&rdid=")
            append(advertisingId)
            append("&id_type=")
            append(idType)
            append("&lat=")
            append(lat)
            append("&app_version=")
            append(appVersion)
            append("&os_version=")
            append(osVersion)
            append("&sdk_version=")
            append(sdkVersion)
            append("&timestamp=")
            append(System.currentTimeMillis() / 1000)
            if (!appEventName.isNullOrEmpty()) {
                append("&app_event_name=")
                append(URLEncoder.encode(appEventName, "UTF-8"))
            }
            if (!appEventData.isNullOrEmpty()) {
                append("&app_event_data=")
                append(URLEncoder.encode(appEventData, "UTF-8"))
            }

        }
        return querySb.toString()
    }

    /**
     * Returns an empty string when the package lookup fails; the versionName itself may also be
     * null.
     */
    fun getAppVersion(context: Context): String? {
        return try {
            context.packageManager.getPackageInfo(
                context.packageName,
                PackageManager.GET_META_DATA
            ).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            ""
        }
    }

    fun getOSVersion(): String? {
        return Build.VERSION.RELEASE
    }

    /**
     * Produces "package/1.0.0 (Android release; locale; model; Build/id)", where locale prints
     * like en_US and the version segment is fixed rather than the app version.
     */
    fun getUserAgent(context: Context): String? {
        val packageName: String = context.getPackageName()
        val systemName = "Android"
        val systemVersion: String = Build.VERSION.RELEASE
        val locale: Locale = Locale.getDefault()
        val model: String = Build.MODEL
        val buildTag: String = Build.ID
        return String.format(
            "%s/%s (%s; %s; %s; %s)",
            packageName,
            "1.0.0",
            systemName + " " + systemVersion,
            locale,
            model,
            "Build/$buildTag"
        )
    }
    fun init(context: Context){
        devToken = context.getString(R.string.DEV_TOKEN)
        linkId = context.getString(R.string.LINK_ID)
        appVersion = getAppVersion(context)
        osVersion =  getOSVersion()
        // sdk_version is sent with the same value as the OS release.
        sdkVersion = osVersion
        userAgent = getUserAgent(context)

        // fetch rdid lat
        scope.launch {
            try {
                // This call blocks, which is why it runs inside the scope. If it throws, the error
                // is only logged and onInited is not reached, so no first-open is sent until init
                // runs again.
                val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
                // lat is 1 when ad tracking is limited and 0 when it is allowed.
                lat = if(adInfo.isLimitAdTrackingEnabled) 1 else 0
                // Both lat and the id are set before onInited, so the first-open query includes
                // them.
                advertisingId = adInfo.id.toString()
                onInited()
            }
            catch (e:Exception){
                Log.e(TAG,"init Occur Exception: "+ e.stackTraceToString())

            }
        }

    }
    fun onInited(){
        if(!saver.googleConversionFirstOpenEventSent){
            sendFirstOpenEvent()
        }
    }
    /**
     * doOutput with a zero-length fixed body makes this a POST with an empty body. Reading the
     * input stream sends it, and an error status makes that read throw into the catch. The
     * callback runs only when the body is JSON with a boolean "attributed". The connection is
     * closed in every case.
     */
    suspend fun post(url:String, onRespond: ((attributed:Boolean,rawRespond: String)->Unit)? =null){
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.setRequestProperty("User-Agent", userAgent)
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
            connection.doOutput = true
            connection.setFixedLengthStreamingMode(0)
            val respond = connection.getInputStream().bufferedReader().use { it.readText() }
            Log.i(TAG,"post respond: " + respond)
            // {"attributed":true} yields true; a missing or non-boolean key throws, so the
            // callback is skipped.
            val attributed = JSONObject(respond).getBoolean("attributed")
            onRespond?.invoke(attributed, respond)
        }
        catch (e:Exception){
            Log.e(TAG,"post Occur Exception" +e.stackTraceToString())
        }
        finally {
            connection.disconnect()
        }

    }
    fun sendCustomEvent(appEventName:String, appEventData: String? =null){
        // app_event_type is "custom", and the data parameter is left out when it is null or empty.
        val queryStr = generateQueryStr("custom", appEventName, appEventData)
        sendEvent(queryStr)
    }
    fun sendFirstOpenEvent(){
        Log.i(TAG,"GoogleConversion SendFirstOpenEvent")
        // first open config
        val firstOpenQueryString = generateQueryStr("first_open")
        // Stored before sending so that sendCrossnetwork can reuse it after an attributed reply.
        firstOpenQueryStr = firstOpenQueryString
        // The saver flag is set only after a parsed reply, so a failed attempt is tried again on
        // the next init.
        sendEvent(firstOpenQueryString){ attributed, respond ->
            saver.googleConversionFirstOpenEventSent = true
            // send cross network if attributed
            if(attributed) sendCrossnetwork()
            eventBus.onGoogleConversionFirstOpenEventSent(attributed, respond)

        }
    }
}
