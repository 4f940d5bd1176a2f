/* Stand-in for Firebase Remote Config (Firebase is not served by the registry): a real-time update. */
package com.google.firebase.remoteconfig;

import java.util.Set;

public class ConfigUpdate {
    private final Set<String> updatedKeys;

    ConfigUpdate(Set<String> updatedKeys) {
        this.updatedKeys = updatedKeys;
    }

    public Set<String> getUpdatedKeys() { return updatedKeys; }
}
