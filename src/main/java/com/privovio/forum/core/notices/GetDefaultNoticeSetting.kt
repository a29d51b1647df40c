/*
 * Loads the default notice settings from the repository and wraps each raw entry as a
 * DTONoticeSetting, so callers get NoticeSetting values.
 */
package com.privovio.forum.core.notices

import com.privovio.forum.core.notices.entities.DTONoticeSetting
import com.privovio.forum.core.notices.entities.NoticeSetting
import com.privovio.forum.core.repositories.notices.NoticeRepository

class GetDefaultNoticeSetting(
    private val noticeRepo: NoticeRepository,
) {
    suspend fun execute(): Result<List<NoticeSetting>> {
        // mapCatching passes a repository failure through and turns any throw while wrapping into
        // a failure.
        return noticeRepo.getDefaultSetting().mapCatching { list ->
            list.map {
                DTONoticeSetting(it)
            }
        }
    }
}
