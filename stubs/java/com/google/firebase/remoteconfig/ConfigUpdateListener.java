/* Stand-in for Firebase Remote Config (Firebase is not served by the registry): hears real-time updates. */
package com.google.firebase.remoteconfig;

public interface ConfigUpdateListener {
    void onUpdate(ConfigUpdate configUpdate);
    void onError(FirebaseRemoteConfigException error);
}
