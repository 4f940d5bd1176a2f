/*
 * Checks how Remote Config values reach the native game. Values published before start are picked
 * up by the fetch and activate at start, and values published later arrive through the real-time
 * update. Each test sets the defaults property first and clears it afterwards.
 */
package com.taltanex.gametothink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
    @Before
    public void setDefaults() {
        System.setProperty("numbersgame.defaults", "{\"str_title\":\"Numbers\",\"long_level\":3,\"double_speed\":1.5}");
    }

    @After
    public void clearDefaults() {
        System.clearProperty("numbersgame.defaults");
    }

    @Test
    public void publishedValuesReachTheGameAfterFetchAndActivate() throws Exception {
        // "plain" has no type prefix and is dropped, and "on" reads as true.
        FirebaseRemoteConfig.getInstance().publish(Map.of("str_title", "Server title", "bool_sound", "on", "plain", "1"));
        GameRun.start();
        assertTrue(GameRun.log("NumbersGame").contains("[REMOTE CONFIG]: Config params updated: true"));
        JSONObject parameters = GameRun.lastRemoteConfigParameters();
        assertEquals("Server title", parameters.get("str_title"));
        assertEquals(Boolean.TRUE, parameters.get("bool_sound"));
        assertEquals(3, parameters.get("long_level"));
        // The four parameters are str_title, bool_sound, long_level and double_speed.
        assertEquals(4, parameters.length());
    }

    @Test
    public void realTimeUpdateIsActivatedAndReachesTheGame() throws Exception {
        GameRun.start();
        // Publishing after start triggers the real-time listener, and idle lets it run.
        FirebaseRemoteConfig.getInstance().publish(Map.of("long_level", "9", "double_speed", "fast", "bool_music", "maybe"));
        GameRun.idle();
        // The updated keys are listed in sorted order.
        assertTrue(GameRun.log("NumbersGame").contains("Updated keys: [bool_music, double_speed, long_level]"));
        JSONObject parameters = GameRun.lastRemoteConfigParameters();
        assertEquals(9, parameters.get("long_level"));
        // A value that is not of its prefix's type gives way to the default, else the type's zero.
        assertEquals(1.5, parameters.get("double_speed"));
        assertEquals(Boolean.FALSE, parameters.get("bool_music"));
        assertEquals("Numbers", parameters.get("str_title"));
    }
}
