/*
 * Receives Firebase Cloud Messaging pushes and posts a PUSH_DEFAULT event on RxBus for every
 * message. Only messages that carry a notification payload with a body go on to produce a system
 * notification. Tapping that notification opens MainActivity, with profileid, timestamp and
 * showrewards copied from the data payload into the intent. If the notification has an image URL,
 * the image is fetched into a bitmap and shown as the large icon. Every notification uses the same
 * ID, so a new one replaces the one already shown.
 */
package com.dalbero.brush.app.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.RingtoneManager
import android.os.Build

import androidx.core.app.NotificationCompat

import com.dalbero.brush.R
import com.dalbero.brush.app.ui.activity.MainActivity
import com.dalbero.brush.base.common.BaseApplication
import com.dalbero.brush.base.rx.rxbus.PushType
import com.dalbero.brush.base.rx.rxbus.RxBus
import com.dalbero.brush.base.utils.GlideUtils
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import timber.log.Timber

class CandiFirebaseMessagingService : FirebaseMessagingService() {
    /**
     * Fixed ID passed to notify, so each new push notification replaces the previous one instead
     * of stacking beside it.
     */
    val DEFAULT_NOTIFICATION_ID: Int = 1

    /**
     * Called when the messaging SDK assigns a new token to this device.
     */
    override fun onNewToken(token: String) {
        // Only the event is logged; the token is neither stored nor sent anywhere here.
        Timber.d("refresh token received")
    }

    /**
     * Notifies listeners about the push and shows a notification when the message carries a body.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // This is posted before any payload checks, so subscribers hear about data-only messages
        // too, not just ones that end up shown.
        RxBus.instance.postRxEvent(PushType.PUSH_DEFAULT)

        Timber.d("onMessageReceived: from ${remoteMessage.from}")
        Timber.d("Message data Body: ${remoteMessage.data}")

        // Data-only messages end after the bus event; a notification is built only when a
        // notification payload with a non-null body is present.
        remoteMessage.notification?.let { notification ->
            Timber.d("Message Notification Body: ${notification.body}")

            notification.body?.let {
                sendNotification(remoteMessage)
            }
        }
    }

    private fun sendNotification(remoteMessage: RemoteMessage) {
        val intent = Intent(this, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // profileid and timestamp are copied only as a pair, so if either key is missing, neither
        // extra is set.
        if(remoteMessage.data != null && remoteMessage.data["profileid"] != null && remoteMessage.data["timestamp"] != null) {
            intent.putExtra("profileid", remoteMessage.data["profileid"])
            intent.putExtra("timestamp", remoteMessage.data["timestamp"])
        }
        if(remoteMessage.data != null && remoteMessage.data["showrewards"] != null) {
            // The key's presence alone sets a boolean true; its string value is never read.
            intent.putExtra("showrewards", true)
        }
        // FLAG_ONE_SHOT means the tap can launch the activity only once; FLAG_UPDATE_CURRENT puts
        // this message's extras into a pending intent still held by an earlier notification.
        val pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT)

        // The !! cannot fail here, because the only caller reaches this point after checking that
        // notification is non-null.
        remoteMessage.notification!!.let { notification ->

            if (notification.imageUrl != null) {
                notification.imageUrl?.let {url ->
                    val bitmap = GlideUtils.downloadImage(BaseApplication.context, url)
                    sendNotification(pendingIntent, notification.title, notification.body, bitmap)
                }
            } else {
                // With no image, the default null leaves the large icon unset.
                sendNotification(pendingIntent, notification.title, notification.body)
            }
        }


    }

    /**
     * Create and show a simple notification containing the received FCM message.
     */
    private fun sendNotification(pendingIntent: PendingIntent, title: String?, message: String?, image: Bitmap? = null) {

        val channelId = "dalbero_notification_channel"
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.logo_truthbrush_round)
            .setContentTitle(title)
            .setContentText(message)
            .setLargeIcon(image)
            .setAutoCancel(true)
            .setDefaults(Notification.DEFAULT_ALL)
            .setSound(defaultSoundUri)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setContentIntent(pendingIntent)

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 a notification is shown only if its channelId matches a registered
            // channel; creating a channel that already exists leaves its current settings
            // unchanged.
            val channel = NotificationChannel(channelId, "Smilecare", NotificationManager.IMPORTANCE_HIGH)
            notificationManager.createNotificationChannel(channel)
        }

        // The same ID on every call replaces any notification of this app still shown under ID 1.
        notificationManager.notify(DEFAULT_NOTIFICATION_ID, notificationBuilder.build())
    }
}
