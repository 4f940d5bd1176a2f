/*
 * Stand-in for the AppLovin MAX SDK (an ad service, not served by the registry): one per
 * application. initialize marks it initialized and calls back on the main looper; the mediation
 * debugger only logs that it was opened.
 */
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Map;
import java.util.WeakHashMap;

public class AppLovinSdk {
    private static final String TAG = "AppLovinSdk";
    private static final Map<Context, AppLovinSdk> INSTANCES = new WeakHashMap<>();

    private volatile boolean initialized;

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        return INSTANCES.computeIfAbsent(context.getApplicationContext(), application -> new AppLovinSdk());
    }

    public boolean isInitialized() { return initialized; }

    public void initialize(AppLovinSdkInitializationConfiguration configuration, SdkInitializationListener listener) {
        Log.i(TAG, "initialize, mediation provider " + configuration.mediationProvider);
        initialized = true;
        new Handler(Looper.getMainLooper()).post(() -> listener.onSdkInitialized(new AppLovinSdkConfiguration()));
    }

    public void setMediationProvider(String mediationProvider) {
        Log.i(TAG, "setMediationProvider " + mediationProvider);
    }

    public void showMediationDebugger() {
        // Only logged here; AppLovin opens its mediation debugger screen.
        Log.i(TAG, "showMediationDebugger");
    }
}
