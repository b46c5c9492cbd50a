/*
 * Checks the medium rectangle on a 440 dpi screen. Loading reports its pixel size and an
 * impression but leaves the ad hidden, and showing with anchors adds an AdView to the content
 * frame, placed by gravity and margins. Hide, show and destroy then switch its visibility, and the
 * game view keeps its measured height throughout.
 */
package com.ixtatro

import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "440dpi")
class MediumRectangleTest {
    @Test
    fun mediumRectangleStaysHiddenUntilShownAtItsAnchors() {
        val host = Host().show().init()
        val fullHeight = host.gameView.measuredHeight

        setMediumRectangleEnable()
        // At a density of 2.75 the stub rounds 300 by 250 dp to 825 by 688 pixels.
        assertEquals("triggerBannerLoaded(AdMob, ca-app-pub-3940256099942544/6300978111, 825, 688)", host.await("triggerBannerLoaded"))
        assertTrue(host.calls.contains("triggerAdImpression(AdMob, ca-app-pub-3940256099942544/6300978111, MediumRectangle)"))
        assertFalse(isMediumRectangleVisible())

        // Anchors are top, bottom, left and right in dp, and -1 leaves a side free; the given top
        // and right set the gravity to TOP|RIGHT.
        showMediumRectangleWithAnchors(10, -1, -1, 20)
        host.idle(200)
        assertTrue(isMediumRectangleVisible())
        val content = host.activity.findViewById<ViewGroup>(android.R.id.content)!!
        val view = (0 until content.childCount).map { content.getChildAt(it) }
            .firstOrNull { it is AdView && it.adSize == AdSize.MEDIUM_RECTANGLE }
        assertNotNull(view)
        val params = view!!.layoutParams as FrameLayout.LayoutParams
        assertEquals(Gravity.TOP or Gravity.RIGHT, params.gravity)
        // These match dp times 2.75 with the fraction dropped: 10 gives 27, 20 gives 55, -1 gives
        // -2 and 250 gives 687.
        assertEquals(listOf(825, 687, 27, -2, -2, 55), listOf(params.width, params.height, params.topMargin, params.bottomMargin, params.leftMargin, params.rightMargin))
        assertEquals(fullHeight, host.gameView.measuredHeight)

        hideMediumRectangle()
        host.idle(200)
        assertFalse(isMediumRectangleVisible())
        showMediumRectangle()
        host.idle(200)
        assertTrue(isMediumRectangleVisible())
        destoryMediumRectangle()
        host.idle(200)
        assertFalse(isMediumRectangleVisible())
    }
}
