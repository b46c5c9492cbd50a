/*
 * Checks two WebView workarounds under Robolectric: preloading must call back even when no engine
 * starts, and the crash fix must delete the WebView variations seed files only for certain
 * installed WebView version codes. The helper installs a WebView package with a given version,
 * recreates both seed files, runs one fix and counts the files left.
 */
package com.galneria

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import com.landalor.Utils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class WebViewTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val seeds = listOf("variations_seed", "variations_seed_new").map { File(context.filesDir.parent, "app_webview/$it") }

    /**
     * Null installs no package at all; the package is removed first, so each call starts without
     * one.
     */
    private fun seedsLeftAfter(versionCode: Long?, fix: () -> Unit): Int {
        val packageManager = shadowOf(context.packageManager)
        packageManager.removePackage("com.google.android.webview")
        if (versionCode != null) {
            packageManager.installPackage(PackageInfo().apply {
                packageName = "com.google.android.webview"
                applicationInfo = ApplicationInfo().apply { packageName = "com.google.android.webview"; flags = ApplicationInfo.FLAG_INSTALLED }
                longVersionCode = versionCode
            })
        }
        // Seeds are written again on each call because the previous fix may have deleted them.
        seeds.forEach { it.parentFile!!.mkdirs(); it.writeText("seed") }
        fix()
        return seeds.count { it.exists() }
    }

    @Test
    fun preloadWebViewCallsBackEvenWhenTheEngineDoesNotStart() {
        var called = 0
        SpecialCaseHandler.preloadWebView { called++ }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, called)
    }

    @Test
    fun seedFilesGoOnlyForTheBrokenWebViewVersions() {
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).create().get()
        val fixes = listOf({ SpecialCaseHandler.fixGoogleWebviewCrash(context) }, { Utils.stopGoogleWebviewCrash(activity) })
        for (fix in fixes) {
            // Only 438908603 and 438910534 lose both seeds, while the versions on either side of
            // that pair and a missing package keep them; both fix entry points must agree.
            assertEquals(listOf(2, 0, 0, 2, 2),
                listOf(438908602L, 438908603L, 438910534L, 438910535L, null).map { seedsLeftAfter(it, fix) })
        }
    }
}
