/* Stand-in for the AppMetrica SDK (its Maven tree does not resolve): reported events are logged. */
package io.appmetrica.analytics;

import android.util.Log;

public final class AppMetrica {
    private AppMetrica() {}

    public static void reportEvent(String eventName, String jsonValue) {
        // Only logs; AppMetrica would send the event.
        Log.i("AppMetrica", "reportEvent " + eventName + " " + jsonValue);
    }
}
