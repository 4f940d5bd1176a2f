/*
 * Stand-in for AppLovin MAX (an ad service, not served by the registry): what the interstitial
 * and rewarded ads share. loadAd makes the ad ready when a network is active, else the load fails;
 * showAd shows a ready ad for AD_MILLIS, else the display fails. Callbacks come on the main looper.
 */
package com.applovin.mediation.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

abstract class FullscreenAd {
    static final long AD_MILLIS = 5000;
    private static final String TAG = "AppLovinSdk";

    private final String adUnitId;
    private final String format;
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private volatile boolean ready;

    FullscreenAd(String adUnitId, String format, Context context) {
        this.adUnitId = adUnitId;
        this.format = format;
        this.context = context.getApplicationContext();
    }

    public void setListener(MaxAdListener listener) { this.listener = listener; }
    public void setRevenueListener(MaxAdRevenueListener listener) { this.revenueListener = listener; }
    public boolean isReady() { return ready; }

    public void loadAd() {
        Log.i(TAG, format + " loadAd " + adUnitId);
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only an active network decides the load here; AppLovin fetches from its servers.
        boolean online = connectivity.getActiveNetworkInfo() != null;
        mainHandler.post(() -> {
            if (online) {
                ready = true;
                listener.onAdLoaded(new MaxAd(adUnitId, format));
            } else {
                listener.onAdLoadFailed(adUnitId, new MaxError("no active network"));
            }
        });
    }

    public void showAd() {
        Log.i(TAG, format + " showAd " + adUnitId);
        MaxAd ad = new MaxAd(adUnitId, format);
        if (!ready) {
            mainHandler.post(() -> listener.onAdDisplayFailed(ad, new MaxError("ad not ready")));
            return;
        }
        ready = false;
        mainHandler.post(() -> {
            listener.onAdDisplayed(ad);
            revenueListener.onAdRevenuePaid(ad);
        });
        // Hidden on a timer here; AppLovin hides when the user closes it.
        mainHandler.postDelayed(() -> {
            onShown(ad, listener);
            listener.onAdHidden(ad);
        }, AD_MILLIS);
    }

    /** Called when the ad has been watched to its end, before it is hidden. */
    void onShown(MaxAd ad, MaxAdListener listener) {}
}
