/*
 * Handles Firebase Cloud Messaging callbacks: a refreshed registration token is stored in
 * ITX.regId, and incoming data payloads are only written to the debug log. The constructor builds
 * one high-importance notification channel on Android O and later and keeps it in a static field.
 * generateNotification registers that channel before posting, because on those versions a
 * notification needs an existing channel. It packs the alert details into the data URI of an
 * Intent for PushMessageActivity and posts it under a fixed notification ID.
 */
package com.melsalix.nviewer;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dorvero.bigbrother.common.ITX;
import com.melsalix.nviewer.activities.push_message.PushMessageActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class GCMIntentService extends FirebaseMessagingService {

    public static final String SENDER_ID = "YOUR_SENDER_ID";
    private Map<String, JSONObject> msgMap = new LinkedHashMap<String, JSONObject>();

    private static final String CHANNEL_ID = "SEQURINET_NOTIFICATION";
    private static final String CHANNEL_NAME = "SEQURINET_NOTIFICATION_CHANNEL";
    /**
     * Static, so the channel built by the most recent constructor call is shared. It stays null
     * below Android O, where it is never used.
     */
    private static NotificationChannel notificationChannel;

    public GCMIntentService() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationChannel = new NotificationChannel(
                    CHANNEL_ID,
                    CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_HIGH
            );
            notificationChannel.setDescription("Sequrinet push-alarm channel");
        }
    }

    @Override
    public void onNewToken(String s) {
        // Overwrites any token stored earlier, so only the latest one is kept.
        ITX.regId = s;
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Messages with an empty data map produce no log line, and neither kind shows anything to
        // the user here.
        if (remoteMessage.getData().size() > 0) {
            Log.d("FCM TEST", "Message data payload: " + remoteMessage.getData());
        }
    }

    private static void generateNotification(Context context, String message,
                                             String userData,
                                             int channelCount,
                                             int maxHintPeriod,
                                             String IPAddress,
                                             int httpPort,
                                             int rtspPort,
                                             String inputmode,
                                             int cameraindex,
                                             int messageindex) {


        int icon = R.drawable.icon;
        long when = System.currentTimeMillis();
        int whiteicon = R.drawable.whiteicon;
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose ID already exists does not add a second one, so calling
            // this before every notification is harmless.
            notificationManager.createNotificationChannel(notificationChannel);
        }

        String title = context.getString(R.string.app_name);
        Intent notificationIntent;
        notificationIntent = new Intent(context, PushMessageActivity.class);

        // The receiving activity can read the values back as the query parameters id, ch,
        // timestamp, url, httpport, rtspport, inputmode, camidx and msgidx. maxHintPeriod travels
        // under the name timestamp.
        Uri data = Uri.parse("http://192.168.0.0/test?id=" + userData +
                "&ch=" + channelCount +
                "&timestamp=" + maxHintPeriod +
                "&url=" + IPAddress +
                "&httpport=" + httpPort +
                "&rtspport="+ rtspPort +
                "&inputmode="+ inputmode +
                "&camidx="+ cameraindex +
                "&msgidx="+ messageindex);

        notificationIntent.setData(data);
        notificationIntent.setAction("sequrinet");
        // Together these flags deliver the intent to an existing PushMessageActivity at the top of
        // the task instead of stacking a new copy.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

        // Setting every defaults bit turns on default sound, vibration and lights. HIGH priority
        // controls prominence on versions before O, where channels do not exist.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setDefaults(0xffffffff)
                .setSmallIcon(whiteicon)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setWhen(when)
                .setContentIntent(intent)
                .setContentTitle(title)
                .setAutoCancel(true)
                .setContentText(message);

        // A fixed ID of 0 makes each new alert replace the previous one rather than adding another
        // entry.
        notificationManager.notify(0, builder.build());
    }


}
