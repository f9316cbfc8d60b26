/*
 * Receives Firebase Cloud Messaging messages and turns the body of a notification payload into a
 * system notification that opens the main activity. onMessageReceived logs the sender and any data
 * payload, then hands only the notification body to sendNotification, so a data-only message is
 * logged and nothing is shown. sendNotification builds a one-shot launch intent, registers the
 * notification channel on Android O and later, and posts the notification under a fixed id. Both
 * methods catch and print every exception, so a failure never propagates out to the messaging
 * service.
 */
package com.velletix.alamdarvideostatus;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.velletix.alamdarvideostatus.Activity.MainActivity;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FCM Service";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try
        {
            Log.d(TAG, "From: " + remoteMessage.getFrom());

            // Check if message contains a data payload.
            if (remoteMessage.getData().size() > 0) {
                Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            }

            // Check if message contains a notification payload.
            if (remoteMessage.getNotification() != null) {
                Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
                sendNotification(remoteMessage.getNotification().getBody());
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void sendNotification(String messageBody) {
        try
        {
            Intent i = new Intent(this, MainActivity.class);
            // CLEAR_TOP removes any activities above an existing MainActivity in the task, and the
            // extra marks the launch as coming from a notification.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("notification", "data");

            // FLAG_ONE_SHOT lets this pending intent fire only once, and request code 0 is shared
            // by every notification posted here.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_ONE_SHOT);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Channels exist only from Android O on; on older versions the builder's priority
            // applies and its channel id is ignored, while on O and later the channel's low
            // importance governs instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                try
                {
                    String NOTIFICATION_CHANNEL_ID = "Alamdar Video Status";
                    // This id must match the one given to the builder below so that the
                    // notification is posted to this channel.
                    NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Alamdar Video Status", NotificationManager.IMPORTANCE_LOW);
                    notificationChannel.setDescription(messageBody);
                    notificationChannel.enableLights(true);
                    notificationChannel.setLightColor(Color.RED);
                    notificationChannel.enableVibration(true);
                    notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                    notificationManager.createNotificationChannel(notificationChannel);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            NotificationCompat.Builder notificationBuilder =new NotificationCompat.Builder(this, "Alamdar Video Status")
            .setContentTitle("Alamdar Video Status")
            .setContentText(messageBody)
            .setSmallIcon(R.drawable.logo)
            .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.logo))
            .setAutoCancel(true)
            .setSound(defaultSoundUri)
            .setColor(Color.parseColor("#00D20B"))
            .setContentIntent(pendingIntent)
            .setChannelId("Alamdar Video Status")
            .setPriority(NotificationCompat.PRIORITY_MAX);

            // A fixed id means each new message replaces the previous notification instead of
            // adding another one.
            notificationManager.notify(8, notificationBuilder.build());

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
