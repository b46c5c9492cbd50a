package com.landalor.criticalstrike;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.landalor.criticalstrike";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 10124;
    public static final String VERSION_NAME = "1.1.24";
}
