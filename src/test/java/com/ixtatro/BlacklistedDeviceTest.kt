/*
 * On a device named "odin", enabling ads creates no banner or interstitial object and sends the
 * proxy no ad callbacks, yet logLevel still reaches both FirebaseAnalytics and TCAgent.
 */
package com.ixtatro

import com.google.firebase.analytics.FirebaseAnalytics
import com.ixtatro.ads.UniAds
import com.tendcloud.tenddata.TCAgent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowBuild

@RunWith(RobolectricTestRunner::class)
class BlacklistedDeviceTest {
    @Test
    fun aBlacklistedDeviceMakesNoAdObjectsButStartsTheDataAgents() {
        ShadowBuild.setDevice("odin")
        val host = Host().show().init()
        setBannerEnable()
        setInterstitialAdEnable()
        // The long idle gives any delayed ad setup time to run before the nulls are checked.
        host.idle(10_000)

        assertNull(UniAds.getBanner())
        assertNull(UniAds.getInterstitialAd())
        assertEquals(emptyList<String>(), host.calls.filter { !it.startsWith("triggerUserIdAvailable") })

        logLevel(7)
        assertEquals("EVT_LEVEL_UP", FirebaseAnalytics.events.last().name)
        assertEquals("7", TCAgent.events.last().label)
    }
}
