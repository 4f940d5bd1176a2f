/*
 * Stand-in for Firebase Remote Config (Firebase is not served by the registry): one per
 * application, holding default, fetched and active values as Remote Config does. publish stands
 * for the Remote Config console: the next fetch takes what it publishes, and each real-time update
 * listener hears the changed keys once the new values are fetched. Tasks complete on the main looper.
 */
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.WeakHashMap;
import java.util.function.Function;
import java.util.regex.Pattern;

public class FirebaseRemoteConfig {
    private static final String TAG = "FirebaseRemoteConfig";
    private static final Pattern TRUE = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
    private static final Pattern FALSE = Pattern.compile("^(0|false|f|no|n|off|)$", Pattern.CASE_INSENSITIVE);
    private static final Map<Application, FirebaseRemoteConfig> INSTANCES = new WeakHashMap<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();
    private final Map<String, String> published = new HashMap<>();
    private final List<ConfigUpdateListener> updateListeners = new ArrayList<>();
    private Map<String, String> fetched;
    private long minimumFetchIntervalInSeconds = 12 * 60 * 60;
    private long lastFetchMillis = -1;

    public static synchronized FirebaseRemoteConfig getInstance() {
        return INSTANCES.computeIfAbsent(ActivityThread.currentApplication(), application -> new FirebaseRemoteConfig());
    }

    public synchronized Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        minimumFetchIntervalInSeconds = settings.minimumFetchIntervalInSeconds;
        return completed(null);
    }

    public synchronized Task<Void> setDefaultsAsync(Map<String, Object> values) {
        defaults.clear();
        values.forEach((key, value) -> defaults.put(key, String.valueOf(value)));
        return completed(null);
    }

    /** Makes the fetched values active; true when they differ from the active ones. */
    public synchronized Task<Boolean> activate() {
        // Reports a change only when values differ, where Remote Config calls any newer fetch
        // activated.
        boolean changed = fetched != null && !fetched.equals(active);
        if (fetched != null) {
            active.clear();
            active.putAll(fetched);
            fetched = null;
        }
        return completed(changed);
    }

    public synchronized Task<Boolean> fetchAndActivate() {
        long now = SystemClock.elapsedRealtime();
        // Within the minimum fetch interval the values fetched last stand.
        if (lastFetchMillis < 0 || now - lastFetchMillis >= minimumFetchIntervalInSeconds * 1000) {
            lastFetchMillis = now;
            // Copies what publish holds with no network request, so an offline fetch never fails
            // as Remote Config's can.
            fetched = new HashMap<>(published);
        }
        return activate();
    }

    public synchronized void addOnConfigUpdateListener(ConfigUpdateListener listener) {
        updateListeners.add(listener);
    }

    /** The Remote Config console: publishes values, and real-time listeners hear the changed keys. */
    public synchronized void publish(Map<String, Object> values) {
        Set<String> changed = new TreeSet<>();
        values.forEach((key, value) -> {
            if (!String.valueOf(value).equals(published.put(key, String.valueOf(value)))) {
                changed.add(key);
            }
        });
        Log.i(TAG, "published " + changed);
        if (changed.isEmpty() || updateListeners.isEmpty()) {
            return;
        }
        fetched = new HashMap<>(published);
        ConfigUpdate update = new ConfigUpdate(changed);
        for (ConfigUpdateListener listener : updateListeners) {
            mainHandler.post(() -> listener.onUpdate(update));
        }
    }

    public synchronized Set<String> getKeysByPrefix(String prefix) {
        Set<String> keys = new TreeSet<>();
        for (String key : defaults.keySet()) if (key.startsWith(prefix)) keys.add(key);
        for (String key : active.keySet()) if (key.startsWith(prefix)) keys.add(key);
        return keys;
    }

    public String getString(String key) { return get(key, value -> value, ""); }
    public long getLong(String key) { return get(key, Long::valueOf, 0L); }
    public double getDouble(String key) { return get(key, Double::valueOf, 0.0); }

    public boolean getBoolean(String key) {
        return get(key, value -> TRUE.matcher(value).matches() ? Boolean.TRUE
                : FALSE.matcher(value).matches() ? Boolean.FALSE : null, false);
    }

    /** The active value, else the default, that parses as the type; else the type's zero. */
    private synchronized <T> T get(String key, Function<String, T> parse, T zero) {
        for (Map<String, String> values : List.of(active, defaults)) {
            String value = values.get(key);
            try {
                T parsed = value == null ? null : parse.apply(value);
                if (parsed != null) {
                    return parsed;
                }
            } catch (NumberFormatException notThisType) {
                Log.w(TAG, key + "=" + value + " is not of the type asked for");
            }
        }
        return zero;
    }

    private <T> Task<T> completed(T result) {
        TaskCompletionSource<T> task = new TaskCompletionSource<>();
        mainHandler.post(() -> task.setResult(result));
        return task.getTask();
    }
}
