package com.privovio.notify_library.fcm

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.privovio.notify_library.util.NotifySharedPreferenceManager
import com.privovio.notify_library.variable.CommonNotification

/**
 * The app's Firebase messaging service: turns each push message into a [CommonNotification] for the app
 * to show, and keeps the device's push token.
 */
abstract class CMoneyBaseMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(message: RemoteMessage) {
        dealWithCommonNotification(CommonNotification(message), message)
    }

    override fun onNewToken(token: String) {
        NotifySharedPreferenceManager.getInstance(applicationContext).notificationToken = token
        dealNewToken(token)
    }

    /** Shows the notification of a push message. */
    abstract fun dealWithCommonNotification(notification: CommonNotification, message: RemoteMessage)

    /** A new push token for this device. */
    abstract fun dealNewToken(newToken: String)
}
