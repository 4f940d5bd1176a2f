/*
 * Checks what a freshly started MainActivity hands to the native game: Play Services status,
 * Remote Config parameters and the device ids. It also checks that a recreated activity still
 * shows ads and ends the previous internet watcher thread. Defaults come from a system property,
 * which is cleared after each test.
 */
package com.taltanex.gametothink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.common.GoogleApiAvailability;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {
    @After
    public void clearDefaults() {
        // Clearing the property keeps these defaults from leaking into later tests.
        System.clearProperty("numbersgame.defaults");
    }

    @Test
    public void startHandsStatusRemoteConfigAndIdsToTheGame() throws Exception {
        System.setProperty("numbersgame.defaults",
                "{\"str_title\":\"Numbers\",\"long_level\":3,\"bool_sound\":true,\"double_speed\":1.5,\"level\":7}");
        MainActivity activity = GameRun.start();

        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        // The Play Services status message is expected among the native errors.
        assertTrue(GameRun.nativeErrors().contains(api.getErrorString(api.isGooglePlayServicesAvailable(activity))));

        JSONObject parameters = GameRun.lastRemoteConfigParameters();
        assertEquals("Numbers", parameters.get("str_title"));
        assertEquals(3, parameters.get("long_level"));
        assertEquals(Boolean.TRUE, parameters.get("bool_sound"));
        assertEquals(1.5, parameters.get("double_speed"));
        assertFalse(parameters.has("level"));

        assertNotNull(activity.get_firebase_device_token());
        assertNotNull(activity.get_firebase_app_instance_id());
        assertNotNull(activity.get_appsflyer_device_id());
    }

    @Test
    public void recreatedActivityShowsAdsAndEndsTheOldInternetWatcher() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The watcher thread must be taken from the first activity before it is recreated.
        Thread watcher = (Thread) GameRun.field(GameRun.started(controller), "backgroundThread");
        MainActivity recreated = GameRun.started(controller.recreate());
        // Waits for up to 5 s, so the recreated activity has to end the old watcher within that
        // time.
        watcher.join(5000);
        assertFalse(watcher.isAlive());

        recreated.applovin_open_interstitial_ad();
        GameRun.idle();
        assertTrue(recreated.applovin_is_interstitial_on_display());
    }
}
