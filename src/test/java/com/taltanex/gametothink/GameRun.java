/*
 * Provides helpers shared by the tests: they start MainActivity, drive the Robolectric main
 * looper, switch the active network, and read ShadowLog messages and private fields. start must
 * come before any log or field read, because it waits for the ad wrappers and flushes the looper.
 * idle runs only the tasks that are due now, while idleFor advances the clock so that delayed
 * tasks run.
 */
package com.taltanex.gametothink;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts MainActivity as Android does and reads what the native game and the SDKs were given. */
final class GameRun {
    private GameRun() {}

    static MainActivity start() {
        // setup takes the activity through create, start and resume, as Android does.
        return started(Robolectric.buildActivity(MainActivity.class).setup());
    }

    static MainActivity started(ActivityController<MainActivity> controller) {
        MainActivity activity = controller.get();
        // applovin_init builds the ad wrappers on a worker thread.
        for (int wait = 0; wait < 500 && field(activity, "rewardedAd") == null; wait++) {
            sleep(10);
        }
        // Flushes the callbacks that were posted while waiting, such as SDK init and the first ad
        // loads.
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Makes the network active (or none, for null) and returns the one active before. */
    static NetworkInfo setActiveNetwork(NetworkInfo network) {
        ConnectivityManager connectivity = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo before = connectivity.getActiveNetworkInfo();
        // Returning the earlier network lets a test restore it afterwards.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        return before;
    }

    /** The messages logged under a tag: "NumbersGame" for the native game. */
    static List<String> log(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    static List<String> log(String tag, String prefix) {
        return log(tag).stream().filter(message -> message.startsWith(prefix)).collect(Collectors.toList());
    }

    /** The JSON that the game got last through nativeRemoteConfigParametersUpdated. */
    static JSONObject lastRemoteConfigParameters() throws JSONException {
        List<String> updates = log("NumbersGame", "nativeRemoteConfigParametersUpdated ");
        // Fails the test if the game never received any parameters.
        assertFalse(updates.isEmpty());
        // A split limit of 2 keeps the JSON intact even if it contains spaces.
        return new JSONObject(updates.get(updates.size() - 1).split(" ", 2)[1]);
    }

    static List<String> nativeErrors() {
        return ShadowLog.getLogsForTag("NumbersGame").stream()
                .filter(item -> item.type == android.util.Log.ERROR).map(item -> item.msg).collect(Collectors.toList());
    }

    static Object field(Object owner, String name) {
        try {
            // getDeclaredField does not search superclasses, so the field must be declared on the
            // owner's own class.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            // Reflection problems become test failures instead of checked exceptions.
            throw new AssertionError(e);
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
