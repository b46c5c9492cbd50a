/*
 * Runs the full-screen flow for the open ad, then checks that returning from the background shows
 * it only when no interstitial is playing. Last, it ages the loaded ad by four hours through the
 * private loader state. The ad then reports not ready, and a reload keeps it not ready until the
 * new ad arrives.
 */
package com.ixtatro

import com.ixtatro.ads.AdLoaderState
import com.ixtatro.ads.UniAds
import com.ixtatro.ads.admob.AdmobOpenAd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OpenAdTest {
    private fun backgroundAndReturn(host: Host) {
        host.controller.pause().stop()
        host.idle(1000)
        host.controller.start().resume()
        host.idle(200)
    }

    @Test
    fun openAdShowsOnCallAndOnReturnToTheForegroundUnlessAnAdPlaysAndExpiresAfterFourHours() {
        val host = Host().show().init()
        setInterstitialAdEnable()
        fullScreenFlow(host, "OpenAd", "OpenAd", ::setOpenAdEnable, ::isOpenAdReady, ::showOpenAd)
        host.idle(15_000)
        assertTrue(isOpenAdReady())

        showInterstitialAd()
        host.idle(200)
        backgroundAndReturn(host)
        assertEquals(1, host.count("triggerOpenAdShowed"))

        // Six seconds outlast the stub's five-second watch time, so the interstitial has been
        // dismissed before this return.
        host.idle(6000)
        backgroundAndReturn(host)
        assertEquals(2, host.count("triggerOpenAdShowed"))

        host.idle(15_000)
        assertTrue(isOpenAdReady())
        // Loaded four hours ago.
        val field = AdmobOpenAd::class.java.getDeclaredField("_loaderState").apply { isAccessible = true }
        (field.get(UniAds.getOpenAd()) as AdLoaderState).lastLoadTime -= 4 * 3600 * 1000L
        assertFalse(isOpenAdReady())
        // A reload drops the expired ad: it is not ready again before the new one arrives.
        UniAds.getOpenAd()!!.load()
        assertFalse(isOpenAdReady())
        host.idle(1000)
        assertTrue(isOpenAdReady())
    }
}
