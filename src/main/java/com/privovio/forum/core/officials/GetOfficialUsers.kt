/*
 * Loads the whole list of official accounts, with no id filter, and converts each record to
 * DTOOfficialUser.
 */
package com.privovio.forum.core.officials

import com.privovio.forum.core.officials.entities.DTOOfficialUser
import com.privovio.forum.core.officials.entities.OfficialUser
import com.privovio.forum.core.repositories.officials.OfficialUserRepository

class GetOfficialUsers(private val officialUserRepo: OfficialUserRepository) {

    /**
     * 取得官方帳號列表
     */
    suspend fun execute(): Result<List<OfficialUser>> {
        return officialUserRepo.getOfficials().run {
            if (isSuccess) {
                // An exception while building any DTOOfficialUser fails the whole list, so no
                // partial result is returned.
                runCatching {
                    getOrThrow().map { DTOOfficialUser(it) }
                }
            } else {
                Result.failure(exceptionOrNull()!!)
            }
        }
    }
}
