package com.privovio.chipkstockholder.service

import android.os.Parcelable
import com.privovio.notify_library.variable.CommonNotification
import kotlinx.parcelize.Parcelize

/**
 * pushNotification log需要的參數
 *
 * @param sn Firebase sn
 * @param title push標題
 * @param message 內文
 * @param analyticsLabels 後台設計的后台，一般會是類似：TW_claw_podcast
 * @param createTime 時間
 */
@Parcelize
data class NotificationLogParameter(
    val sn: Long?,
    val title: String,
    val message: String,
    val analyticsLabels: List<String>?,
    val createTime: Long?
) : Parcelable {
    /**
     * Copies the fields unchanged. A null sn, labels or createTime stays null here, while the
     * arrival count replaces them with defaults.
     */
    constructor(commonNotification: CommonNotification) : this(
        sn = commonNotification.sn,
        title = commonNotification.title,
        message = commonNotification.message,
        analyticsLabels = commonNotification.analyticsLabels,
        createTime = commonNotification.createTime
    )
}
