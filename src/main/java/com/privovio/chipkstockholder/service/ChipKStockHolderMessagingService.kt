package com.privovio.chipkstockholder.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.privovio.chipkstockholder.R
import com.privovio.chipkstockholder.ext.getKoinUserScope
import com.privovio.chipkstockholder.model.intent.IntentUseCase
import com.privovio.chipkstockholder.model.notification.NotificationUseCase
import com.privovio.chipkstockholder.model.util.UserScopeControl
import com.privovio.chipkstockholder.stuff.sharedpreferences.AppPreferences
import com.privovio.notify_library.fcm.CMoneyBaseMessagingService
import com.privovio.notify_library.variable.CommonNotification
import com.privovio.notify_library.worker.PushNotificationLogWorkerFactory
import com.google.firebase.messaging.RemoteMessage
import org.koin.core.context.GlobalContext

/**
 * Firebase Push 廣播接收者
 */
class ChipKStockHolderMessagingService : CMoneyBaseMessagingService() {

    /**
     * Resolved on the first notification. If no user scope exists, one is created first, so the
     * lookup always runs against a user scope.
     */
    private val intentUseCase: IntentUseCase by lazy {
        if (UserScopeControl.hasScope()) {
            GlobalContext.get().getKoinUserScope().get()
        } else {
            UserScopeControl.createScope()
            GlobalContext.get().getKoinUserScope().get()
        }
    }

    /**
     * 通知推播消息
     *
     * @param notification 解析 Firebase [RemoteMessage], 取得 Json 屬性內容, 內含title、內容、圖片
     * @param message Firebase [RemoteMessage], 單純 Push Message 內容 ex: iO 是 apns
     */
    override fun dealWithCommonNotification(
        notification: CommonNotification,
        message: RemoteMessage
    ) {
        val parameter = NotificationLogParameter(
            commonNotification = notification
        )
        val intent = intentUseCase.generateIntentByMessage(
            context = applicationContext,
            notificationLogParameter = parameter,
            remoteMessage = message
        )
        // Counts the arrival before anything is shown. Missing labels are sent as an empty list
        // and a missing create time as 0.
        PushNotificationLogWorkerFactory.enqueueArriveCount(
            context = this,
            sn = notification.sn,
            title = notification.title,
            content = notification.message,
            analyticsLabels = notification.analyticsLabels ?: listOf(),
            createTime = notification.createTime ?: 0L
        )
        // The id comes from the root-scope NotificationUseCase. Posting with an id that is already
        // shown replaces that notification.
        val notificationId = GlobalContext.get().scopeRegistry.rootScope.get<NotificationUseCase>().getNewNotificationId()
        // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later. FLAG_ONE_SHOT
        // lets this intent fire only once. The notification's id as request code keeps each
        // notification's PendingIntent, with its own extras, apart from the others.
        val pendingIntent = PendingIntent.getActivity(
            applicationContext,
            notificationId,
            intent,
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
        )
        val notificationCompat = NotificationManagerCompat.from(applicationContext)
        //檢查 Channel
        val channel = getChannel(notification.commonTargetType ?: -1)
        // The channel id comes from a string resource, so the existence check and the builder use
        // the same id.
        val channelId = getString(channel.idRes)
        checkOrCreateChannel(
            managerCompat = notificationCompat,
            channelId = channelId,
            channelNameResId = channel.nameRes,
            channelDescriptionResId = channel.descriptionRes
        )
        // 發送通知
        val builder = NotificationCompat
            .Builder(applicationContext, channelId)
            .setSmallIcon(R.drawable.icon_notification)
            .setContentTitle(notification.title)
            .setColor(applicationContext.getColor(R.color.colorAccent))
            .setContentText(notification.message)
            .setStyle(NotificationCompat.BigTextStyle().bigText(notification.message))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
        notificationCompat.notify(notificationId, builder.build())
    }

    /**
     * Get channel by common target type.
     *
     * @param commonTaregtType common target type, 0 uses the specific channel.
     */
    private fun getChannel(commonTaregtType: Int): Channel {
        // A missing target type arrives here as -1, so it gets the default channel.
        return when (commonTaregtType) {
            0 -> Channel.Specific
            else -> Channel.Default
        }
    }

    /**

    Check if the specified notification channel exists and create it if it does not.
    @param managerCompat the NotificationManagerCompat instance to use for creating the channel.
    @param channelId The id of the channel to check or create.
     */
    private fun checkOrCreateChannel(
        managerCompat: NotificationManagerCompat,
        channelId: String,
        channelNameResId: Int,
        channelDescriptionResId: Int
    ) {
        // Notification channels only exist from Android 8.0; older versions post without one.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }
        val notificationChannel = managerCompat.getNotificationChannel(channelId)
        // Importance is applied only when the channel is created; Android ignores later importance
        // changes made by the app.
        if (notificationChannel == null) {
            val name = getString(channelNameResId)
            val descriptionText = getString(channelDescriptionResId)
            val importance = NotificationManager.IMPORTANCE_HIGH
            val channel = NotificationChannel(channelId, name, importance).apply {
                description = descriptionText
            }
            managerCompat.createNotificationChannel(channel)
        } else {
            notificationChannel.name = getString(channelNameResId)
            notificationChannel.description = getString(channelDescriptionResId)
            managerCompat.createNotificationChannel(notificationChannel)
        }
    }

    /**
     * 保存 Firebase 推播Token
     */
    override fun dealNewToken(newToken: String) = GlobalContext.get().scopeRegistry.rootScope.get<AppPreferences>().run {
        pushToken = newToken
    }
}
