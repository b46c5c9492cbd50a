/*
 * Small helpers: render an exception's stack trace as a string, join an app ID, ad format and unit
 * ID with hyphens, and defer a task until the main thread is idle.
 */
package com.galneria;

import android.os.Handler;
import android.os.Looper;

import com.ixtatro.ads.AdFormat;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Utils {

    public static String exceptionToStr(Exception e) {
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    public static String getIxtaTroAdUnitId(AdFormat format, String ixtaTroAppId, String ixtaTroAdUnitId) {
        return ixtaTroAppId + "-" + format.toString() + "-" + ixtaTroAdUnitId;
    }

    public static void addIdleMainHandler(Runnable runnable) {
        (new Handler(Looper.getMainLooper())).post(() -> {
            // myQueue is called inside the posted task, so it is the main thread's queue;
            // returning false removes the idle handler after one run.
            Looper.myQueue().addIdleHandler(() -> {
                runnable.run();
                return false;
            });
        });
    }
}
