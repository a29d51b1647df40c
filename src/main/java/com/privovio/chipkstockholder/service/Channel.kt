package com.privovio.chipkstockholder.service

import com.privovio.chipkstockholder.R

/**
 * 定義通知的 channel 相關名稱跟描述
 *
 * @param idRes channel id
 * @param nameRes channel 名稱
 * @param descriptionRes channel 描述
 */
sealed class Channel(
    val idRes: Int,
    val nameRes: Int,
    val descriptionRes: Int
) {
    /**
     * Used for every target type other than 0, including a missing one.
     */
    object Default : Channel(
        idRes = R.string.app_default_notification_channel_id,
        nameRes = R.string.app_default_notification_channel_name,
        descriptionRes = R.string.app_default_notification_channel_description
    )

    /**
     * Used only when the notification's commonTargetType is 0.
     */
    object Specific : Channel(
        idRes = R.string.app_specific_notification_channel_id,
        nameRes = R.string.app_specific_notification_channel_name,
        descriptionRes = R.string.app_specific_notification_channel_description
    )
}
