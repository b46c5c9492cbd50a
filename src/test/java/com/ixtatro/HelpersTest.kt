/*
 * Robolectric tests of standalone helpers, run on the application with no activity shown. They
 * check that three implementations of the agent, app-version and OS-version helpers agree, and
 * that Saver gives defaults before init and stored values after. They also check that Blacklist
 * ORs flag bits per device and matches the current device, and that the toolkit, ad-unit-id,
 * AdFormat and AdMob helpers map the listed inputs as shown.
 */
package com.ixtatro

import android.os.Build
import android.os.Looper
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdapterResponseInfo
import com.google.android.gms.ads.ResponseInfo
import com.ixtatro.ads.AdFormat
import com.ixtatro.ads.admob.AdMob
import com.ixtatro.toolkit.Utils
import com.miviro.NativeLoaderActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowToast
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class HelpersTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun userAgentAndVersionHelpersAgree() {
        // Locale, model and build id come from the runtime, so only the package name, 1.0.0 and
        // Android 15 are fixed in the expected agent.
        val agent = "com.landalor.criticalstrike/1.0.0 (Android 15; ${Locale.getDefault()}; ${Build.MODEL}; Build/${Build.ID})"
        assertEquals(listOf(agent, agent, agent), listOf(com.landalor.Utils.getGoogleConversionUserAgent(context),
            com.galneria.GoogleConversion.getUserAgent(context), googleConversion.getUserAgent(context)))
        assertEquals(listOf("1.1.24", "1.1.24", "1.1.24"), listOf(com.landalor.Utils.getAppVersion(context),
            com.galneria.GoogleConversion.getAppVersion(context), googleConversion.getAppVersion(context)))
        assertEquals(listOf("15", "15", "15"), listOf(com.landalor.Utils.getOSVersion(),
            com.galneria.GoogleConversion.getOSVersion(), googleConversion.getOSVersion()))
    }

    @Test
    fun nativeLoaderShowsFiveToastsAndLoadsTheEngineLibrary() {
        NativeLoaderActivity.DoSmth(context)
        assertEquals(5, ShadowToast.shownToastCount())
        NativeLoaderActivity.ll()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun saverGivesDefaultsBeforeInitAndKeepsValuesAfter() {
        val saver = Saver()
        saver.setBoolean("flag", true)
        // Before init each getter returns the default passed, else false for a Boolean and null
        // for the other types; the write of flag above is not kept.
        assertEquals(listOf(false, true, 5, null, 1.5f, null, "d", null, false),
            listOf(saver.getBoolean("flag"), saver.getBoolean("flag", true), saver.getInt("n", 5), saver.getInt("n"),
                saver.getFloat("f", 1.5f), saver.getFloat("f"), saver.getString("s", "d"), saver.getString("s"), saver.hasInited()))

        saver.init(context)
        // hasInited may still be false when init returns, so the test polls every 10 ms before
        // writing.
        while (!saver.hasInited()) Thread.sleep(10)
        saver.setInt("n", 3)
        saver.setFloat("f", 2.5f)
        saver.setString("s", "x")
        saver.disableNoneRewardedAds = true
        // After init, an absent int key reads 0 rather than the null seen before init.
        assertEquals(listOf(3, 2.5f, "x", true, false, 0), listOf(saver.getInt("n"), saver.getFloat("f"), saver.getString("s"),
            saver.disableNoneRewardedAds, saver.googleConversionFirstOpenEventSent, saver.getInt("absent")))
    }

    @Test
    fun blacklistOrsBitsResetsAndMatchesTheUpperCaseDevice() {
        Blacklist.add("TESTDEV", Blacklist.BitStates.Banner, Blacklist.BitStates.Admob)
        // Banner and Admob together give 2049; adding InterstitialAd then adds 2, making 2051.
        assertEquals(2049, Blacklist.get("TESTDEV"))
        Blacklist.add("TESTDEV", Blacklist.BitStates.InterstitialAd)
        assertEquals(2051, Blacklist.get("TESTDEV"))
        Blacklist.reset("TESTDEV")
        assertEquals(0, Blacklist.get("TESTDEV"))

        // has reads the current device name, which is set here in lower case and matched in upper
        // case.
        ShadowBuild.setDevice("hwdra-mg")
        assertTrue(Blacklist.has(Blacklist.BitStates.Admob))
        assertFalse(Blacklist.has(Blacklist.BitStates.RewardedAd))
    }

    @Test
    fun toolkitUtilsHashReportAndRunWhenIdle() {
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", Utils.md5(""))
        // Only the prefix is checked, so a stack trace may follow the class name and message.
        assertTrue(Utils.exceptionToStr(IllegalStateException("boom")).startsWith("java.lang.IllegalStateException: boom"))
        var runs = 0
        Utils.addIdleMainHandler { runs++ }
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(Looper.getMainLooper()).idle()
        // Two idle passes yet one run: the callback runs once, not on every idle.
        assertEquals(1, runs)
    }

    @Test
    fun adUnitIdsAndFormats() {
        assertEquals("app1-Banner-unit7", com.galneria.Utils.getIxtaTroAdUnitId(AdFormat.Banner, "app1", "unit7"))
        // 1 is Banner and 6 is MediumRectangle; 0 and 7 map to no format and give null.
        assertEquals(listOf(null, AdFormat.Banner, AdFormat.MediumRectangle, null), listOf(0, 1, 6, 7).map { AdFormat.valueOf(it) })
    }

    @Test
    fun adMobNamesPrecisionsErrorsAndAdSources() {
        // Adapter and any trailing dots are stripped from a class name, and AdMob's own adapter
        // gives AdMob.
        assertEquals(listOf("AdMob", "Foo", "Foo", "Custom"),
            listOf("com.google.ads.mediation.admob.AdMobAdapter", "a.FooAdapter.", "a.FooAdapter..", "Custom").map { AdMob.getNetworkAlias(it) })
        assertNull(AdMob.getNetworkAlias(null as String?))
        // A null String gives null, but a null or empty ResponseInfo gives an empty string.
        assertEquals(listOf("", ""), listOf(null, ResponseInfo(null, null)).map { AdMob.getNetworkAlias(it) })
        assertEquals(listOf("UNKNOWN", "ESTIMATED", "PUBLISHER_PROVIDED", "PRECISE", "Invalid", "Invalid"),
            listOf(0, 1, 2, 3, 4, -1).map { AdMob.getPrecisionTypeName(it) })
        assertEquals("[3] No fill.", AdMob.formatError(AdError(3, "No fill.")))
        assertEquals(listOf(null, null, "55"), listOf(null, ResponseInfo("x", null), ResponseInfo("x", AdapterResponseInfo("55"))).map { AdMob.getAdSourceId(it) })
    }
}
