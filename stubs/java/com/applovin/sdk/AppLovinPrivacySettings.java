/* Stand-in for the AppLovin MAX SDK (an ad service): the privacy settings it is given are logged. */
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

public final class AppLovinPrivacySettings {
    private static final String TAG = "AppLovinSdk";

    private AppLovinPrivacySettings() {}

    public static void setHasUserConsent(boolean hasUserConsent, Context context) {
        // Only logged; AppLovin stores the consent.
        Log.i(TAG, "setHasUserConsent " + hasUserConsent);
    }

    public static void setIsAgeRestrictedUser(boolean isAgeRestrictedUser, Context context) {
        Log.i(TAG, "setIsAgeRestrictedUser " + isAgeRestrictedUser);
    }
}
