/*
 * Wraps Firebase Analytics, Remote Config and Cloud Storage behind one agent. init stores the
 * FirebaseAnalytics instance and the proxy, logs the project id from resources, then starts a
 * remote config fetch whose flattened result is pushed to eventBus.onRemoteConfigFetched. The
 * logEvent overloads each wrap their parameters in a Bundle and funnel into logEvent(String?,
 * Bundle?), the one place analytics is touched, so any of them throws
 * UninitializedPropertyAccessException if called before init. The upload methods send a file or a
 * byte array to the storage root and only log the outcome.
 */
package com.ixtatro.data

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.core.os.bundleOf
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.storage.ktx.storage
import com.ixtatro.IAppProxy
import com.ixtatro.R
import com.ixtatro.eventBus
import com.ixtatro.firebaseAgent
import org.json.JSONObject
import java.io.File

class FirebaseAgent {
    private val TAG = "FirebaseAgent"

    private lateinit var analytics: FirebaseAnalytics
    private lateinit var appProxy: IAppProxy

    /**
     * Fetch and activate run asynchronously, so the try/catch covers only exceptions raised while
     * starting the request. A failed task is reported inside the listener and produces no eventBus
     * call.
     */
    private fun fetchRemoteConfig() {
        try {
            Firebase.remoteConfig.fetchAndActivate().addOnCompleteListener {
                if (it.isSuccessful) {
                    val json = JSONObject()
                    val values = Firebase.remoteConfig.all
                    // Every value is flattened with asString, so numbers and booleans arrive in
                    // the JSON as strings; a key set to 3 becomes "3".
                    for ((key, value) in values) {
                        json.put(key, value.asString())
                    }
                    eventBus.onRemoteConfigFetched(json.toString())
                } else {
                    Log.e(TAG, "fetchRemoteConfig: fail to fetch remote config.")
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "fetchRemoteConfig: ", e)
        }
    }

    fun init(context: Context, applicationProxy: IAppProxy) {
        analytics = FirebaseAnalytics.getInstance(context)
        appProxy = applicationProxy

        val projectId = context.resources.getString(R.string.project_id)
        Log.i(TAG, "Analytics init done. Firebase project_id: $projectId")

        fetchRemoteConfig()
    }

    fun logABTesting(abId: String) {
        logEvent("EVT_AB_TESTING", "id", abId)
    }

    /**
     * Uses the standard ad_impression event name and parameter keys. ad_platform is fixed to Admob
     * whatever network is passed, and revenue goes under value with the given currency.
     */
    fun logAdImpression(network: String, placement: String, adformat: String, currencyCode: String, revenue: Double) {
        val bundle = Bundle()
        bundle.putString("ad_platform", "Admob")
        bundle.putString("ad_source", network)
        bundle.putString("ad_format", adformat)
        bundle.putString("ad_unit_name", placement)
        bundle.putString("currency",currencyCode)
        bundle.putDouble("value", revenue)
        firebaseAgent.logEvent("ad_impression",bundle)
    }

    /**
     * Float revenue is widened to Double and always tagged USD; the event name matches the one
     * GoogleARO sends once its cached total reaches its threshold.
     */
    fun logAdImpressionRevenue(revenue: Float) {
        val bundle = Bundle()
        bundle.putDouble("value", revenue.toDouble())
        bundle.putString("currency", "USD")
        firebaseAgent.logEvent("Total_Ads_Revenue_001", bundle)
    }

    /**
     * A null eventName fails with NullPointerException at the !! before anything is logged; a null
     * bundle is passed straight through.
     */
    fun logEvent(eventName: String?, bundle: Bundle?) {
        analytics.logEvent(eventName!!, bundle)
    }

    fun logEvent(eventName: String?, paramName: String?, paramValue: Double) {
        val bundle = Bundle()
        bundle.putDouble(paramName, paramValue)
        logEvent(eventName, bundle)
    }

    fun logEvent(eventName: String?, paramName: String?, paramValue: Float) {
        val bundle = Bundle()
        bundle.putFloat(paramName, paramValue)
        logEvent(eventName, bundle)
    }

    fun logEvent(eventName: String?, paramName: String?, paramValue: Int) {
        val bundle = Bundle()
        bundle.putInt(paramName, paramValue)
        logEvent(eventName, bundle)
    }

    fun logEvent(eventName: String?, paramName: String?, paramValue: String?) {
        val bundle = Bundle()
        bundle.putString(paramName, paramValue)
        logEvent(eventName, bundle)
    }

    /**
     * bundleOf infers each value's Bundle type: a value of a type Bundle cannot hold makes it
     * throw IllegalArgumentException, and null values are stored as null.
     */
    fun logEvent(eventName: String?, params: Map<String, Any?>) {
        logEvent(eventName, bundleOf(*params.toList().toTypedArray()))
    }

    fun onLevelup(level: Int) {
        logEvent("EVT_LEVEL_UP", "level", level)
    }

    fun onMissionBegin(mission: String) {
        logEvent("EVT_MISSION_BEGIN", "id", mission)
    }

    fun onMissionCompleted(mission: String) {
        logEvent("EVT_MISSION_COMPLETED", "id", mission)
    }

    fun onMissionFailed(mission: String, cause: String) {
        // The map overload is used here because this event carries two parameters.
        logEvent("EVT_MISSION_FAILED", mapOf("id" to mission, "cause" to cause))
    }

    fun uploadFile(filePath: String) {
        Log.i(TAG, "uploadFile: $filePath")
        val storageRef = Firebase.storage.reference
        val file = Uri.fromFile(File(filePath))
        // The object is named by the file's last path segment at the storage root, so /a/b/log.txt
        // becomes log.txt, and files with the same name in different folders map to the same
        // reference.
        val fileRef = storageRef.child("${file.lastPathSegment}")
        fileRef.putFile(file).addOnSuccessListener {
            Log.i(TAG, "uploadFile: ${it.uploadSessionUri}")
        }.addOnFailureListener {
            Log.e(TAG, "uploadFile: ", it)
        }
    }

    fun uploadFile(fileName: String, bytes: ByteArray) {
        Log.i(TAG, "uploadFile: $fileName")
        val storageRef = Firebase.storage.reference
        val fileRef = storageRef.child(fileName)
        fileRef.putBytes(bytes).addOnSuccessListener {
            Log.i(TAG, "uploadFile: ${it.uploadSessionUri}")
        }.addOnFailureListener {
            Log.e(TAG, "uploadFile: ", it)
        }
    }
}
