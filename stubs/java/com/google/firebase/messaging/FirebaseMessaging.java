/*
 * Stand-in for Firebase Cloud Messaging (Firebase is not served by the registry): one per
 * application. getToken gives the registration token, made once per install, on the main looper.
 */
package com.google.firebase.messaging;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

public class FirebaseMessaging {
    private static final Map<Application, FirebaseMessaging> INSTANCES = new WeakHashMap<>();

    private final Application application;

    private FirebaseMessaging(Application application) {
        this.application = application;
    }

    public static synchronized FirebaseMessaging getInstance() {
        return INSTANCES.computeIfAbsent(ActivityThread.currentApplication(), FirebaseMessaging::new);
    }

    public Task<String> getToken() {
        SharedPreferences prefs = application.getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE);
        if (!prefs.contains("token")) {
            // The token is a random UUID made on the device, and the task always succeeds; FCM
            // gets tokens from its servers, and its task can fail.
            prefs.edit().putString("token", UUID.randomUUID().toString()).commit();
        }
        TaskCompletionSource<String> token = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> token.setResult(prefs.getString("token", null)));
        return token.getTask();
    }
}
