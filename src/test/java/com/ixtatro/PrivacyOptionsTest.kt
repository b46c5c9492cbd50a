/*
 * With the system property ump.consentRequired set, initialisation must report that privacy
 * options are required, and showing the form must add exactly one AdMob log line. The property is
 * cleared in finally, even when an assertion fails.
 */
package com.ixtatro

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class PrivacyOptionsTest {
    @Test
    fun whereConsentIsNeededPrivacyOptionsAreRequiredAndTheFormShows() {
        System.setProperty("ump.consentRequired", "true")
        try {
            val host = Host().show().init()
            assertNotNull(host.await("triggerNetworkInitialized"))
            assertTrue(isPrivacyOptionsRequired())
            // The AdMob lines logged so far are counted, so that only those added by the form call
            // are compared.
            val forms = ShadowLog.getLogsForTag("AdMob").size

            showPrivacyOptionsForm()
            host.idle(500)
            assertEquals(listOf("null: null"), ShadowLog.getLogsForTag("AdMob").drop(forms).map { it.msg })
        } finally {
            System.clearProperty("ump.consentRequired")
        }
    }
}
