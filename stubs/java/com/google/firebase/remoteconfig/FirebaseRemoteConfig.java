// Stand-in for Firebase Remote Config (not served by the reachable registries; no server is
// reached): the values are fetched from the local JSON file that the system property
// "firebase.remoteConfig" names; without one, or with a file that can't be read, the fetch fails.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();

    private Map<String, FirebaseRemoteConfigValue> values = Collections.emptyMap();

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    public Task<Boolean> fetchAndActivate() {
        TaskCompletionSource<Boolean> result = new TaskCompletionSource<>();
        try {
            String source = System.getProperty("firebase.remoteConfig");
            if (source == null) throw new IllegalStateException("No remote config source.");
            JSONObject json = new JSONObject(new String(Files.readAllBytes(Paths.get(source)), StandardCharsets.UTF_8));
            Map<String, FirebaseRemoteConfigValue> fetched = new HashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                fetched.put(key, new FirebaseRemoteConfigValue(String.valueOf(json.get(key))));
            }
            values = fetched;
            result.setResult(true);
        } catch (Exception e) {
            result.setException(e);
        }
        return result.getTask();
    }

    public Map<String, FirebaseRemoteConfigValue> getAll() {
        return values;
    }
}
