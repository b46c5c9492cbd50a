/*
 * Runs the shared full-screen flow for the interstitial on a shown, initialised host, using its
 * enable, ready and show functions.
 */
package com.ixtatro

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InterstitialAdTest {
    @Test
    fun interstitialLoadsShowsOnceAndIsDismissed() {
        val host = Host().show().init()
        fullScreenFlow(host, "InterstitialAd", "InterstitialAd", ::setInterstitialAdEnable, ::isInterstitialAdReady, ::showInterstitialAd)
    }
}
