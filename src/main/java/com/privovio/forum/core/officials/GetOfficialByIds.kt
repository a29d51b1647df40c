/*
 * Fetches official accounts for the given ids from the repository and wraps each record in
 * DTOOfficialUser, so an exception while mapping becomes a failed Result rather than being thrown.
 */
package com.privovio.forum.core.officials

import com.privovio.forum.core.officials.entities.DTOOfficialUser
import com.privovio.forum.core.officials.entities.OfficialUser
import com.privovio.forum.core.repositories.officials.OfficialUserRepository

/**
 * 官方帳號資料
 */
internal class GetOfficialByIds(private val officialUserRepo: OfficialUserRepository) {

    /**
     * 依官方帳號 id 號查詢內容
     */
    suspend fun execute(ids: List<Long>): Result<List<OfficialUser>> {
        return officialUserRepo.getOfficials(ids).run {
            if (isSuccess) {
                runCatching {
                    getOrThrow().map { DTOOfficialUser(it) }
                }
            } else {
                // Here isSuccess is false, so exceptionOrNull() holds the repository's own error,
                // which is passed on unchanged.
                Result.failure(exceptionOrNull()!!)
            }
        }
    }
}
