/*
 * Stand-in for Firebase Analytics (Firebase is not served by the registry): one per application.
 * The app instance id is made once per install; logged events are written to the log.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

/**
 * One instance per application context, so each new application gets a fresh one; Firebase
 * Analytics keeps one for the whole process.
 */
public class FirebaseAnalytics {
    private static final Map<Context, FirebaseAnalytics> INSTANCES = new WeakHashMap<>();

    private final Context application;

    private FirebaseAnalytics(Context application) {
        this.application = application;
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        return INSTANCES.computeIfAbsent(context.getApplicationContext(), FirebaseAnalytics::new);
    }

    public Task<String> getAppInstanceId() {
        SharedPreferences prefs = application.getSharedPreferences("com.google.firebase.analytics", Context.MODE_PRIVATE);
        if (!prefs.contains("app_instance_id")) {
            prefs.edit().putString("app_instance_id", UUID.randomUUID().toString().replace("-", "")).commit();
        }
        TaskCompletionSource<String> id = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> id.setResult(prefs.getString("app_instance_id", null)));
        return id.getTask();
    }

    /**
     * Name and params go unchecked here, unlike Firebase Analytics, which rejects invalid event
     * names.
     */
    public void logEvent(String name, Bundle params) {
        Log.i("FirebaseAnalytics", "logEvent " + name + " " + params);
    }
}
