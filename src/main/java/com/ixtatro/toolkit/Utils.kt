/*
 * Static helpers for main-thread scheduling, stack-trace formatting, wall-clock timestamps and an
 * MD5 hex digest. Both scheduling helpers post to one Handler bound to the main Looper, so their
 * runnables run on the main thread whichever thread calls them.
 */
package com.ixtatro.toolkit

import android.os.Handler
import android.os.Looper
import android.util.Log
import java.io.PrintWriter
import java.io.StringWriter
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object Utils {
    private const val TAG = "Utils"

    /**
     * Bound to the main Looper explicitly, so it can be created on whatever thread first touches
     * Utils.
     */
    private val handler = Handler(Looper.getMainLooper())

    // Runs the runnable once, when the main thread's message queue becomes idle.
    fun addIdleMainHandler(runnable: Runnable) = handler.post {
        // Registered inside the posted block, so myQueue is the main thread's queue; returning
        // false removes the idle handler after its single run.
        Looper.myQueue().addIdleHandler {
            runnable.run()
            false
        }
    }

    fun exceptionToStr(e: Exception): String {
        val sw = StringWriter()
        val pw = PrintWriter(sw)
        e.printStackTrace(pw)
        return sw.toString()
    }

    /**
     * Integer division drops the milliseconds, e.g. 12345 ms gives 12.
     */
    fun getTimestamp(): Int = (getTimestampMillis() / 1000L).toInt()

    fun getTimestampMillis(): Long = System.currentTimeMillis()

    fun md5(s: String): String = try {
        val digester = MessageDigest.getInstance("MD5")
        digester.update(s.toByteArray())
        val hash = digester.digest()
        val hexString = StringBuffer()
        hash.indices.forEach {
            // Masking with 0xff maps a signed byte to 0..255, e.g. -1 becomes "ff"; the next line
            // pads values below 16, e.g. 10 becomes "0a", so the 16-byte digest yields 32 hex
            // characters.
            var hex = Integer.toHexString(0xff and hash[it].toInt())
            while (hex.length < 2) hex = "0$hex"
            hexString.append(hex)
        }
        hexString.toString()
    } catch (e: NoSuchAlgorithmException) {
        // If the runtime lacks MD5, the result is an empty string instead of an exception.
        Log.e(TAG, "md5: ${e.stackTrace}")
        ""
    }

    /**
     * Returns the Handler's result, which is false when the runnable could not be queued, e.g.
     * while the looper is quitting.
     */
    fun postDelayed(runnable: Runnable, delayMillis: Long): Boolean = handler.postDelayed(runnable, delayMillis)
}
