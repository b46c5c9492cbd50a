/*
 * Wraps the TalkingData TCAgent SDK. init stores a context and starts the SDK with an app id and
 * channel read from string resources, and every other method sends an event through that stored
 * context. init must run first. The single-parameter logEvent overloads wrap their pair into a
 * one-entry map and hand it to the map overload.
 */
package com.ixtatro.data

import android.content.Context
import com.tendcloud.tenddata.TCAgent
import com.ixtatro.R

class TalkingDataAgent {

    private val TAG = "TalkingDataAgent"

    /**
     * Set by init; any event method called before init throws UninitializedPropertyAccessException
     * because this lateinit is still unassigned.
     */
    private lateinit var _context: Context

    fun init(context: Context) {
        _context = context
        TCAgent.init(context, context.getString(R.string.TALKINGDATA_APPID), context.getString(R.string.TALKINGDATA_CHANNEL))
    }

    fun logABTesting(abId: String) {
        TCAgent.onEvent(_context, "abtest_$abId")
    }

    fun logEvent(eventName: String, paramName: String, paramValue: Double) {
        // Wraps the pair in a one-entry HashMap, e.g. ("score", 3.5) becomes {score=3.5}, and
        // delegates to the map overload.
        logEvent(eventName, hashMapOf(paramName to paramValue))
    }

    fun logEvent(eventName: String, paramName: String, paramValue: Float) {
        logEvent(eventName, hashMapOf(paramName to paramValue))
    }

    fun logEvent(eventName: String, paramName: String, paramValue: Int) {
        logEvent(eventName, hashMapOf(paramName to paramValue))
    }

    fun logEvent(eventName: String, paramName: String, paramValue: String) {
        logEvent(eventName, hashMapOf(paramName to paramValue))
    }

    fun logEvent(eventName: String, params: Map<String, Any>?) {
        // The event name is passed as both the event id and its label; params may be null.
        TCAgent.onEvent(_context, eventName, eventName, params)
    }

    fun onMissionBegin(mission: String) {
        // The mission is encoded in the event name itself and no parameters are sent, e.g. mission
        // "m1" yields "mission_begin_m1".
        TCAgent.onEvent(_context, "mission_begin_$mission")
    }

    fun onMissionCompleted(mission: String) {
        TCAgent.onEvent(_context, "mission_completed_$mission")
    }

    fun onMissionFailed(mission: String, cause: String) {
        TCAgent.onEvent(_context, "mission_failed_$mission")
    }

    fun setLevel(level: Int) {
        // Sent as event "level" with the number as its label text, e.g. 5 becomes "5".
        TCAgent.onEvent(_context, "level", level.toString())
    }
}
