/*
 * Exercises the data side of the bridge: revenue and impressions fanned out to Adjust, Firebase,
 * Facebook and the proxy, typed analytics events, uploads to storage, remote config, the Adjust
 * id, the Google first-open conversion with its one-time flag, deferred app links, and the
 * carrying of sub-cent revenue. All tests read shared lists of recorded events and host.calls, so
 * each assertion looks at the last or first matching entry, or at calls made after a count taken
 * at its start, rather than at whole lists.
 */
package com.ixtatro

import com.adjust.sdk.Adjust
import com.facebook.appevents.AppEventsLogger
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.firebase.analytics.FirebaseAnalytics
import com.tendcloud.tenddata.TCAgent
import com.unity3d.player.UnityPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import stubs.ConversionServer
import java.io.File
import java.math.BigDecimal
import java.nio.file.Files

/**
 * The data calls, after one initIxtaTro for the whole class (the agents are the program's
 * singletons): a remote config source, a deferred app link, a storage folder and the
 * app-conversion stand-in with a click by this device are set up before it.
 */
@RunWith(RobolectricTestRunner::class)
class DataTest {
    /**
     * Kept in the companion so the host, storage folder and server outlive the separate instance
     * JUnit makes for each test; the server starts when the class is loaded.
     */
    companion object {
        lateinit var host: Host
        val storage: File = Files.createTempDirectory("storage").toFile()
        /**
         * Mutable so that a later test can clear the click and see a first open with no
         * attribution.
         */
        val clicks = mutableMapOf(AdvertisingIdClient.ADVERTISING_ID to
            ConversionServer.Click("1001", "Launch", "2001", "Heroes", "3001", "Trailer"))
        val server: ConversionServer = ConversionServer.start(clicks)
    }

    @Before
    fun initOnce() {
        // Later tests skip setup once the program reports it has initialised, and reuse the first
        // test's host.
        if (hasInited) return
        // The config mixes a number, a string and a boolean, so the later string check covers each
        // kind.
        val config = File.createTempFile("remote", ".json").apply { writeText("""{"level_cap": 30, "event": "winter", "hard": true}""") }
        System.setProperty("firebase.remoteConfig", config.path)
        System.setProperty("firebase.storage.dir", storage.path)
        // The deferred link is cleared right after init, so only the init-time fetch sees it and a
        // later metaAgent.init finds none.
        System.setProperty("facebook.deferredAppLink", "https://game.example/open?ref=ad")
        googleConversion.endpoint = server.endpoint()
        host = Host().show().init()
        System.clearProperty("facebook.deferredAppLink")
    }

    /**
     * Takes the latest Firebase event with that name, so names repeated across tests resolve to
     * the current test's event; no match throws.
     */
    private fun bundle(name: String) = FirebaseAnalytics.events.last { it.name == name }.params

    @Test
    fun revenueGoesToEverySinkAndTheProxy() {
        // One revenue report must reach Adjust under adrevn with every field as a string, Firebase
        // as ad_impression with ad_platform spelled Admob, Facebook as a purchase, and finally the
        // proxy.
        eventBus.onAdRevenue("AdMob", "unit-1", "Banner", "PRECISE", "USD", 0.004)
        val adjust = Adjust.trackedEvents.last()
        assertEquals("adrevn", adjust.eventToken)
        assertEquals(mapOf("network" to "AdMob", "placement" to "unit-1", "adformat" to "Banner", "precisionType" to "PRECISE",
            "currencyCode" to "USD", "revenue" to "0.004"), adjust.callbackParameters)
        val impression = bundle("ad_impression")
        assertEquals(listOf("Admob", "AdMob", "Banner", "unit-1", "USD", 0.004),
            listOf("ad_platform", "ad_source", "ad_format", "ad_unit_name", "currency", "value").map { impression.get(it) })
        assertEquals("PRECISE", bundle("Ad_Impression_Revenue").getString("precisionType"))
        assertEquals(BigDecimal(0.004), AppEventsLogger.purchases.last().amount)
        assertEquals("USD", AppEventsLogger.purchases.last().currency.currencyCode)
        assertEquals("triggerAdRevenue(AdMob, unit-1, Banner, PRECISE, USD, 0.004)", host.calls.last())
    }

