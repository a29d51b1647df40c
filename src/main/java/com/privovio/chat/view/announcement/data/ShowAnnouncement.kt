package com.privovio.chat.view.announcement.data

import com.privovio.chat.model.variable.ChatAnnouncement

/**
 * An announcement as the list shows it.
 *
 * @property isShowMenu whether the viewer may take it down (managers and the owner)
 */
data class ShowAnnouncement(
    val announcement: ChatAnnouncement,
    val isShowMenu: Boolean
)
