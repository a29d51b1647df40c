/*
 * Implements NoticeRepository over ForumOceanWeb. Each settings or write call goes out once, its
 * answer is wrapped in DTOs, and its failure goes through backend2ExceptionParsed. Notices are
 * read by NoticePagination as the pages are used, wrapped so that failures while paging are
 * handled by ForumOceanFailurePagination.
 */
package com.privovio.forum.core.repositories.notices

import com.privovio.backend2.forumocean.service.ForumOceanWeb
import com.privovio.forum.core.notices.entities.NoticeType
import com.privovio.forum.core.pagination.Pagination
import com.privovio.forum.core.repositories.backend2ExceptionParsed
import com.privovio.forum.core.repositories.notices.dto.BackendNoticeSettingDTO
import com.privovio.forum.core.repositories.notices.dto.NoticeDTO
import com.privovio.forum.core.repositories.notices.dto.NoticeSettingDTO
import com.privovio.forum.core.repositories.paginations.ForumOceanFailurePagination
import com.privovio.forum.core.repositories.paginations.NoticePagination

/** Notices over ForumOceanWeb; failures are parsed by backend2ExceptionParsed. */
class ForumOceanNoticeRepository(
    private val forumOcean: ForumOceanWeb
) : NoticeRepository {

    override suspend fun getNotices(): Pagination<NoticeDTO> = ForumOceanFailurePagination(NoticePagination(forumOcean))

    /**
     * mapCatching also turns an exception thrown while wrapping the list into a failure, before
     * the error parsing.
     */
    override suspend fun getSetting(): Result<List<NoticeSettingDTO>> =
        forumOcean.getUserNotifySetting().mapCatching { list -> list.map(::BackendNoticeSettingDTO) }.backend2ExceptionParsed()

    override suspend fun getDefaultSetting(): Result<List<NoticeSettingDTO>> =
        forumOcean.getPushDefaultSetting().mapCatching { list -> list.map(::BackendNoticeSettingDTO) }.backend2ExceptionParsed()

    override suspend fun resetNoticeCount(): Result<Unit> = forumOcean.resetNotifyCount().backend2ExceptionParsed()

    /**
     * The type is sent under its backendName, the name that NoticeType.fromBackendName reads back.
     */
    override suspend fun setRead(type: NoticeType, mergeKey: String, isNew: Boolean): Result<Unit> =
        forumOcean.setNotifyRead(type.backendName, mergeKey, isNew).backend2ExceptionParsed()
}
