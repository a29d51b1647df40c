/*
 * Loads notices from ForumOceanWeb in pages of pageSize, starting at the current time and using
 * the last notice's updatedTime as the cursor for the next request.
 */
package com.privovio.forum.core.repositories.paginations

import com.privovio.backend2.forumocean.service.ForumOceanWeb
import com.privovio.forum.core.pagination.Pagination
import com.privovio.forum.core.repositories.notices.dto.BackendNoticeDTO
import com.privovio.forum.core.repositories.notices.dto.NoticeDTO

class NoticePagination(
    private val forumOcean: ForumOceanWeb,
    private val pageSize: Int = 20
) : Pagination<NoticeDTO> {

    private var updateTime: Long = System.currentTimeMillis()

    override suspend fun next(): Result<List<NoticeDTO>> {
        return forumOcean.getNotify(updateTime, pageSize)
            .mapCatching { list ->
                updateTime = list.lastOrNull()?.updatedTime?.toLong() ?: 0
                list.map(::BackendNoticeDTO)
            }
    }
}
