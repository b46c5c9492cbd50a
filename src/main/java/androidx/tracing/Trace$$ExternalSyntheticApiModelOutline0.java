/*
 * Static helpers that each wrap one platform call (a cast, a constructor, a field write or a
 * service call) behind a plain static method, so callers reach these APIs through a single
 * indirection; the parameterless void methods have empty bodies.
 */
package androidx.tracing;

import android.adservices.topics.Topic;
import android.app.Notification;
import android.app.job.JobInfo;
import android.net.Uri;
import android.view.WindowManager;

import androidx.work.impl.foreground.SystemForegroundService;

import dalvik.system.DelegateLastClassLoader;
import dalvik.system.InMemoryDexClassLoader;

import java.nio.ByteBuffer;
import java.util.concurrent.CompletableFuture;

public final /* synthetic */ class Trace$$ExternalSyntheticApiModelOutline0 {
    /**
     * A plain cast, so an argument that is not a Topic throws ClassCastException.
     */
    public static /* synthetic */ Topic m(Object obj) {
        return (Topic) obj;
    }

    /**
     * The int is passed unchanged as the trigger flags for this content URI.
     */
    public static /* synthetic */ JobInfo.TriggerContentUri m(Uri uri, int i) {
        return new JobInfo.TriggerContentUri(uri, i);
    }

    /**
     * The string is handed straight to the loader constructor alongside the given parent.
     */
    public static /* synthetic */ DelegateLastClassLoader m(String str, ClassLoader classLoader) {
        return new DelegateLastClassLoader(str, classLoader);
    }

    public static /* synthetic */ InMemoryDexClassLoader m(ByteBuffer byteBuffer, ClassLoader classLoader) {
        return new InMemoryDexClassLoader(byteBuffer, classLoader);
    }

    /**
     * Each call returns a fresh, uncompleted future.
     */
    public static /* synthetic */ CompletableFuture m() {
        return new CompletableFuture();
    }

    public static /* synthetic */ void m_3() {
    }

    public static /* synthetic */ void m(WindowManager.LayoutParams layoutParams, int i) {
        layoutParams.layoutInDisplayCutoutMode = i;
    }

    /**
     * Forwards the id, notification and foreground service type exactly as given.
     */
    public static /* synthetic */ void m(SystemForegroundService systemForegroundService, int i, Notification notification, int i2) {
        systemForegroundService.startForeground(i, notification, i2);
    }

    /**
     * Like m_3, this and each following method has an empty body.
     */
    public static /* synthetic */ void m$1() {
    }

    public static /* synthetic */ void m$2() {
    }

    public static /* synthetic */ void m$3() {
    }

    public static /* synthetic */ void m$4() {
    }

    public static /* synthetic */ void m$5() {
    }

    public static /* synthetic */ void m$6() {
    }

    public static /* synthetic */ void m$7() {
    }
}
