/*
 * Carries notification details through an Intent. addSnExtraValue writes them as extras when the
 * intent is built, and dealSnExtraValue reads them back when the intent is delivered and queues a
 * click-count worker. Both sides must use the same extra keys and matching defaults, or values are
 * lost silently.
 */
package com.privovio.notify_library.util

import android.content.Context
import android.content.Intent

import com.privovio.notify_library.variable.CommonNotification
import com.privovio.notify_library.worker.PushNotificationLogWorkerFactory

class NotificationClickCountUtil {
    companion object {
        @JvmStatic
        fun addSnExtraValue(intent: Intent, notification: CommonNotification, appId: Int) {
            // A null sn is stored as -1, which dealSnExtraValue treats as having no notification
            // to count.
            intent.putExtra("notify_library_sn_key", notification.sn?.toInt() ?: -1)
            intent.putExtra("notify_library_targetType_key", notification.targetType ?: 0)
            intent.putExtra("notify_library_commonTargetType", notification.commonTargetType ?: 0)
            // Title and message may be null here; the reading side turns a missing string into "".
            intent.putExtra("notify_library_title_key", notification.title)
            intent.putExtra("notify_library_content_key", notification.message)
            intent.putExtra("notify_library_app_id_key", appId)
        }

        @JvmStatic
        fun dealSnExtraValue(
                context: Context,
                serverUrl: String,
                targetIntent: Intent
        ) {
            // These defaults match the fallbacks written above, so an intent without these extras
            // decodes to the same values.
            val sn: Int = targetIntent.getIntExtra("notify_library_sn_key",-1)
            val appId:Int = targetIntent.getIntExtra("notify_library_app_id_key", 0)
            val pushTargetType:Int = targetIntent.getIntExtra("notify_library_targetType_key",0)
            val commonTargetType:Int = targetIntent.getIntExtra("notify_library_commonTargetType",0)
            val title:String = targetIntent.getStringExtra("notify_library_title_key")?:""
            val content: String = targetIntent.getStringExtra("notify_library_content_key")?:""
            // An intent that was never tagged, or was tagged with a null sn, stops here and no
            // worker is queued.
            if (sn == -1) {
                return
            }
            // The application context is used, so neither the worker nor the preferences hold on
            // to the caller's context.
            // The click count worker sends the device's push token itself.
            PushNotificationLogWorkerFactory.enqueueClickedCount(
                    context = context.applicationContext,
                    sn = sn.toLong(),
                    title = title,
                    content = content,
                    analyticsLabels = emptyList()
            )
        }
    }


}