    @Test
    fun impressionsSendTheAdSourceIdOnlyWhenThereIsOne() {
        // An empty string and null both leave adsourceId out; only a non-empty id is sent.
        eventBus.onAdImpression("AdMob", "unit-1", "Banner", "")
        assertEquals(mapOf("network" to "AdMob", "placement" to "unit-1", "adformat" to "Banner"), Adjust.trackedEvents.last().callbackParameters)
        eventBus.onAdImpression("AdMob", "unit-1", "Banner", null)
        assertFalse(Adjust.trackedEvents.last().callbackParameters.containsKey("adsourceId"))
        eventBus.onAdImpression("AdMob", "unit-1", "Banner", "5450")
        assertEquals("5450", Adjust.trackedEvents.last().callbackParameters["adsourceId"])
        assertEquals("adimpr", Adjust.trackedEvents.last().eventToken)
        assertEquals("triggerAdImpression(AdMob, unit-1, Banner)", host.calls.last())
    }

    @Test
    fun analyticsCallsReachFirebaseTalkingDataAndAdjust() {
        // Each value keeps its own type in the Firebase bundle: 2.5f stays a Float and 3 an Int.
        logEvent("e_double", "v", 1.5)
        logEvent("e_float", "v", 2.5f)
        logEvent("e_int", "v", 3)
        logEvent("e_string", "v", "x")
        logEvent("e_map", mapOf("a" to 1, "b" to "y"))
        assertEquals(listOf(1.5, 2.5f, 3, "x"), listOf("e_double", "e_float", "e_int", "e_string").map { bundle(it).get("v") })
        assertEquals(listOf(1, "y"), listOf("a", "b").map { bundle("e_map").get(it) })
        assertEquals(mapOf("a" to 1, "b" to "y"), TCAgent.events.last().params)
        // For a map event TCAgent gets the event name as both id and label.
        assertEquals(listOf("e_map", "e_map"), TCAgent.events.last().let { listOf(it.id, it.label) })

        // A/B group "B2" goes to Adjust under abtest, to TCAgent as the id abtest_B2, and to
        // Firebase as the id of EVT_AB_TESTING.
        logABTesting("B2")
        assertEquals("abtest" to mapOf("abtesting" to "B2"), Adjust.trackedEvents.last().let { it.eventToken to it.callbackParameters })
        assertEquals("abtest_B2", TCAgent.events.last().id)
        assertEquals("B2", bundle("EVT_AB_TESTING").getString("id"))

        logFeedback("too hard")
        assertEquals("feedbk" to mapOf("txt" to "too hard"), Adjust.trackedEvents.last().let { it.eventToken to it.callbackParameters })
        assertEquals(listOf("feedback", mapOf("txt" to "too hard")), TCAgent.events.last().let { listOf(it.id, it.params) })

        // The level goes to Firebase as an int but to TCAgent as the label string "4".
        logLevel(4)
        assertEquals(4, bundle("EVT_LEVEL_UP").getInt("level"))
        assertEquals(listOf("level", "4"), TCAgent.events.last().let { listOf(it.id, it.label) })

        logMissionBegin("m1")
        logMissionCompleted("m1")
        logMissionFailed("m2", "timeout")
        // Mission ids are appended after an underscore to form the TCAgent event id.
        assertEquals(listOf("mission_begin_m1", "mission_completed_m1", "mission_failed_m2"), TCAgent.events.takeLast(3).map { it.id })
        assertEquals("m1", bundle("EVT_MISSION_COMPLETED").getString("id"))
        assertEquals(listOf("m2", "timeout"), bundle("EVT_MISSION_FAILED").let { listOf(it.getString("id"), it.getString("cause")) })
    }

    @Test
    fun logEventWithTypesConvertsEachValueByItsType() {
        // Int32 "3" becomes 3; Int64 "9000000000", past the Int range, becomes a Long; Boolean
        // reads "TRUE" as true but "yes" as false; Double "2.5" becomes 2.5; Float, and a key with
        // no type such as "h", keep the raw string, so "g" stays "7".
        logEventWithTypes("typed",
            mapOf("a" to "3", "b" to "9000000000", "c" to "TRUE", "d" to "yes", "e" to "2.5", "f" to "txt", "g" to "7", "h" to "8"),
            mapOf("a" to "Int32", "b" to "Int64", "c" to "Boolean", "d" to "Boolean", "e" to "Double", "f" to "String", "g" to "Float"))
        assertEquals(mapOf("a" to 3, "b" to 9000000000L, "c" to true, "d" to false, "e" to 2.5, "f" to "txt", "g" to "7", "h" to "8"),
            TCAgent.events.last().params)
    }

