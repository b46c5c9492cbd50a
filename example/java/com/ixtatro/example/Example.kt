// The example: does the engine host's part and no more, under Robolectric (the Android host
// here). An activity shows the game view, a proxy prints every trigger it receives, and the game's
// InvokerKt calls follow, with the main looper idled between them. Run it with the README's
// example command.
package com.ixtatro.example

import android.app.Activity
import android.os.Looper
import androidx.startup.InitializationProvider
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.ixtatro.IAppProxy
import com.ixtatro.googleConversion
import com.ixtatro.initIxtaTro
import com.ixtatro.logEvent
import com.ixtatro.setBannerEnable
import com.ixtatro.setInterstitialAdEnable
import com.ixtatro.setRewardedAdEnable
import com.ixtatro.showInterstitialAd
import com.ixtatro.showRewardedAd
import com.unity3d.player.UnityPlayer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.ConversionServer
import java.lang.reflect.Proxy
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class Example {
    private fun idle(seconds: Long) {
        repeat(seconds.toInt() * 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(5)
        }
    }

    @Test
    fun run() {
        // Google's conversion endpoint, on this machine, with a click by this device.
        val server = ConversionServer.start(mapOf(AdvertisingIdClient.ADVERTISING_ID to
            ConversionServer.Click("1001", "Launch", "2001", "Heroes", "3001", "Trailer")))
        googleConversion.endpoint = server.endpoint()

        // What Android does at process start, then the game's activity with its view.
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        val controller = Robolectric.buildActivity(Activity::class.java).create()
        val activity = controller.get()
        val gameView = UnityPlayer(activity)
        activity.setContentView(gameView)
        controller.start().postCreate(null).resume().visible()

        val proxy = Proxy.newProxyInstance(IAppProxy::class.java.classLoader, arrayOf(IAppProxy::class.java)) { _, method, args ->
            println("${method.name}(${args?.joinToString() ?: ""})")
            null
        } as IAppProxy

        initIxtaTro(activity, gameView, proxy)
        idle(2)
        setBannerEnable()
        setInterstitialAdEnable()
        setRewardedAdEnable()
        idle(15)
        logEvent("level_start", "level", 1)
        showInterstitialAd()
        idle(6)
        showRewardedAd()
        idle(6)
        server.stop()
    }
}
