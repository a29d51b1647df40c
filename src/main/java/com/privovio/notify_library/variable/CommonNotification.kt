/*
 * Builds one notification model from either an Android Intent's string extras or a Firebase
 * RemoteMessage's data map, reading both through the same companion key constants. Each value
 * arrives as a string and is converted per field: title and message fall back to an empty string,
 * numeric fields become null when absent or unparsable, and analyticsLabels is decoded as a JSON
 * array by parseListString. A null source therefore yields empty title and message with every
 * other field null. Neither constructor sets analyticsId, so it keeps its default null.
 */
package com.privovio.notify_library.variable

import android.content.Intent
import com.google.firebase.messaging.RemoteMessage
import org.json.JSONArray

data class CommonNotification(
    val title: String,
    val message: String,
    val sound: String?,
    @Deprecated("服務之後會棄用，建議使用deeplink組合") val targetType: Int?,
    @Deprecated("服務之後會棄用，建議使用deeplink組合") val parameter: String?,
    @Deprecated("服務之後會棄用，建議使用deeplink組合") val commonTargetType: Int?,
    @Deprecated("服務之後會棄用，建議使用deeplink組合") val commonParameter: String?,
    val sn: Long?,
    val deeplink: String?,
    @Deprecated("將在 2023/1/1 後移除")
    val analyticsId: Long? = null,
    val analyticsLabels: List<String>?,
    val createTime: Long?
) {
    /**
     * Reads every value with getStringExtra, so an extra that was put as a non-String type, such
     * as an Int for sn, comes back null rather than being converted.
     */
    constructor(intent: Intent?) : this(
        title = intent?.getStringExtra(TITLE)?: "",
        message = intent?.getStringExtra(MESSAGE)?: "",
        sound = intent?.getStringExtra(SOUND),
        targetType = intent?.getStringExtra(TARGET_TYPE)?.toIntOrNull(),
        parameter = intent?.getStringExtra(PARAMETER),
        commonTargetType = intent?.getStringExtra(COMMON_TARGET_TYPE)?.toIntOrNull(),
        commonParameter = intent?.getStringExtra(COMMON_PARAMETER),
        sn = intent?.getStringExtra(SN)?.toLongOrNull(),
        deeplink = intent?.getStringExtra(DEEPLINK),
        analyticsLabels = intent?.getStringExtra(ANALYTICS_LABELS)?.run {
            parseListString(this)
        },
        createTime = intent?.getStringExtra(CREATE_TIME)?.toLongOrNull()
    )

    /**
     * RemoteMessage data values are strings, so a malformed number such as sn "12a" becomes null
     * through toLongOrNull instead of throwing.
     */
    constructor(remoteMessage: RemoteMessage?) : this(
        title = remoteMessage?.data?.get(TITLE)?: "",
        message = remoteMessage?.data?.get(MESSAGE)?: "",
        sound = remoteMessage?.data?.get(SOUND),
        targetType = remoteMessage?.data?.get(TARGET_TYPE)?.toIntOrNull(),
        parameter = remoteMessage?.data?.get(PARAMETER),
        commonTargetType = remoteMessage?.data?.get(COMMON_TARGET_TYPE)?.toIntOrNull(),
        commonParameter = remoteMessage?.data?.get(COMMON_PARAMETER),
        sn = remoteMessage?.data?.get(SN)?.toLongOrNull(),
        deeplink = remoteMessage?.data?.get(DEEPLINK),
        analyticsLabels = remoteMessage?.data?.get(ANALYTICS_LABELS)?.run {
            parseListString(this)
        },
        createTime = remoteMessage?.data?.get(CREATE_TIME)?.toLongOrNull()
    )

    /**
     * Senders must use these exact keys; for example, the body goes under "msg", not "message".
     */
    companion object {
        const val TITLE = "title"
        const val MESSAGE = "msg"
        const val SOUND = "sound"

        @Deprecated(message = "服務之後會棄用，建議使用deeplink組合")
        const val TARGET_TYPE = "targetType"

        @Deprecated(message = "服務之後會棄用，建議使用deeplink組合")
        const val PARAMETER = "parameter"

        @Deprecated(message = "服務之後會棄用，建議使用deeplink組合")
        const val COMMON_TARGET_TYPE = "commonTargetType"

        @Deprecated(message = "服務之後會棄用，建議使用deeplink組合")
        const val COMMON_PARAMETER = "commonParameter"
        const val SN = "sn"
        const val DEEPLINK = "deeplink"
        const val ANALYTICS_LABELS = "analyticsLabels"
        const val CREATE_TIME = "createTime"
    }
}

/**
 * Decodes a JSON array string, so ["a","b"] becomes [a, b].
 */
internal fun parseListString(raw: String): List<String> {
    return try {
        val jsonArray = JSONArray(raw)
        (0 until jsonArray.length()).map { index ->
            jsonArray.getString(index)
        }
    } catch (e: Exception) {
        // Any parse failure, such as a plain "a,b", gives an empty list, unlike a missing key,
        // which leaves analyticsLabels null.
        emptyList()
    }
}