    @Test
    fun uploadsLandInStorageAndFailuresAreLogged() {
        // Three uploads: an existing file by path, a named file with inline encoded content, and a
        // path that does not exist.
        val save = File.createTempFile("save", ".dat").apply { writeText("slot 1") }
        uploadFile(save.path)
        uploadFile("saves/slot2.dat", "c2xvdCAy")
        uploadFile(File(storage, "missing.dat").path + ".nowhere")
        host.idle(200)
        assertEquals("slot 1", File(storage, save.name).readText())
        assertEquals("slot 2", File(storage, "saves/slot2.dat").readText())
        assertFalse(File(storage, "missing.dat.nowhere").exists())
        // The missing file leaves no stored copy and one error log with a throwable under
        // FirebaseAgent, instead of an exception.
        assertEquals(1, ShadowLog.getLogsForTag("FirebaseAgent").count { it.type == android.util.Log.ERROR && it.throwable != null })

        // Content that cannot be decoded throws IllegalArgumentException straight to the caller,
        // and nothing is written.
        try {
            uploadFile("saves/bad.dat", "@@not base64@@")
            throw AssertionError("no exception")
        } catch (expected: IllegalArgumentException) {
        }
        host.idle(200)
        assertFalse(File(storage, "saves/bad.dat").exists())
    }

    @Test
    fun remoteConfigValuesReachTheProxyAsStrings() {
        // The payload is everything between the first "(" and the final ")", parsed back as JSON.
        val fetched = host.calls.first { it.startsWith("triggerRemoteConfigFetched") }
        val json = org.json.JSONObject(fetched.substringAfter("(").removeSuffix(")"))
        assertEquals(mapOf("level_cap" to "30", "event" to "winter", "hard" to "true"), json.keys().asSequence().associateWith { json.get(it) })
    }

    @Test
    fun adjustIdReachesTheProxyOnceThereIsOne() {
        // Waits up to 60 000 ms for the call carrying Adjust's id.
        assertEquals("triggerUserIdAvailable(${Adjust.getAdid()})", host.await("triggerUserIdAvailable", 60_000))
    }

    @Test
    fun firstOpenIsSentOnceAndAnAttributedAnswerIsTracked() {
        // Init sends first_open to the conversion path and then to the cross-network path with the
        // same query; the attributed answer becomes one Google media-source call and an Adjust
        // event under gconvr, and the sent flag is saved.
        assertNotNull(host.await("triggerMediaSourceTracked"))
        assertEquals("triggerMediaSourceTracked(Google, 1001, Launch, 2001, Heroes, 3001, Trailer)", host.calls.first { it.startsWith("triggerMediaSourceTracked") })
        // Awaiting a call that never comes serves as a one-second idle.
        host.await("never", 1000)
        assertEquals(listOf(ConversionServer.CONVERSION_PATH, ConversionServer.CROSS_NETWORK_PATH), server.requests.map { it.path })
        val query = server.requests[0].query
        assertEquals(listOf("devtoken0001", "linkid0001", "first_open", AdvertisingIdClient.ADVERTISING_ID, "advertisingid", "0", "1.1.24", "15", "15"),
            listOf("dev_token", "link_id", "app_event_type", "rdid", "id_type", "lat", "app_version", "os_version", "sdk_version").map { query[it] })
        assertEquals(query, server.requests[1].query)
        assertEquals("gconvr", Adjust.trackedEvents.first { it.callbackParameters.containsKey("google_conversion") }.eventToken)
        assertTrue(saver.googleConversionFirstOpenEventSent)

        // With the flag already set, onInited sends no further request, so the count stays at 2.
        googleConversion.onInited()
        host.await("never", 1000)
        assertEquals(2, server.requests.size)

        // With no click recorded, a forced first open still reaches the server once but adds no
        // Adjust event and no second media-source call.
        clicks.clear()
        val tracked = Adjust.trackedEvents.size
        googleConversion.sendFirstOpenEvent()
        host.await("never", 1000)
        assertEquals(3, server.requests.size)
        assertEquals(tracked, Adjust.trackedEvents.size)
        assertEquals(1, host.count("triggerMediaSourceTracked"))

        // Custom events carry their name and JSON data as query values; the & and = inside the
        // data must arrive intact.
        googleConversion.sendCustomEvent("level up", """{"gold": 5, "note": "a&b=c"}""")
        host.await("never", 1000)
        assertEquals(listOf("custom", "level up", """{"gold": 5, "note": "a&b=c"}"""), server.requests.last().query.let { q -> listOf("app_event_type", "app_event_name", "app_event_data").map { q[it] } })
    }

