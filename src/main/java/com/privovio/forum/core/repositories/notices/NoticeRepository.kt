/*
 * Declares the notice operations: paging through notices, reading the member's push settings and
 * the default ones, clearing the unread count and marking notices read.
 */
package com.privovio.forum.core.repositories.notices

import com.privovio.forum.core.notices.entities.NoticeType
import com.privovio.forum.core.pagination.Pagination
import com.privovio.forum.core.repositories.notices.dto.NoticeDTO
import com.privovio.forum.core.repositories.notices.dto.NoticeSettingDTO

/** The member's notices, their unread count and which types he gets. */
interface NoticeRepository {
    suspend fun getNotices(): Pagination<NoticeDTO>
    suspend fun getSetting(): Result<List<NoticeSettingDTO>>
    suspend fun getDefaultSetting(): Result<List<NoticeSettingDTO>>
    suspend fun resetNoticeCount(): Result<Unit>
    /**
     * mergeKey and isNew are the values NoticeDTO gives for the notice being marked.
     */
    suspend fun setRead(type: NoticeType, mergeKey: String, isNew: Boolean): Result<Unit>
}
