/*
 * Reports each paid ad impression to Firebase and accumulates revenue in SharedPreferences until
 * the total reaches 0.01, then reports that total and resets it. init must run before onPaidEvent,
 * since both the preferences and their editor are lateinit.
 */
package com.ixtatro.data

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import com.ixtatro.firebaseAgent

class GoogleARO {
    lateinit var taichiPref : SharedPreferences
    lateinit var taichiSharedPreferencesEditor : SharedPreferences.Editor

    fun init(context: Context) {
        taichiPref = context.applicationContext.getSharedPreferences("TaichiTroasCache",Context.MODE_PRIVATE)
        taichiSharedPreferencesEditor = taichiPref.edit()
    }

    fun onPaidEvent(precisionType : String, currentImpressionRevenue : Double) {
        val bundle = Bundle()
        bundle.putDouble("value",currentImpressionRevenue)
        bundle.putString("currency","USD")
        bundle.putString("precisionType",precisionType)
        firebaseAgent.logEvent("Ad_Impression_Revenue", bundle)
        // For example, cached 0.004 plus 0.003 gives 0.007, below the threshold, so it is stored;
        // a next impression of 0.005 makes 0.012, which is logged, and the cache is reset to zero.
        val taichiTroas = taichiPref.getFloat("TaichiTroasCache", 0.0f)
        val totalTaichiTroas = (taichiTroas + currentImpressionRevenue).toFloat()
        if (totalTaichiTroas >= 0.01f) {
            val revbundle = Bundle()
            revbundle.putDouble("value",totalTaichiTroas.toDouble())
            revbundle.putString("currency","USD")
            firebaseAgent.logEvent("Total_Ads_Revenue_001", revbundle)
            taichiSharedPreferencesEditor.putFloat("TaichiTroasCache", 0.0f)
        } else {
            // Keep accumulating until the threshold is reached
            taichiSharedPreferencesEditor.putFloat("TaichiTroasCache", totalTaichiTroas)
        }
        // commit writes synchronously, so the running total survives a restart before the next
        // impression.
        taichiSharedPreferencesEditor.commit()
    }
}
