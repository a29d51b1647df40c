package com.privovio.chipkstockholder.model.notification

/**
 * 通知 Use case
 */
interface NotificationUseCase {

    /**
     * 取得新通知ID
     * @return int
     */
    fun getNewNotificationId(): Int
}
