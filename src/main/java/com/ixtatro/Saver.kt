/*
 * Keeps an optional SharedPreferences store and offers typed getters and setters that fall back to
 * defaults while it is absent. init opens the store on an IO coroutine and returns at once, so
 * until that assignment lands, getters return their defaults and setters silently drop writes.
 * hasInited reports whether the store has been assigned.
 */
package com.ixtatro

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class Saver {
    var sharedPref: SharedPreferences? = null
    val scope = CoroutineScope(Job() + Dispatchers.IO)

    fun getBoolean(key: String): Boolean {
        return sharedPref?.getBoolean(key, false) ?: false
    }

    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return sharedPref?.getBoolean(key, defaultValue) ?: defaultValue
    }

    fun setBoolean(key: String, value: Boolean) {
        // The edit is committed with apply(), which returns before the write is on disk; nothing
        // is written when sharedPref is null.
        sharedPref?.edit()?.apply {
            putBoolean(key, value)
            apply()
        }
    }
    fun getInt(key: String, defaultValue: Int): Int {
        return sharedPref?.getInt(key, defaultValue) ?: defaultValue
    }

    /**
     * Returns null only when the store is not loaded; a loaded store with no such key gives 0.
     */
    fun getInt(key: String): Int? {
        return sharedPref?.getInt(key, 0)
    }

    fun setInt(key: String, value: Int) {
        sharedPref?.edit()?.apply {
            putInt(key, value)
            apply()
        }
    }
    fun getFloat(key: String, defaultValue: Float): Float {
        return sharedPref?.getFloat(key, defaultValue) ?: defaultValue
    }

    fun getFloat(key: String): Float? {
        return sharedPref?.getFloat(key, 0f)
    }

    fun setFloat(key: String, value: Float) {
        sharedPref?.edit()?.apply {
            putFloat(key, value)
            apply()
        }
    }
    fun getString(key: String, defaultValue: String): String {
        // Passing null as the store default lets the elvis operator supply defaultValue both for a
        // missing key and for a store that is not loaded.
        return sharedPref?.getString(key, null) ?: defaultValue
    }

    fun getString(key: String): String? {
        return sharedPref?.getString(key, null)
    }

    fun setString(key: String, value: String) {
        sharedPref?.edit()?.apply {
            putString(key, value)
            apply()
        }
    }

    /**
     * Reads false when the key was never set or the store is not yet loaded.
     */
    var disableNoneRewardedAds: Boolean
        set(value) = setBoolean("DISABLE_NON_REWARDED_ADS", value)
        get() = getBoolean("DISABLE_NON_REWARDED_ADS")

    var googleConversionFirstOpenEventSent: Boolean
        set(value) = setBoolean("GOOGLE_CONVERSION_FIRST_OPEN_EVENT_SENT", value)
        get() = getBoolean("GOOGLE_CONVERSION_FIRST_OPEN_EVENT_SENT")

    fun hasInited() = sharedPref != null

    // Loads the preferences off the main thread
    fun init(context: Context) {
        // The assignment happens on a Dispatchers.IO thread, so init returns before sharedPref is
        // set.
        scope.launch {
            sharedPref = context.getSharedPreferences("ixtatro",Context.MODE_PRIVATE)
        }
    }
}
