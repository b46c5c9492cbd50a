/*
 * Walks a banner through InvokerKt's calls: enable, wait for the load, hide and show, then
 * destroy. Loading must report an impression and revenue, the game view loses the banner's
 * 50-pixel height while the banner is up, and destroying restores the full height and leaves the
 * game view as the only child of the content view.
 */
package com.ixtatro

import android.view.ViewGroup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BannerTest {
    @Test
    fun standaloneBannerLoadsShrinksTheGameViewAndHidesShowsAndGoes() {
        val host = Host().show().init()
        val fullHeight = host.gameView.measuredHeight
        assertFalse(isBannerVisible())

        setBannerEnable()
        val unit = "ca-app-pub-3940256099942544/6300978111"
        assertEquals("triggerBannerLoaded(AdMob, $unit, 320, 50)", host.await("triggerBannerLoaded"))
        assertTrue(host.calls.contains("triggerAdImpression(AdMob, $unit, Banner)"))
        assertTrue(host.calls.contains("triggerAdRevenue(AdMob, $unit, Banner, PRECISE, USD, 0.0015)"))
        assertTrue(isBannerVisible())
        assertEquals(fullHeight - 50, host.gameView.layoutParams.height)

        hideBanner()
        host.idle(200)
        assertFalse(isBannerVisible())
        showBanner()
        host.idle(200)
        assertTrue(isBannerVisible())

        destoryBanner()
        host.idle(200)
        assertFalse(isBannerVisible())
        assertEquals(fullHeight, host.gameView.layoutParams.height)
        val content = host.activity.findViewById<ViewGroup>(android.R.id.content)!!
        // No banner container may stay behind in the content view after destoryBanner.
        assertEquals(listOf(host.gameView), (0 until content.childCount).map { content.getChildAt(it) })
    }
}
