// Stand-in for the TalkingData SDK (not served by the reachable registries; no server is
// reached): keeps the events it is given where a test can read them.
package com.tendcloud.tenddata;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class TCAgent {
    public static final class Event {
        public final String id;
        public final String label;
        public final Map<String, Object> params;

        Event(String id, String label, Map<String, Object> params) {
            this.id = id;
            this.label = label;
            this.params = params;
        }
    }

    public static final List<Event> events = new CopyOnWriteArrayList<>();

    private static String appId;

    public static void init(Context context, String appIdValue, String channel) {
        appId = appIdValue;
    }

    public static void onEvent(Context context, String eventId) {
        onEvent(context, eventId, null, null);
    }

    public static void onEvent(Context context, String eventId, String label) {
        onEvent(context, eventId, label, null);
    }

    public static void onEvent(Context context, String eventId, String label, Map<String, Object> params) {
        if (appId != null) events.add(new Event(eventId, label, params));
    }
}
