/*
 * Initialises once and checks that the network reports initialised, a banner exists and no privacy
 * options are required. A second initIxtaTro with a new proxy must add no initialised event and
 * send the new proxy nothing.
 */
package com.ixtatro

import com.ixtatro.ads.UniAds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun initIxtaTroStartsTheNetworkOnceAndIgnoresASecondCall() {
        val host = Host().show().init()

        assertNotNull(host.await("triggerNetworkInitialized"))
        assertNotNull(UniAds.getBanner())
        assertFalse(isPrivacyOptionsRequired())

        val second = Host()
        initIxtaTro(host.activity, host.gameView, second.proxy)
        host.idle(2000)
        assertEquals(1, host.count("triggerNetworkInitialized"))
        assertEquals(emptyList<String>(), second.calls)
    }
}
