/*
 * Stand-in for AppLovin MAX (an ad service): a rewarded ad, one per ad unit id and application.
 * A watched ad grants the network's reward, REWARD_AMOUNT of REWARD_LABEL. See FullscreenAd.
 */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class MaxRewardedAd extends FullscreenAd {
    static final String REWARD_LABEL = "coins";
    static final int REWARD_AMOUNT = 10;
    private static final Map<Context, Map<String, MaxRewardedAd>> INSTANCES = new WeakHashMap<>();

    private MaxRewardedAd(String adUnitId, Activity activity) {
        super(adUnitId, "REWARDED", activity);
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return INSTANCES.computeIfAbsent(activity.getApplicationContext(), application -> new HashMap<>())
                .computeIfAbsent(adUnitId, id -> new MaxRewardedAd(id, activity));
    }

    @Override
    void onShown(MaxAd ad, MaxAdListener listener) {
        ((MaxRewardedAdListener) listener).onUserRewarded(ad, new MaxReward(REWARD_LABEL, REWARD_AMOUNT));
    }
}
