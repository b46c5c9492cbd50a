package com.ixtatro

import android.app.Activity
import android.os.Looper
import androidx.startup.InitializationProvider
import com.unity3d.player.UnityPlayer
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The engine's part in a test: the game's activity showing the player view, and a proxy that
 * records every trigger as "name(arg, ...)".
 */
class Host {
    val calls = CopyOnWriteArrayList<String>()
    val proxy = Proxy.newProxyInstance(IAppProxy::class.java.classLoader, arrayOf(IAppProxy::class.java)) { _, method, args ->
        calls.add("${method.name}(${args?.joinToString() ?: ""})")
        null
    } as IAppProxy
    val controller = Robolectric.buildActivity(Activity::class.java)
    val activity: Activity get() = controller.get()
    lateinit var gameView: UnityPlayer

    /** What Android does at process start, then the activity shown with the game view. */
    fun show(): Host {
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        controller.create()
        gameView = UnityPlayer(activity)
        activity.setContentView(gameView)
        controller.start().postCreate(null).resume().visible()
        return this
    }

    fun init(): Host {
        initIxtaTro(activity, gameView, proxy)
        idle(1000)
        return this
    }

    /** Runs the main looper for that long, in steps, giving the worker threads time between. */
    fun idle(millis: Long) {
        for (step in 0 until millis / 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(5)
        }
    }

    /** Idles until a call starting with the prefix arrives, for at most that long. */
    fun await(prefix: String, millis: Long = 30_000): String? {
        for (step in 0 until millis / 100) {
            calls.firstOrNull { it.startsWith(prefix) }?.let { return it }
            idle(100)
        }
        return calls.firstOrNull { it.startsWith(prefix) }
    }

    fun count(prefix: String) = calls.count { it.startsWith(prefix) }
}
