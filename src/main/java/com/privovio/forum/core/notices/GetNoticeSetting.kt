/*
 * Loads the current notice settings from the repository and wraps each raw entry as a
 * DTONoticeSetting.
 */
package com.privovio.forum.core.notices

import com.privovio.forum.core.notices.entities.DTONoticeSetting
import com.privovio.forum.core.notices.entities.NoticeSetting
import com.privovio.forum.core.repositories.notices.NoticeRepository

class GetNoticeSetting(private val noticeRepo: NoticeRepository) {
    suspend fun execute(): Result<List<NoticeSetting>> {
        // A repository failure passes through unchanged, and a throw while wrapping becomes a
        // failure.
        return noticeRepo.getSetting().mapCatching { list ->
            list.map {
                DTONoticeSetting(it)
            }
        }
    }
}
