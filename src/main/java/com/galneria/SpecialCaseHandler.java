/*
 * Warms up the platform WebView's Chromium engine once the main thread goes idle, and separately
 * deletes WebView variations seed files for one range of Google WebView version codes.
 * preloadWebView queues startChromiumEngine through Utils.addIdleMainHandler, so the reflective
 * calls into WebViewFactory run on the main looper. Failures are logged, not thrown.
 * fixGoogleWebviewCrash reads the installed WebView package's version code and calls
 * removeWebviewSeedFiles only when it falls inside the range.
 */
package com.galneria;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import com.ixtatro.toolkit.Reflection;

import java.io.File;

public class SpecialCaseHandler {

    private static final String TAG = "GalneRia";

    private static final String WEBVIEW_PACKAGE = "com.google.android.webview";
    private static final String WEBVIEW_FACTORY_CLSNAME = "android.webkit.WebViewFactory";
    private static final String WEBVIEW_FACTORY_PROVIDER = "getProvider";


    public static void preloadWebView() {
        preloadWebView(null);
    }

    public static void preloadWebView(final Runnable afterLoadComplete) {
        Utils.addIdleMainHandler(() -> {
            try {
                startChromiumEngine();
            } catch (Throwable throwable) {
                Log.e(TAG, "Oops!", throwable);
            } finally {
                // Placed in finally so the callback runs whether the engine start succeeds or
                // throws.
                if(afterLoadComplete!=null){
                    afterLoadComplete.run();
                }
            }
        });
    }

    private static void startChromiumEngine(){
        try {
            long st = SystemClock.uptimeMillis();
            Class<?> webviewFactoryCls = Class.forName(WEBVIEW_FACTORY_CLSNAME);

            // WebViewFactory.getProvider is not part of the public SDK, so it is reached through
            // reflection, and any failure lands in the catch below.
            Object webviewProvider = Reflection.invokeStaticMethod(webviewFactoryCls, WEBVIEW_FACTORY_PROVIDER);
            Reflection.invokeMethod(webviewProvider, "startYourEngines", new Class[]{boolean.class},
                    new Object[]{true});
            // uptimeMillis excludes deep sleep, so the logged duration is time spent while the
            // device was awake.
            long et = SystemClock.uptimeMillis();
            Log.i(TAG, "Start chromium engine complete: " + (et-st) + " ms");
        } catch (Throwable throwable) {
            Log.e(TAG, "Start chromium engine error", throwable);
        }
    }

    /**
     * Removes the WebView variations seed files when the installed Google WebView
     * version code lies in the range 438908603..438910534.
     */
    public static void fixGoogleWebviewCrash(Context context){
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo= pm.getPackageInfo(WEBVIEW_PACKAGE,0);
            // From API 28 the long version code is read, and older releases fall back to the int
            // versionCode field.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.P) {
                // Both bounds are inclusive: 438909000 triggers removal, while 438910535 does not.
                if(438908603L<=packageInfo.getLongVersionCode()&&packageInfo.getLongVersionCode()<=438910534L){
                    removeWebviewSeedFiles(context);
                }
            }else {
                if(438908603<=packageInfo.versionCode&&packageInfo.versionCode<=438910534){
                    removeWebviewSeedFiles(context);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Thrown when the WebView package is not installed, in which case nothing is deleted.
            Log.e(TAG, "Android System WebView is not found");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private static void removeWebviewSeedFiles(Context context){
        // The parent of the files directory is the app's data directory; the boolean from delete
        // is ignored, so a missing file is not an error.
        new File(context.getFilesDir().getParent() + "/app_webview/variations_seed").delete();
        new File(context.getFilesDir().getParent() + "/app_webview/variations_seed_new").delete();
    }
}
