/*
 * Turns incoming Firebase Cloud Messaging data messages into system notifications that open
 * MainActivity when tapped. onMessageReceived passes each message that has a data map to
 * sendNotification. sendNotification reads title, body and id from that map, resolves the default
 * notification sound, makes sure the channel exists and posts the notification. soundUri is shared
 * state: sendNotification must assign it before createNotificationChannel reads it.
 */
package com.landatro.richter.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.support.v4.app.NotificationCompat
import android.support.v4.app.NotificationManagerCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.landatro.richter.R
import com.landatro.richter.presentation.MainActivity

import org.json.JSONObject

class FirebaseService : FirebaseMessagingService() {

    companion object {
        const val NOTIFICATION_TYPE_EXTRA = "isNotification"
        const val CHANNEL_ID = "app_FCM_LARZEH"
        const val REQUEST_CODE = 123
        const val NOTIFICATION_ID = 1234
    }


    lateinit var soundUri: Uri


    /**
     * Only a non-null message with a non-null data map reaches sendNotification; an empty map
     * still posts a notification with a blank title and body.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage?) {
        super.onMessageReceived(remoteMessage)
        remoteMessage?.let { message ->
            message.data?.let { data ->
                sendNotification(message)
            }
        }
    }


    private fun sendNotification(remoteMessage: RemoteMessage) {
        val intent = Intent(this, MainActivity::class.java)
        // If MainActivity is already in the task, CLEAR_TOP closes the activities above it and
        // delivers the intent there instead of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // Every notification shares this pending intent (request code 0), so it is not one-shot.
        val pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)


        var title = ""
        var body = ""
        // Missing keys leave title and body empty and the id at "0", so messages without an id
        // share notification id 0 and replace each other.
        var notificationId = "0"
        if (remoteMessage.data != null) {
            if (JSONObject(remoteMessage.data).has("title")) {
                title = JSONObject(remoteMessage.data).getString("title")
            }
            if (JSONObject(remoteMessage.data).has("body")) {
                body = JSONObject(remoteMessage.data).getString("body")
            }
            // The id must be a decimal integer string because it later goes through toInt: "42"
            // posts notification 42, while a non-numeric value makes toInt throw
            // NumberFormatException.
            if (JSONObject(remoteMessage.data).has("id"))
                notificationId = JSONObject(remoteMessage.data).getString("id")

        }


        // Must run before the builder below, because createNotificationChannel reads the lateinit
        // soundUri and would throw if it were still unset.
        soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        val builder = NotificationCompat.Builder(applicationContext, createNotificationChannel("0","Earthquakes"))
                .setSmallIcon(R.drawable.ic_richter_notification_logo_r)
                .setContentTitle(title)
                .setContentText(body)
                .setSound(soundUri)
                .setPriority(NotificationCompat.PRIORITY_HIGH)


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val vibrate = longArrayOf(0)
            builder.setVibrate(vibrate)
        }


        builder
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)

        val notificationManager = NotificationManagerCompat.from(applicationContext)

        // Posting with an id that is already shown replaces that notification instead of adding
        // another.
        notificationManager.notify(notificationId.toInt(), builder.build())

    }

    private fun createNotificationChannel(channelId: String, channelName: String): String {

        // Channels exist only from API 26; on older versions nothing is registered and the id is
        // returned unchanged for the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            val importance = NotificationManager.IMPORTANCE_HIGH

            val channel = NotificationChannel(channelId, channelName, importance).apply {

                val audioAttributes = AudioAttributes.Builder()
                        // Set the usage
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build()

                setSound(soundUri, audioAttributes)

            }
            // Register the channel with the system
            val notificationManager: NotificationManager =
                    getSystemService(NotificationManager::class.java)
            // Once a channel with this id exists on the device, the system keeps its original
            // importance and sound.
            notificationManager.createNotificationChannel(channel)

        }

        return channelId
    }
}