    @Test
    fun aDeferredAppLinkIsTrackedAndNoneTracksNothing() {
        // The link set before init is tracked once as fblink; running metaAgent.init again without
        // the property adds no second event.
        assertEquals("fblink" to mapOf("fb_deeplink" to "https://game.example/open?ref=ad"),
            Adjust.trackedEvents.first { it.eventToken == "fblink" }.let { it.eventToken to it.callbackParameters })
        metaAgent.init(RuntimeEnvironment.getApplication())
        host.idle(200)
        assertEquals(1, Adjust.trackedEvents.count { it.eventToken == "fblink" })
    }

    @Test
    fun testAndroidCallUnityFiresEveryCallbackOnce() {
        val before = host.calls.size
        // testAndroidCallUnity must fire every IAppProxy method except the clicked ones, each
        // exactly once.
        testAndroidCallUnity()
        val names = host.calls.drop(before).map { it.substringBefore("(") }
        assertEquals(names.distinct(), names)
        assertEquals(IAppProxy::class.java.methods.map { it.name }.filterNot { it.endsWith("AdClicked") }.toSet(), names.toSet())
    }

    @Test
    fun fixBaseCameraBugPausesThenResumesThePlayerView() {
        val player = UnityPlayer(RuntimeEnvironment.getApplication())
        // The idle lets the player record pause and then resume before the check.
        fixBaseCameraBug(player)
        host.idle(200)
        assertEquals(listOf("pause", "resume"), player.calls)
    }

    @Test
    fun googleAroCarriesRevenueBelowOneCentAndLogsTheSumOnceItGetsThere() {
        // 0.004 + 0.004 = 0.008 is under 0.01, so nothing is logged; adding 0.002 reaches 0.01 and
        // logs that sum; a lone 0.01 logs at once; a lone 0.009 is only kept as TaichiTroasCache.
        val totals = { FirebaseAnalytics.events.filter { it.name == "Total_Ads_Revenue_001" }.map { it.params.getDouble("value") } }
        val before = totals()
        googleARO.onPaidEvent("PRECISE", 0.004)
        googleARO.onPaidEvent("PRECISE", 0.004)
        assertEquals(before, totals())
        googleARO.onPaidEvent("PRECISE", 0.002)
        assertEquals(0.01, totals().last(), 1e-6)
        googleARO.onPaidEvent("PRECISE", 0.01)
        assertEquals(before.size + 2, totals().size)
        googleARO.onPaidEvent("PRECISE", 0.009)
        assertEquals(before.size + 2, totals().size)
        assertEquals(0.009, googleARO.taichiPref.getFloat("TaichiTroasCache", 0f).toDouble(), 1e-6)
    }

    @Test
    fun firstOpenAnswersAreParsedFromTheLastAdEvent() {
        val before = host.calls.size
        // Only the last ad_events entry is used, and its null creative id and missing creative
        // name become empty fields. Malformed JSON and an empty list each log a JSONException
        // under EventBus and reach Adjust as raw text without a proxy call; an unattributed answer
        // produces neither.
        eventBus.onGoogleConversionFirstOpenEventSent(true, """{"attributed": true, "ad_events": [
            {"campaign_id": "1", "campaign_name": "old", "ad_group_id": "2", "ad_group_name": "g", "creative_id": "3", "creative_name": "c"},
            {"campaign_id": "4", "campaign_name": "new", "ad_group_id": "5", "ad_group_name": "h", "creative_id": null}]}""")
        eventBus.onGoogleConversionFirstOpenEventSent(true, "{not json")
        eventBus.onGoogleConversionFirstOpenEventSent(true, """{"attributed": true, "ad_events": []}""")
        eventBus.onGoogleConversionFirstOpenEventSent(false, "{}")
        assertEquals(listOf("triggerMediaSourceTracked(Google, 4, new, 5, h, , )"), host.calls.drop(before))
        assertEquals(listOf("{not json", """{"attributed": true, "ad_events": []}"""),
            Adjust.trackedEvents.takeLast(2).map { it.callbackParameters["google_conversion"] })
        assertEquals(2, ShadowLog.getLogsForTag("EventBus").count { it.throwable is org.json.JSONException })
    }
}
