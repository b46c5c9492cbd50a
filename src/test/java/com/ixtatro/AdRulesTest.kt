/*
 * Covers ad-loading rules: failed loads report to the proxy, a retry waits out a back-off that
 * grows, and the debug call registers the device as a test device. The first test installs the
 * host's proxy globally and sets a system property that makes loads fail with no fill; the
 * back-off test sets AdLoaderState fields directly against the clock.
 */
package com.ixtatro

import android.provider.Settings
import com.google.android.gms.ads.MobileAds
import com.ixtatro.ads.AdLoaderState
import com.ixtatro.ads.admob.AdmobInterstitialAd
import com.ixtatro.toolkit.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdRulesTest {
    @Test
    fun failedLoadsReachTheProxyAndTheNextLoadWaitsForTheBackOff() {
        val host = Host().show()
        appProxy = host.proxy
        System.setProperty("ads.noFill", "true")
        try {
            val ad = AdmobInterstitialAd(host.activity, "ca-app-pub-3940256099942544/1033173712")
            ad.load()
            host.idle(100)
            // After a failure the loader wants no new load yet, so the second load() adds no call
            // and the list holds a single failure.
            assertFalse(ad.needToLoad())
            ad.load()
            host.idle(100)
            assertEquals(listOf("triggerInterstitialAdFailedToLoad(, , [3] No fill.)"), host.calls)
        } finally {
            System.clearProperty("ads.noFill")
        }

        AdmobInterstitialAd(host.activity, "not-an-ad-unit").load()
        host.idle(100)
        assertEquals("triggerInterstitialAdFailedToLoad(, , [1] Invalid ad unit ID.)", host.calls.last())
    }

    @Test
    fun backOffGrowsWithEachFailureInARow() {
        val now = System.currentTimeMillis()
        val state = AdLoaderState(5)
        assertTrue(state.isTimeout())
        // With one failure, 2400 ms since the last load is too soon and 2600 ms is enough; with
        // two failures the wait grows to 5000 ms, as timeoutAt shows.
        state.retryCount = 1
        state.lastLoadTime = now - 2400
        assertFalse(state.isTimeout())
        state.lastLoadTime = now - 2600
        assertTrue(state.isTimeout())
        state.retryCount = 2
        assertFalse(state.isTimeout())
        assertEquals(now - 2600 + 5000, state.timeoutAt)
    }

    @Test
    fun debugAdsRegistersTheUpperCaseMd5OfAndroidIdAsATestDevice() {
        val host = Host().show()
        Settings.Secure.putString(host.activity.contentResolver, Settings.Secure.ANDROID_ID, "5f2b9c0e1a7d3c44")
        debugAds(host.activity)
        assertEquals(listOf("B3EEABB8EE11C2BE770B684D95219ECB", Utils.md5("5f2b9c0e1a7d3c44").uppercase()),
            MobileAds.getRequestConfiguration().testDeviceIds)
    }
}
