/*
 * All formats are enabled and the open ad is loaded first. Disabling non-rewarded ads must then
 * set saver's flag, hide the banner and medium rectangle, and give the game view back its full
 * height. Next, an interstitial and a rewarded ad are shown, followed by 25 seconds of idling and
 * a trip through the background. Among the calls after that, there must be exactly one rewarded
 * load and no banner, interstitial or open-ad events.
 */
package com.ixtatro

import com.ixtatro.ads.admob.AdMob
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NonRewardedAdsDisabledTest {
    @Test
    fun afterDisablingOnlyRewardedFormatsLoadAndTheBannerGoes() {
        val host = Host().show().init()
        val fullHeight = host.gameView.measuredHeight
        setBannerEnable()
        setMediumRectangleEnable()
        setInterstitialAdEnable()
        setRewardedAdEnable()
        setOpenAdEnable()
        host.await("triggerOpenAdLoaded")
        assertTrue(isBannerVisible())
        assertTrue(isOpenAdReady())

        AdMob.setNonRewardedAdsDisabled()
        assertTrue(saver.disableNoneRewardedAds)
        assertFalse(isBannerVisible())
        assertFalse(isMediumRectangleVisible())
        // The layout height must equal the height measured before any banner took space.
        assertEquals(fullHeight, host.gameView.layoutParams.height)

        val before = host.calls.size
        showInterstitialAd()
        showRewardedAd()
        host.idle(25_000)
        host.controller.pause().stop()
        host.idle(1000)
        host.controller.start().resume()
        host.idle(1000)
        val after = host.calls.drop(before)
        assertEquals(1, after.count { it.startsWith("triggerRewardedAdLoaded") })
        assertEquals(emptyList<String>(), after.filter {
            it.startsWith("triggerBannerLoaded") || it.startsWith("triggerInterstitialAdLoaded") || it.startsWith("triggerOpenAd")
        })
    }
}
