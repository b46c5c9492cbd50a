/*
 * Small Android helpers for a user-agent string, the app and OS versions, and deleting two WebView
 * files when the installed system WebView's version code falls in a fixed range.
 */
package com.landalor;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.util.Locale;

public class Utils {

    /**
     * Produces e.g. "com.example.app/1.0.0 (Android 13; en_US; MODEL; Build/ID)", with the version
     * part fixed rather than read from the package.
     */
    public static String getGoogleConversionUserAgent(Context context) {
        return String.format("%s/%s (%s; %s; %s; %s)",
                context.getPackageName(),
                "1.0.0",
                "Android " + Build.VERSION.RELEASE,
                Locale.getDefault(),
                Build.MODEL,
                "Build/" + Build.ID);
    }

    /**
     * Returns the installed versionName, or "" when the package lookup fails.
     */
    public static String getAppVersion(Context ctx){
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_META_DATA).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    // 系统版本号
    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 禁止谷歌webview崩溃
     */
    public static void stopGoogleWebviewCrash(Activity activity) {
        PackageManager manager = activity.getPackageManager();

        try {
            PackageInfo packageInfo = manager.getPackageInfo("com.google.android.webview", 0);

            // 438908603~438910534
            final boolean fixedGoogleWebview = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                    && packageInfo.getLongVersionCode() >= 438908603
                    && packageInfo.getLongVersionCode() <= 438910534) || (packageInfo.versionCode >= 438908603 && packageInfo.versionCode <= 438910534);
            // The range test above runs getLongVersionCode only on API 28 and up, where it exists;
            // the int versionCode is tested either way and both ends are inclusive.
            if (fixedGoogleWebview) {
                // Both paths sit under app_webview in the app's data directory, the parent of its
                // files directory; a failed delete is ignored.
                new File(activity.getFilesDir().getParent() + "/app_webview/variations_seed").delete();
                new File(activity.getFilesDir().getParent() + "/app_webview/variations_seed_new").delete();
            }

        } catch (PackageManager.NameNotFoundException e) {
            Log.e("TAG", "Android System WebView is not found");
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
