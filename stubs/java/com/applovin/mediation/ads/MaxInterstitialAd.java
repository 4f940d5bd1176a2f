/* Stand-in for AppLovin MAX (an ad service): an interstitial ad. See FullscreenAd. */
package com.applovin.mediation.ads;

import android.app.Activity;

public class MaxInterstitialAd extends FullscreenAd {
    public MaxInterstitialAd(String adUnitId, Activity activity) {
        super(adUnitId, "INTER", activity);
    }
}
