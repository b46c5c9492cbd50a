package com.ixtatro

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue

/**
 * A full-screen format's flow from InvokerKt: enabled -> loaded -> ready -> shown twice at once ->
 * showed, impression, revenue and dismissed once, and not ready right after the show.
 */
fun fullScreenFlow(host: Host, kind: String, format: String, enable: () -> Unit, ready: () -> Boolean, show: () -> Unit) {
    enable()
    val loaded = host.await("trigger${kind}Loaded(AdMob, ca-app-pub-")
    assertNotNull(loaded)
    assertTrue(ready())
    val placement = loaded!!.substringAfter(", ").removeSuffix(")")

    show()
    show()
    host.idle(200)
    assertFalse(ready())
    assertEquals(listOf("trigger${kind}Showed(AdMob, $placement)"), host.calls.filter { it.startsWith("trigger${kind}Showed") })
    assertTrue(host.calls.contains("triggerAdImpression(AdMob, $placement, $format)"))
    assertTrue(host.calls.contains("triggerAdRevenue(AdMob, $placement, $format, PRECISE, USD, 0.0015)"))
    assertEquals(0, host.count("trigger${kind}Dismissed"))

    assertNotNull(host.await("trigger${kind}Dismissed(AdMob, $placement)", 6000))
    assertEquals(0, host.count("trigger${kind}FailedToShow"))
}
