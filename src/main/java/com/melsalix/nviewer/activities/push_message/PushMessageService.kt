/*
 * Receives Firebase Cloud Messaging pushes and turns the JSON nested in the "gcm" data entry into
 * a high-priority notification that opens PushMessageActivity. The device details of the event
 * travel to that activity as query parameters of the intent's data URI. The text comes from one of
 * three paths: numbered %{n} substitution for log keys from 3105 up, manual splitting of %s/%d
 * placeholders for lower log keys, or the alert body for any other key. A JSON or resource lookup
 * failure drops that notification and only prints the stack trace.
 */
package com.melsalix.nviewer.activities.push_message

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ContentValues.TAG
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.melsalix.httpapi.retrofit.RetrofitManager
import com.melsalix.nviewer.R
import com.melsalix.nviewer.view.ConvertLogChannel
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * On Android O and later the builder below posts to this channel id, so the channel must be
 * created under the same id first.
 */
private const val CHANNEL_ID : String = "SEQURINET_NOTIFICATION"
private const val CHANNEL_NAME : String = "SEQURINET_NOTIFICATION_CHANNEL"

class PushMessageService : FirebaseMessagingService() {
    val retrofitManager = RetrofitManager()
    companion object {
        // Replaces each %{n} placeholder with the n-th value.
        @JvmStatic
        @Throws(JSONException::class)
        fun sequenceableFormatting(formatString: String, values: JSONArray): String {
            var formatString = formatString
            for (i in 0 until values.length()) {
                // Braces are escaped in the pattern, and escapeReplacement keeps any $ or \ in a
                // value literal. For example, "Cam %{0} on %{1}" with ["Door", 3] gives "Cam Door
                // on 3". A placeholder whose index is past the array's length stays as written.
                formatString = formatString.replace(("%\\{$i\\}").toRegex(), Regex.escapeReplacement(values[i].toString() + ""))
            }
            return formatString
        }
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.from!!)
        // Check if message contains a data payload.
        if (remoteMessage.data.isNotEmpty()) {
            Log.d(TAG, "Message data payload(pms): " + remoteMessage.data)
            try {
                val data = remoteMessage.data
                // The "gcm" value is a JSON string whose "data" and "alert" fields are themselves
                // JSON strings, and so is data.message, so each level is parsed on its own. Any
                // missing key throws JSONException, which ends the method in the catch below.
                var message_data = JSONObject(data["gcm"])
                val dataJson = JSONObject(message_data.getString("data"))
                val alertJson = JSONObject(message_data.getString("alert"))
                val msgBodyJson = JSONObject(dataJson.getString("message"))

                val msgBodyParam = JSONArray(msgBodyJson.getString("params"))
                val locKey = alertJson.getString("loc-key")
                val msgId = dataJson.getInt("msgIdx")
                val ip = msgBodyJson.getString("url")
                val httpPort = msgBodyJson.getInt("httpport")
                val rtspPort = msgBodyJson.getInt("rtspport")
                val mac = msgBodyJson.getString("mac")
                val unixTimeStamp = msgBodyJson.getInt("unixtimestamp")
                val channel = ConvertLogChannel().getLogChannel(msgBodyJson)
                // The activity reads the device id, channel, time and ports back from this URI.
                // The values are concatenated as they are.
                val uri : Uri = Uri.parse("http://192.168.0.0/test?id=" + mac +
                        "&ch=" + channel + "&timestamp=" + unixTimeStamp +
                        "&url=" + ip + "&httpport=" + httpPort + "&rtspport=" + rtspPort +
                        "&inputmode=m&camidx=-1&msgidx=" + msgId)

                var textMessage:String
                // The key is accepted only when it is seven characters long and contains "log", so
                // splitting on "log" leaves the number. For example, "log3105" gives 3105, which
                // takes the %{n} path.
                if(locKey.contains("log") && locKey.length == 7)
                {
                    if(locKey.split("log").toTypedArray()[1].toInt() >= 3105){
                        // getIdentifier returns 0 when no string has that name, and getString(0)
                        // then throws Resources.NotFoundException, which is caught below.
                        val formatString =
                            getString(
                                resources.getIdentifier(
                                    locKey, "string",
                                    this.packageName
                                )
                            )
                        textMessage = sequenceableFormatting(formatString, msgBodyParam)
                    }else{
                        var formatString =
                            getString(
                                resources.getIdentifier(
                                    locKey, "string",
                                    this.packageName
                                )
                            )
                        // Older messages use positional %s/%d placeholders.
                        if("%s" in formatString || "%d" in formatString){
                            if(msgBodyParam.length() >= 1) {
                                if("%" in formatString) {
                                    val firstParam = msgBodyParam[0]
                                    // The text is split around the first two-character
                                    // placeholder. For example, "Motion %s at %d" with ["Door", 2]
                                    // gives first "Motion " and second " at %d". Then third is "
                                    // at ", second becomes "" and fourth is "2", giving "Motion
                                    // Door at 2".
                                    val first =
                                        formatString.substring(0, formatString.indexOf("%"))
                                    var second: String = formatString.substring(
                                        formatString.indexOf("%") + 2
                                    )

                                    if ("%" in second && msgBodyParam.length() >= 2) {
                                        val third = second.substring(0, second.indexOf("%"))
                                        second = second.substring(second.indexOf("%") + 2)
                                        val fourth = msgBodyParam.getString(1)
                                        formatString = "$first$firstParam$third$fourth$second"
                                    } else {
                                        // With only one parameter, or only one placeholder, the
                                        // channel value fills the placeholder instead of
                                        // params[0]. For example, "Ch %d lost" becomes "Ch " +
                                        // channel + " lost".
                                        formatString = first + channel + second
                                    }
                                }
                            }
                        }
                        // A resource with no %s/%d, or an empty params array, is shown unchanged.
                        textMessage = formatString
                    }
                }else{
                    textMessage = alertJson.getString("body")
                }

                val icon = R.drawable.whiteicon
                val appName : String  = getString(R.string.app_name)

                val notificationTime : Long = System.currentTimeMillis()

                var notification : Notification
                val notificationManager : NotificationManager =
                    getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

                // Channels exist only from API 26. Creating one again with the same id keeps the
                // importance it was first given.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                    val notificationChannel = NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH)
                    notificationManager.createNotificationChannel(notificationChannel)
                }
                val intent : Intent = Intent(this, PushMessageActivity::class.java)
                intent.action = "sequrinet"
                intent.data = uri
                // These flags let an existing PushMessageActivity at the top receive the intent in
                // onNewIntent instead of stacking a new instance.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP

                // Apps targeting Android 12 or later must state mutability, and this intent is
                // never filled in later.
                val pendingIntent : PendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE)

                notification = NotificationCompat.Builder(this, CHANNEL_ID).setDefaults(Notification.DEFAULT_ALL)
                    .setSmallIcon(icon)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setWhen(notificationTime)
                    .setContentIntent(pendingIntent)
                    .setContentTitle(appName)
                    .setContentText(textMessage)
                    .setAutoCancel(true)
                    .build()

                // Because the id is fixed at 0, each push replaces the previous notification
                // instead of adding another.
                notificationManager.notify(0, notification)
            } catch (e: JSONException) {
                e.printStackTrace()
            } catch (e: Resources.NotFoundException) {
                e.printStackTrace()
            }
        }

        // Check if message contains a notification payload.
        if (remoteMessage.notification != null) {
            // A notification payload is only logged here, and no notification is built from it.
            Log.d(TAG, "Message Notification Body: " + remoteMessage.notification!!.body!!)
        }
    }
}
