/*
 * Builds identification strings from Android platform data: a user-agent made of the package name,
 * a fixed version, the OS release, the default locale, the device model and the build ID, plus
 * lookups of the installed app version name and the OS release.
 */
package com.galneria;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Locale;

public class GoogleConversion {

    public static String getUserAgent(Context context){
        // The version slot is always the literal "1.0.0", not the result of getAppVersion.
        return String.format(
                "%s/%s (%s; %s; %s; %s)",
                context.getPackageName(),
                "1.0.0",
                "Android " + getOSVersion(),
                Locale.getDefault(),
                Build.MODEL,
                "Build/" + Build.ID
        );
    }

    public static String getAppVersion(Context context){
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reached only when the package lookup fails, so callers get an empty string instead of
        // null.
        return "";
    }

    public static String getOSVersion(){
        return Build.VERSION.RELEASE;
    }

}
