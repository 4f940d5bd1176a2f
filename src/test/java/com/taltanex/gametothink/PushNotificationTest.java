/*
 * Delivers Firebase Cloud Messaging intents to the app's messaging service and inspects what the
 * NotificationManager shadow recorded. A message with notification title and body extras must
 * produce a single auto-cancelling notification on the default channel that opens MainActivity. A
 * data-only message must produce none.
 */
package com.taltanex.gametothink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
    private final Application application = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications =
            (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);

    /** Delivers a message as FCM does: to the service declared for the messaging event. */
    private void deliver(Intent message) {
        // The action and package let the query match the manifest's service declaration.
        message.setAction("com.google.firebase.MESSAGING_EVENT").setPackage(application.getPackageName());
        // Fails if the manifest routes the messaging event to any service other than
        // MyFirebaseMessagingService.
        assertEquals(MyFirebaseMessagingService.class.getName(),
                application.getPackageManager().queryIntentServices(message, 0).get(0).serviceInfo.name);
        // Creates the service and hands it the intent with flags 0 and start id 1.
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
    }

    @Test
    public void notificationMessageIsShownOnTheChannel() {
        // The gcm.notification extras are what make this a notification message.
        deliver(new Intent().putExtra("gcm.notification.title", "New level").putExtra("gcm.notification.body", "Come and play"));

        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        String channel = application.getString(R.string.default_notification_channel_id);
        assertEquals(channel, notification.getChannelId());
        // The channel must exist, not only be named.
        assertNotNull(notifications.getNotificationChannel(channel));
        assertEquals(R.mipmap.ic_launcher, notification.getSmallIcon().getResId());
        assertEquals("New level", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come and play", notification.extras.getString(Notification.EXTRA_TEXT));
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // Tapping the notification opens MainActivity.
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void dataOnlyMessageShowsNothing() {
        // No gcm.notification keys are present, so the message is data only.
        deliver(new Intent().putExtra("level", "2"));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }
}
