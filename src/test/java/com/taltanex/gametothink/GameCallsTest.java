/*
 * Tests the non-ad calls that the native game makes on MainActivity: analytics pushes, the network
 * and internet checks, vibration, immersive mode and the first-run check. Results are read back
 * from the SDK log tags and the NumbersGame log through GameRun. Tests that remove the network
 * with GameRun.setActiveNetwork restore it only when later checks in the same test depend on it.
 */
package com.taltanex.gametothink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.NetworkInfo;
import android.os.Vibrator;
import android.view.View;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameCallsTest {
    /**
     * The payload mixes string, int, boolean and double values so that the Firebase check can show
     * which kinds are passed on.
     */
    private static final String PAYLOAD = "{\"level\":\"two\",\"score\":2,\"won\":true,\"time\":1.5}";

    @Test
    public void eventsReachAppsFlyerFirebaseAndAppMetrica() throws Exception {
        MainActivity activity = GameRun.start();
        activity.push_appsflyer_event("level_up", PAYLOAD);
        assertTrue(activity.push_appmetrica_event("level_up", PAYLOAD));
        activity.push_firebase_event("level_up", PAYLOAD);
        // This lets work posted to the main looper run before the logs are read.
        GameRun.idle();

        // AppsFlyer receives the payload parsed into a map, while AppMetrica receives the raw JSON
        // string.
        assertEquals(List.of("logEvent level_up " + new ObjectMapper().readValue(PAYLOAD, HashMap.class)),
                GameRun.log("AppsFlyer"));
        assertTrue(GameRun.log("NumbersGame").contains("[APPSFLYER]Event sent successfully"));
        assertEquals(List.of("reportEvent level_up " + PAYLOAD), GameRun.log("AppMetrica"));
        assertTrue(GameRun.log("NumbersGame").contains("push_firebase_event()"));
        String firebase = GameRun.log("FirebaseAnalytics").get(0);
        assertTrue(firebase.startsWith("logEvent level_up "));
        assertTrue(firebase.contains("level=two") && firebase.contains("score=2") && firebase.contains("time=1.5"));
        // The boolean "won" is not passed on to Firebase, while the string and number values are.
        assertFalse(firebase.contains("won"));
    }

    @Test
    public void nullPayloadSendsNothingBadJsonAndFailedSendsReachNativeError() {
        MainActivity activity = GameRun.start();
        // The payload "null" sends nothing to any SDK and makes push_appmetrica_event return
        // false.
        activity.push_appsflyer_event("quit", "null");
        activity.push_firebase_event("quit", "null");
        assertFalse(activity.push_appmetrica_event("quit", "null"));
        activity.push_appsflyer_event("quit", "{not json");
        activity.push_firebase_event("quit", "{not json");
        GameRun.idle();
        assertTrue(GameRun.log("AppsFlyer").isEmpty());
        assertTrue(GameRun.log("FirebaseAnalytics").isEmpty());
        assertTrue(GameRun.log("AppMetrica").isEmpty());
        // Only the two "{not json" payloads raise parse errors; the "null" payloads raise none.
        assertEquals(2, GameRun.nativeErrors().stream().filter(error -> error.contains("JsonParseException")).count());

        GameRun.setActiveNetwork(null);
        activity.push_appsflyer_event("quit", PAYLOAD);
        GameRun.idle();
        // With no network the AppsFlyer send fails, and its failure reaches the native error log.
        assertTrue(GameRun.nativeErrors().stream().anyMatch(error -> error.startsWith("[APPSFLYER]Event failed to be sent:")));
    }

    @Test
    public void onlineNeedsTheNetworkAndTheWatchersProbe() {
        MainActivity activity = GameRun.start();
        // The watcher sleeps once its first probe is done.
        for (int wait = 0; wait < 500 && activity.backgroundThread.getState() != Thread.State.TIMED_WAITING; wait++) {
            GameRun.sleep(10);
        }
        assertTrue(activity.network_is_connected());
        // These machines have no ping, so the probe finds no internet.
        assertFalse(activity.internet_is_connected());
        // is_online requires both checks, so a missing internet is enough to make it false.
        assertFalse(activity.is_online());

        NetworkInfo network = GameRun.setActiveNetwork(null);
        assertFalse(activity.network_is_connected());
        // The network is restored for any later checks.
        GameRun.setActiveNetwork(network);
    }

    @Test
    public void vibrateVibratesForTheTimeGiven() {
        MainActivity activity = GameRun.start();
        activity.vibrate(250);
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(250, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void regainedFocusHidesTheSystemBars() {
        MainActivity activity = GameRun.start();
        View decor = activity.getWindow().getDecorView();
        activity.onWindowFocusChanged(false);
        assertEquals(0, decor.getSystemUiVisibility());
        activity.onWindowFocusChanged(true);
        int immersive = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        // The mask allows other flags to be set but requires all four immersive flags.
        assertEquals(immersive, decor.getSystemUiVisibility() & immersive);
    }

    @Test
    public void firstRunCheckTellsFirstRunSameVersionUpgradeAndDowngrade() throws Exception {
        MainActivity activity = GameRun.start();
        // The native game calls this private method over JNI.
        Method checkFirstRun = MainActivity.class.getDeclaredMethod("check_first_run", int.class);
        checkFirstRun.setAccessible(true);
        // The trace is: 5 on the first call gives 1 and records 5, and 5 again gives 0. Then 7
        // gives 2 (upgrade), 6 gives -1 (downgrade), and 6 again gives 0, showing that the lower
        // version was recorded too.
        assertEquals(1, checkFirstRun.invoke(activity, 5));
        assertEquals(0, checkFirstRun.invoke(activity, 5));
        assertEquals(2, checkFirstRun.invoke(activity, 7));
        assertEquals(-1, checkFirstRun.invoke(activity, 6));
        assertEquals(0, checkFirstRun.invoke(activity, 6));
    }
}
