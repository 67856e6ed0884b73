/*
 * Receives Firebase Cloud Messaging callbacks and turns each incoming data message into a
 * status-bar notification. onMessageReceived chooses a title and reads the body from the message
 * data, then hands both to sendNotification. sendNotification builds a notification whose tap
 * opens AndroidXMLParsingActivity with its parent stack, makes sure the channel exists on Oreo and
 * later, sets the launcher badge, and posts the notification.
 */
package com.sylavik.pflloret;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import me.leolin.shortcutbadger.ShortcutBadger;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Desa el token que dona Firebase, el que MainActivity envia al servidor com a regId.
     */
    @Override
    public void onNewToken(String token) {
        // commit() writes synchronously, so the token is stored before the callback returns. The
        // key must match PROPERTY_REG_ID in MainActivity, or that activity reads null.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("registration_id", token).commit();
    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage el missatge rebut de Firebase  
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // The body comes from the "titol" entry and the title from the "title" entry. If "titol"
        // is missing, get returns null and the notification shows no body text.
        String titol = remoteMessage.getData().get("titol");

        if (remoteMessage.getData().containsKey("title")) {
            sendNotification(remoteMessage.getData().get("title"), titol);
        } else {

            // A message without a "title" entry falls back to a fixed school name as its title.
            sendNotification("Escola Exemple", titol);
        }
    }
    
    /**
     * Mostra la notificacio rebuda a la barra d'estat.
     * 
     */
    private void sendNotification(String title, String messageBody) {
        Intent intent = new Intent(this, AndroidXMLParsingActivity.class);
        
        // Building the parent stack lets Back from the opened list return through the parent
        // activities declared for it instead of leaving the app.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntentWithParentStack(intent);
        PendingIntent pendingIntent;

        // Android 12 (S) and later require an explicit mutability flag on every PendingIntent.
        // Older versions use FLAG_UPDATE_CURRENT, which refreshes an existing pending intent with
        // request code 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_MUTABLE);
        } else {
            pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // The same string serves as both the channel id and the channel's visible name.
        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
     
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_stat_name)
                .setContentTitle(title)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setVibrate(new long[] { 1000, 1000, 1000})
                .setLights(Color.BLUE,1,1)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does not change its importance, so doing this
            // on every message is only needed the first time.
            NotificationChannel channel = new NotificationChannel(channelId,
                    getString(R.string.default_notification_channel_id),
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // The badge is set to 1 rather than incremented, so any number of messages shows 1.
        ShortcutBadger.applyCount(getApplicationContext(), 1);
        // The fixed id 0 makes each new notification replace the previous one instead of stacking.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
