/*
 * Loads official users from the ForumOcean service, wraps each backend record in
 * BackendOfficialUserDTO and passes the wrapped Result through backend2ExceptionParsed. Any
 * exception thrown while wrapping becomes a failed Result rather than escaping.
 */
package com.privovio.forum.core.repositories.officialusers

import com.privovio.backend2.forumocean.service.ForumOceanWeb
import com.privovio.forum.core.repositories.backend2ExceptionParsed
import com.privovio.forum.core.repositories.officials.OfficialUserDTO
import com.privovio.forum.core.repositories.officials.OfficialUserRepository
import com.privovio.forum.core.repositories.officialusers.dto.BackendOfficialUserDTO

/**
 * Implement by ForumOcean service.
 */
internal class ForumOceanOfficialUserRepository(
    private val forumOcean: ForumOceanWeb
) : OfficialUserRepository {
    override suspend fun getOfficials(): Result<List<OfficialUserDTO>> {
        // Passes 0 and Int.MAX_VALUE, the widest range an Int allows, so one call asks for the
        // whole list.
        val response = forumOcean.getOfficials(0, Int.MAX_VALUE)
            .mapCatching { it.map(::BackendOfficialUserDTO) }
        return response.backend2ExceptionParsed()
    }

    override suspend fun getOfficials(ids: List<Long>): Result<List<OfficialUserDTO>> {
        // An empty id list returns an empty success at once and makes no service call.
        if (ids.isEmpty()) {
            return Result.success(emptyList())
        }
        val response = forumOcean.getOfficialsByIds(ids)
            .mapCatching { it.map(::BackendOfficialUserDTO) }
        return response.backend2ExceptionParsed()
    }
}
