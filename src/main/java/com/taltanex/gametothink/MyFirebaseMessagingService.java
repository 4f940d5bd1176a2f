/*
 * Turns each incoming push message that carries a notification payload into a system notification
 * that opens MainActivity when tapped. onMessageReceived hands every message to sendNotification,
 * which builds the notification, registers its channel, and then posts it.
 */
package com.taltanex.gametothink;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        sendNotification(remoteMessage);
    }

    private void sendNotification(RemoteMessage remoteMessage)
    {
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        // Data-only messages carry no notification payload to show
        if (notification == null) {
            return;
        }

        // FLAG_ONE_SHOT lets this intent fire only once, and FLAG_IMMUTABLE stops other apps from
        // changing it.
        PendingIntent pendingIntent = PendingIntent.getActivity(this,1,new Intent(this,MainActivity.class),PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        String CHANNEL_ID = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Auto-cancel removes the notification from the shade once the user taps it.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this,CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(notification.getTitle())
                .setContentText(notification.getBody())
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent) ;

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID,"Channel human readable title",NotificationManager.IMPORTANCE_DEFAULT);
            // Registering an existing channel ID again keeps the importance and sound the user
            // chose for it.
            notificationManager.createNotificationChannel(notificationChannel);

            // The fixed ID 1 makes each new notification replace the previous one instead of
            // stacking.
            notificationManager.notify(1,builder.build());

    }

}
