// Stand-in for the Adjust SDK (not served by the reachable registries; no Adjust server is
// reached): keeps the tracked events where a test can read them. The first session starts on the
// first onResume after onCreate; from then on the device has an adid, which stays the same.
package com.adjust.sdk;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class Adjust {
    public static final List<AdjustEvent> trackedEvents = new CopyOnWriteArrayList<>();

    private static AdjustConfig config;
    private static volatile String adid;

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    public static void onResume() {
        if (config != null && adid == null) {
            adid = UUID.nameUUIDFromBytes(config.appToken.getBytes()).toString().replace("-", "");
        }
    }

    public static void onPause() {
    }

    public static String getAdid() {
        return adid;
    }

    public static void trackEvent(AdjustEvent event) {
        if (config != null) trackedEvents.add(event);
    }
}
