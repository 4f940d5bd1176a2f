/*
 * Drives MainActivity's AppLovin entry points and checks the results through the log tags that
 * GameRun reads and the private ad wrapper fields it reads by reflection. Each test starts the
 * activity with GameRun.start, calls an applovin_ method, and then advances the main looper.
 * GameRun.idle runs only the callbacks that are due now, such as loads and displays.
 * GameRun.idleFor(AD_MILLIS) also runs the delayed hide and reward. Removing the active network
 * with GameRun.setActiveNetwork makes loads fail, and the tests that remove it put it back before
 * loading again.
 */
package com.taltanex.gametothink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.NetworkInfo;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /** How long the AppLovin stand-in shows an ad. */
    private static final long AD_MILLIS = 5000;
    /**
     * Must equal the interstitial unit id that MainActivity uses, because the event test compares
     * it with the ad_unit_id that the game and AppsFlyer receive.
     */
    private static final String INTERSTITIAL = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    private static final String REWARDED = "YOUR_REWARDED_AD_UNIT_ID";

    @Test
    public void interstitialIsOnDisplayUntilHiddenThenLoadsAgain() {
        MainActivity activity = GameRun.start();
        activity.applovin_open_interstitial_ad();
        // Only the due callbacks run here, so the hide, which is posted AD_MILLIS later, has not
        // happened yet and the ad still counts as on display.
        GameRun.idle();
        assertTrue(GameRun.log("NumbersGame").contains("InterstitialAds::onAdDisplayed"));
        assertTrue(activity.applovin_is_interstitial_on_display());

        GameRun.idleFor(AD_MILLIS);
        assertTrue(GameRun.log("NumbersGame").contains("InterstitialAds::onAdHidden"));
        assertFalse(activity.applovin_is_interstitial_on_display());
        // The count of 2 is one load at start plus one more after the hide.
        assertEquals(2, Collections.frequency(GameRun.log("NumbersGame"), "InterstitialAds::onAdLoaded"));
    }

    @Test
    public void interstitialNotReadyOnlyLoadsAndNoNetworkStopsRetries() {
        // The previous network is kept so that it can be restored before the second load.
        NetworkInfo network = GameRun.setActiveNetwork(null);
        MainActivity activity = GameRun.start();
        activity.applovin_open_interstitial_ad();
        GameRun.idleFor(AD_MILLIS);
        assertFalse(activity.applovin_is_interstitial_on_display());
        // Exactly one InterstitialAds entry appears in the whole wait: the failed load, with no
        // retry after it.
        assertEquals(List.of("InterstitialAds::onAdLoadFailed"), GameRun.log("NumbersGame", "InterstitialAds::"));

        GameRun.setActiveNetwork(network);
        activity.applovin_load_interstitial_ad();
        GameRun.idle();
        assertTrue(GameRun.log("NumbersGame").contains("InterstitialAds::onAdLoaded"));
    }

    @Test
    public void rewardedAdReportsTheRequestedTypeOnceWhenEarnedAndNothingWhenClosedEarly() {
        MainActivity activity = GameRun.start();
        activity.applovin_open_rewarded_ad("player1", "gems", 5);
        GameRun.idleFor(AD_MILLIS);
        // The stand-in network grants 10; the game gets the type it asked for, once.
        assertEquals(List.of("nativeUserReward player1 gems 10"), GameRun.log("NumbersGame", "nativeUserReward "));
        // After the reward is reported, the wrapper's uid, reward and amount are reset to empty
        // and zero.
        Object rewarded = GameRun.field(activity, "rewardedAd");
        assertEquals("", GameRun.field(rewarded, "uid"));
        assertEquals("", GameRun.field(rewarded, "reward"));
        assertEquals(0, GameRun.field(rewarded, "amount"));

        activity.applovin_open_rewarded_ad("player1", "gems", 5);
        GameRun.idle();
        // The rewarded ad also reports as on display through this call.
        assertTrue(activity.applovin_is_interstitial_on_display());
        // The user closes the ad before its end: the SDK hides it without a reward.
        ((MaxAdListener) rewarded).onAdHidden(new MaxAd(REWARDED, "REWARDED"));
        // Still one reward, because the early hide adds none.
        assertEquals(1, GameRun.log("NumbersGame", "nativeUserReward ").size());
    }

    @Test
    public void rewardedAdNotReadyStoresNothingUntilLoaded() {
        NetworkInfo network = GameRun.setActiveNetwork(null);
        MainActivity activity = GameRun.start();
        activity.applovin_open_rewarded_ad("player1", "gems", 5);
        GameRun.idleFor(AD_MILLIS);
        // A not-ready open leaves uid null, unlike the empty string that is left after a granted
        // reward.
        assertNull(GameRun.field(GameRun.field(activity, "rewardedAd"), "uid"));
        assertTrue(GameRun.log("NumbersGame", "nativeUserReward ").isEmpty());

        GameRun.setActiveNetwork(network);
        activity.applovin_load_rewarded_ad();
        GameRun.idle();
        assertTrue(GameRun.log("NumbersGame").contains("RewardedAds::onAdLoaded"));
    }

    @Test
    public void adEventsSendTheSameAdToAppsFlyerFirebaseAndTheGame() throws Exception {
        MainActivity activity = GameRun.start();
        activity.applovin_open_interstitial_ad();
        // The wait runs the display, revenue and hide callbacks, which produce the display, paid
        // and hidden events, and the click is then called directly.
        GameRun.idleFor(AD_MILLIS);
        // The user taps the ad: the SDK tells the listener that MainActivity gave it.
        ((MaxAdListener) GameRun.field(activity, "interstitialAd")).onAdClicked(new MaxAd(INTERSTITIAL, "INTER"));

        for (String event : List.of("display", "paid", "hidden", "clicked")) {
            String name = "ad_impression_max_" + event;
            List<String> game = GameRun.log("NumbersGame", "nativeNerveEvent " + name + " ");
            assertEquals(name, 1, game.size());
            // The game line is "nativeNerveEvent <name> <json>", so splitting into at most 3 parts
            // keeps the JSON whole in part 2.
            HashMap<?, ?> ad = new ObjectMapper().readValue(game.get(0).split(" ", 3)[2], HashMap.class);
            assertEquals(INTERSTITIAL, ad.get("ad_unit_id"));
            assertEquals("USD", ad.get("currency"));
            // AppsFlyer must log the same map, compared through its text form.
            assertEquals(List.of("logEvent " + name + " " + ad), GameRun.log("AppsFlyer", "logEvent " + name + " "));
            List<String> firebase = GameRun.log("FirebaseAnalytics", "logEvent " + name + " ");
            assertEquals(1, firebase.size());
            // Firebase logs key=value pairs, so only the ad unit is checked there.
            assertTrue(firebase.get(0).contains("ad_unit_id=" + INTERSTITIAL));
        }
    }

    @Test
    public void debuggerReachesTheSdk() {
        GameRun.start().applovin_show_debugger();
        assertTrue(GameRun.log("AppLovinSdk").contains("showMediationDebugger"));
    }
}
